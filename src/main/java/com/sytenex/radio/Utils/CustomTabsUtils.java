package com.sytenex.radio.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import com.sytenex.radio.R;

import java.util.List;

public class CustomTabsUtils
{
    //region PUBLIC METHODS

    /***
     * Se encarga de abrir el link en una custom tab.
     *
     * @param context
     * @param url
     */
    public static void launchCustomTabItem(Context context, String url)
    {
        //Creamos el CustomTabsIntent:
        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        intentBuilder.setShowTitle(true);
        intentBuilder.setToolbarColor(context.getResources().getColor(R.color.colorPrimary));
        CustomTabsIntent customTabsIntent = intentBuilder.build();

        //Comprobamos que el dispositivo pueda abrir un Tab:
        try
        {
            // The bare intent is resolved first. If nothing matches, the query is repeated with
            // the url as data, since browsers register for ACTION_VIEW with http data.
            List<ResolveInfo> customTabPackages = context.getPackageManager().queryIntentActivities(customTabsIntent.intent, 0);
            if (customTabPackages == null || customTabPackages.isEmpty())
            {
                customTabsIntent.intent.setData(Uri.parse(url));
                customTabPackages = context.getPackageManager().queryIntentActivities(customTabsIntent.intent, 0);
            }

            // When no activity can handle the link, nothing opens and the user sees no error.
            if (customTabPackages != null && customTabPackages.size() > 0)
            {
                //Fuera de una Activity (notificacion push) el Tab se abre en una tarea nueva:
                if (!(context instanceof Activity))
                {
                    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // launchUrl sets the url on the intent itself, so the setData call above only
                // affects the query.
                customTabsIntent.launchUrl(context, Uri.parse(url));
            }
        }
        catch (Exception e) { }
    }

    //endregion
}
