/*
 * Reports whether the device has a network connection through ConnectivityManager, and can
 * optionally warn the user with a dialog that cannot be dismissed without a button press. Every
 * lookup runs inside a catch-all, so any failure, such as a null NetworkInfo, counts as not
 * connected.
 */
package com.sytenex.radio.Utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sytenex.radio.R;

public class InternetUtils {

    /**
     * True only when the mobile network entry reports connected; on a device with no such entry,
     * the resulting null access is caught and false is returned.
     */
    public static boolean checkInternetWithMobileData(Context context){
        boolean isConnected = false;
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            isConnected = connectivityManager != null &&
                    connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
        }catch (Exception e){}

        return  isConnected;
    }

    public static boolean checkInternet (Context context, boolean canShowDialog) {
        boolean isConnected = false;
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // From Lollipop on, every known network is scanned and a single CONNECTED state is
                // enough; if a later lookup throws, a true that was already set is kept.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    for (Network net : connectivityManager.getAllNetworks()) {
                        if (connectivityManager.getNetworkInfo(net).getState().equals(NetworkInfo.State.CONNECTED))
                            isConnected = true;
                    }
                } else {
                    // Older releases check the three legacy types; if any of them is missing, the
                    // access throws and the result stays false.
                    NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo ethernet = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

                    isConnected = wifi.isConnected() || mobile.isConnected() || ethernet.isConnected();
                }
            }
        }catch (Exception e){}
        // The dialog needs an Activity and is posted with runOnUiThread, so this method may be
        // called off the main thread; the dialog is non-cancelable and does not change the
        // returned value.
        if (!isConnected && canShowDialog && context instanceof Activity){
            ((Activity) context).runOnUiThread(() ->
                    new MaterialDialog.Builder(context)
                            .title(R.string.alert)
                            .cancelable(false)
                            .content(R.string.error_internet)
                            .positiveText(R.string.accept)
                            .show());

        }
        return isConnected;
    }

    /**
     * Never shows the dialog.
     */
    public static boolean checkInternet(Context context){
        return checkInternet(context, false);
    }

}
