// Stand-in for SqliteMagic's runtime: the log the generated code writes to when SqliteMagic.LOGGING_ENABLED.
package com.fenlavan.sqlitemagic;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "SqliteMagic";

    private LogUtil() {
    }

    public static void logDebug(String message, Object... args) {
        Log.d(TAG, String.format(message, args));
    }

    public static void logError(Throwable e, String message) {
        Log.e(TAG, message, e);
    }
}
