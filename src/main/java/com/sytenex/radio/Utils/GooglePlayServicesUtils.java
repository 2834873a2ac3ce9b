/*
 * Checks Google Play Services availability on the device. Only a SUCCESS status returns true. Any
 * other status shows a blocking alert, whose accept button tries to open the services' store page
 * and then finishes the activity.
 */
package com.sytenex.radio.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.sytenex.radio.R;

public class GooglePlayServicesUtils
{
    //region PUBLIC METHODS

    /**
     * Method chequeando el estado de los Google Play Services
     */
    public static boolean checkPlayServices(final Activity context)
    {

        // The returned status code decides the branch: SUCCESS continues, and every other status
        // stops the caller.
        final int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

        switch (status)
        {
            case ConnectionResult.SUCCESS:
                return true;

            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                // This dialog and the one in default are identical, so an update-required status
                // is handled the same way as any other failure.
                new MaterialDialog.Builder(context)
                        .title(R.string.alert)
                        .content(R.string.play_services_error)
                        .positiveText(R.string.accept)
                        .cancelable(false)
                        .onPositive((dialog, which) ->
                        {
                            try
                            {
                                // The intent is an ACTION_VIEW on the store listing, and the
                                // result depends on which app on the device handles that link.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms&hl=es"));
                                context.startActivity(intent);
                            }
                            catch (ActivityNotFoundException ignore)
                            {
                            }

                            // Finishing runs even when no activity could open the link, because
                            // that exception is caught above, so the user cannot stay in this
                            // screen.
                            context.finish();
                        })
                        .show();
                // Returns false at once, before the user taps, so callers must stop their own
                // startup rather than wait for the dialog.
                return false;

            default:
                // Because the dialog is not cancelable, its accept button is the only way out, and
                // that button always finishes the activity.
                new MaterialDialog.Builder(context)
                        .title(R.string.alert)
                        .content(R.string.play_services_error)
                        .positiveText(R.string.accept)
                        .cancelable(false)
                        .onPositive((dialog, which) ->
                        {
                            try
                            {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms&hl=es"));
                                context.startActivity(intent);
                            }
                            catch (ActivityNotFoundException ignore)
                            {
                            }

                            context.finish();
                        })
                        .show();
                return false;
        }
    }

    //endregion
}
