/*
 * Wraps the app's default SharedPreferences in static helpers; init must run before any other
 * call, since every method reads mPrefs.
 */
package com.sytenex.radio.Storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesManager {

    private static SharedPreferences mPrefs;

    // Llamado desde RneApp al arrancar la aplicacion
    public static void init(Context context) {
        // The application context keeps this static field from holding an Activity.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static SharedPreferences getPrefs() {
        return mPrefs;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        // apply writes to disk asynchronously, but the getters see the new value at once.
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public static void setString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public static void removeString(String key) {
        mPrefs.edit().remove(key).apply();
    }
}
