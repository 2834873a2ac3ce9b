package com.sytenex.radio.Utils;

import android.content.Context;

public class AppStateHelper {

    // true si la actividad visible ya no es de esta aplicacion
    public static boolean isApplicationBroughtToBackground(Context context) {
        // Checks process importance, not which activity is on top.
        return !DeviceUtils.isAppOnForeground(context);
    }
}
