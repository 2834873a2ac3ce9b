/*
 * Answers device questions: tablet status from a boolean resource, and foreground state from the
 * list of running processes.
 */
package com.sytenex.radio.Utils;

import android.app.ActivityManager;
import android.content.Context;

import com.sytenex.radio.R;

import java.util.List;

public class DeviceUtils {

    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.device_tablet);
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null, and that case counts as not in the foreground.
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // Only a process at foreground importance whose name equals the package name
                // counts, so processes of this app with other names are ignored.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.processName.equals(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
