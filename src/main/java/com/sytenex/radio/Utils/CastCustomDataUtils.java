/*
 * Builds a JSONObject describing one media item, with ids, URL, titles, image, captions URL,
 * program and season refs, media type and a keep-watching flag, and adds the device's
 * Settings.Secure ANDROID_ID.
 */
package com.sytenex.radio.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import org.json.JSONObject;

public class CastCustomDataUtils
{
    //region CONSTANTS

    public static final String ANDROID_ID = "ANDROID_ID";
    /**
     * The constants are the JSON keys that getCustomDataJsonObject writes each value under.
     */
    public static final String URL = "URL";
    public static final String ITEM_ID = "ITEM_ID";
    public static final String VIDEO_TITLE = "VIDEO_TITLE";
    public static final String VIDEO_SUBTITLE = "VIDEO_SUBTITLE";
    public static final String VIDEO_IMAGE = "VIDEO_IMAGE";
    public static final String CAPTIONS_URL = "CAPTIONS_URL";
    public static final String PROGRAM_REF = "PROGRAM_REF";
    public static final String SEASON_ID = "SEASON_ID";
    public static final String MEDIA_TYPE = "MEDIA_TYPE";
    public static final String SAVE_KEEP_WATCHING = "SAVE_KEEP_WATCHING";

    //endregion

    //region PUBLIC METHODS

    @SuppressLint("HardwareIds")
    public static JSONObject getCustomDataJsonObject(Context context, String id, String url, String title, String subtitle, String imgPoster, String urlSubtitles, String programRef, String seasonId, int mediaType, boolean saveKeepWatching)
    {
        // Any exception while filling the object makes the method return null instead of a partly
        // built payload.
        try
        {
            JSONObject customData = new JSONObject();
            customData.put(ITEM_ID, id);
            customData.put(URL, url);
            customData.put(VIDEO_TITLE, title);
            customData.put(VIDEO_SUBTITLE, subtitle);
            customData.put(VIDEO_IMAGE, imgPoster);
            customData.put(CAPTIONS_URL, urlSubtitles);
            customData.put(PROGRAM_REF, programRef);
            customData.put(SEASON_ID, seasonId);
            // mediaType and saveKeepWatching are primitives, so these two keys are always present;
            // org.json drops a key whose value is null, so null strings are left out.
            customData.put(MEDIA_TYPE, mediaType);
            customData.put(SAVE_KEEP_WATCHING, saveKeepWatching);

            //Device Id:
            String deviceId = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            // The device id is read on every call and stored like the other fields.
            customData.put(ANDROID_ID, deviceId);

            return customData;
        }
        catch (Exception ex)
        {
            return null;
         }
    }

    //endregion
}
