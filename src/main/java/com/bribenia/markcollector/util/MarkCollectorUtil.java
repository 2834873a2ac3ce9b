/*
 * Static helpers that read device and session facts through the context held by the DataStore
 * singleton, plus helpers that pull values out of caller-supplied event parameters. Most methods
 * catch any exception, print its stack trace and return a fallback (empty string, zeros, null,
 * false or "not available") instead of throwing. getDeviceOs, buildCid and castTopicsToArray have
 * no such guard.
 */
package com.bribenia.markcollector.util;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bribenia.markcollector.data.DataStore;
import com.bribenia.markcollector.model.ActiveTag;

import java.util.HashMap;

public class MarkCollectorUtil {

    public static String getDeviceCarrier() {
        // Stays empty when no telephony manager is available or the lookup throws.
        String carrier = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) DataStore.getInstance().getmContext().getSystemService(Context.TELEPHONY_SERVICE);

            if (telephonyManager != null) {
                carrier = telephonyManager.getNetworkOperatorName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return carrier;
    }

    public static int[] getDeviceResolution() {
        // A new int array starts as {0, 0}, so that is what comes back when no window manager is
        // available.
        int[] resolution = new int[2];
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) DataStore.getInstance().getmContext().getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(displayMetrics);
                int height, width = 0;
                // Index 0 gets the shorter side and index 1 the longer, whatever the current
                // rotation; a 1920x1080 display in landscape gives {1080, 1920}.
                if (displayMetrics.widthPixels >= displayMetrics.heightPixels) {
                    height = displayMetrics.widthPixels;
                    width = displayMetrics.heightPixels;
                } else {
                    height = displayMetrics.heightPixels;
                    width = displayMetrics.widthPixels;
                }

                resolution[0] = width;
                resolution[1] = height;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure part way through resets the result to zeros rather than leaving one side
            // filled.
            resolution = new int[]{0, 0};
        }

        return resolution;
    }

    public static String getDeviceOs() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        String manufacturer = "";
        String model = "";
        try {
            manufacturer = Build.MANUFACTURER;
            model = Build.MODEL;
            // The prefix test is case-sensitive: manufacturer "samsung" with model "SM-G900" gives
            // "Samsung SM-G900", while manufacturer "Google" with model "Google Pixel" gives just
            // "Google Pixel".
            if (model.startsWith(manufacturer)) {
                return capitalize(model);
            } else {
                return capitalize(manufacturer) + " " + model;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Uppercases the first letter at the start and the first letter after each whitespace, leaving
     * everything else as is; "lg electronics" becomes "Lg Electronics". Non-letters keep the flag
     * set, so "1abc" becomes "1Abc". Null or empty input is returned unchanged.
     */
    private static String capitalize(String string) {
        try {
            if (TextUtils.isEmpty(string)) {
                return string;
            }
            char[] arr = string.toCharArray();
            boolean capitalizeNext = true;
            String phrase = "";
            for (char c : arr) {
                if (capitalizeNext && Character.isLetter(c)) {
                    phrase += Character.toUpperCase(c);
                    capitalizeNext = false;
                    continue;
                } else if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                phrase += c;
            }
            return phrase;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    public static boolean checkHasNetworkConnection() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) DataStore.getInstance().getmContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = null;
            if (connectivityManager != null) {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            }
            // A network that is still connecting also counts as connected.
            return networkInfo != null && networkInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static Location getLocation() throws SecurityException {
        try {
            LocationManager locationManager = (LocationManager) DataStore.getInstance().getmContext().getSystemService(Context.LOCATION_SERVICE);
            // The criteria are empty and disabled providers are allowed, so the chosen provider
            // may be switched off and the last known location may be null. A null location manager
            // raises an exception that is caught, giving null.
            String bestProvider = locationManager.getBestProvider(new Criteria(), false);
            if (bestProvider != null) {
                return locationManager.getLastKnownLocation(bestProvider);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getDeviceOrientation() throws SecurityException {
        try {
            Configuration configuration = DataStore.getInstance().getmContext().getResources().getConfiguration();
            int orientation = configuration.orientation;
            // Every value other than landscape, including undefined, is reported as portrait.
            return orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "not available";
    }

    public static String getUniqueDeviceId() {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(DataStore.getInstance().getmContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return androidId;
    }

    public static String getUniqueSessionId(String sessionId) {
        String uniqueSessionId = "";
        try {
            // Falls back to the device id when no session id is given.
            if (sessionId == null || sessionId.isEmpty()) {
                sessionId = getUniqueDeviceId();
            }
            // Joins id, process id and current time in milliseconds with dashes: "s1", pid 1234
            // and time 1000 give "s1-1234-1000".
            uniqueSessionId = sessionId + "-" + android.os.Process.myPid() + "-" + System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uniqueSessionId;
    }

    /**
     * Picks a content id from nested HashMaps. For "Player" events it tries
     * rtveAsset.assetInstanceId, then digitalData.product.productInfo.productID, then
     * digitalData.pageInstanceID; other events only try digitalData.pageInstanceID. Returns an
     * empty string when none is present. activeTag, its event and extraParams must be non-null,
     * and nested values must be HashMaps or the casts throw ClassCastException.
     */
    public static String buildCid(ActiveTag activeTag, HashMap<String, Object> extraParams) {
        if (activeTag.getEvent().getEventType().equals("Player")) {
            if (extraParams.containsKey("rtveAsset") && ((HashMap<String, String>) extraParams.get("rtveAsset")).containsKey("assetInstanceId")) {
                return ((HashMap<String, String>) extraParams.get("rtveAsset")).get("assetInstanceId");
            } else if (extraParams.containsKey("digitalData") && ((HashMap<String, Object>) extraParams.get("digitalData")).containsKey("product") && ((HashMap<String, Object>) ((HashMap<String, Object>) extraParams.get("digitalData")).get("product")).containsKey("productInfo") && ((HashMap<String, Object>) ((HashMap<String, Object>) ((HashMap<String, Object>) extraParams.get("digitalData")).get("product")).get("productInfo")).containsKey("productID")) {
                return ((HashMap<String, String>) ((HashMap<String, Object>) ((HashMap<String, Object>) extraParams.get("digitalData")).get("product")).get("productInfo")).get("productID");
            } else if (extraParams.containsKey("digitalData") && ((HashMap<String, Object>) extraParams.get("digitalData")).containsKey("pageInstanceID")) {
                return ((HashMap<String, String>) extraParams.get("digitalData")).get("pageInstanceID");
            }
        } else {
            if (extraParams.containsKey("digitalData") && ((HashMap<String, Object>) extraParams.get("digitalData")).containsKey("pageInstanceID")) {
                return ((HashMap<String, String>) extraParams.get("digitalData")).get("pageInstanceID");
            }
        }

        return "";
    }

    /**
     * A String[] is returned as the same array; a string has all whitespace removed and is split
     * on "|", so "a | b|c" gives {"a", "b", "c"}. Null or any other type gives an empty array.
     */
    public static String[] castTopicsToArray(Object topics) {
        String[] result = new String[]{};

        if (topics instanceof String[]) {
            result = (String[]) topics;
        } else if (topics instanceof String) {
            result = ((String) topics).replaceAll("\\s+", "").split("\\|");
        }

        return result;
    }

}
