// Stand-in for comScore's Analytics: records the configuration, start and foreground/background notifications it
// is given; it sends nothing.
package com.comscore;

import android.content.Context;

public final class Analytics {

    private static final Configuration CONFIGURATION = new Configuration();
    private static boolean sStarted;
    private static boolean sInForeground;

    private Analytics() {
    }

    public static Configuration getConfiguration() {
        return CONFIGURATION;
    }

    public static void start(Context context) {
        sStarted = true;
    }

    public static void notifyEnterForeground() {
        sInForeground = true;
    }

    public static void notifyExitForeground() {
        sInForeground = false;
    }

    public static boolean isStarted() {
        return sStarted;
    }

    public static boolean isInForeground() {
        return sInForeground;
    }
}
