/*
 * Thin wrappers over Android's Log that drop any call whose tag or message is null instead of
 * passing it on.
 */
package com.sytenex.radio.Utils;

import android.util.Log;

public class LogUtils {

    public static void i(String tag, String msg){

        if (tag != null && msg != null) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg){
        if (tag != null && msg != null) {
            Log.e(tag, msg);
        }
    }

    public static void d(String tag , String msg){
        if (tag != null && msg != null){
            Log.d(tag, msg);
        }
    }
}
