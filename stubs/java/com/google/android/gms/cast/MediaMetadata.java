// Stand-in for Google Cast's MediaMetadata: title, subtitle and images of a media for a cast device. No cast
// device is ever found here, so nothing reads it and it keeps nothing.
package com.google.android.gms.cast;

import com.google.android.gms.common.images.WebImage;

public final class MediaMetadata {

    public static final String KEY_TITLE = "title";
    public static final String KEY_SUBTITLE = "subtitle";

    public void putString(String key, String value) {
    }

    public void addImage(WebImage image) {
    }
}
