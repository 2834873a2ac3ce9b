/*
 * Lists the consumers a request can be made for. Each constant pairs the resource id of its name
 * string with the resource id of its key string, so the text itself is looked up through Android
 * resources rather than held here.
 */
package com.sytenex.ztnr.model;

import com.sytenex.ztnr_lib.R;

public enum Consumer {

    RNE_TELEVISION(R.string.rne_television_consumer, R.string.rne_television_key),
    RNE_RADIO(R.string.rne_radio_consumer, R.string.rne_radio_key),
    RNE_AUDIO_CHROMECAST(R.string.rne_chromecast_audio_consumer, R.string.rne_chromecast_audio_key),
    RNE_VIDEO_CHROMECAST(R.string.rne_chromecast_video_consumer, R.string.rne_chromecast_video_key);

    private int resourceName;
    private int resourceKey;

    Consumer(int resourceName, int resourceKey) {
        this.resourceName = resourceName;
        this.resourceKey = resourceKey;
    }

    public int getNameResource() {
        return resourceName;
    }

    public int getKeyResource() {
        return resourceKey;
    }
}
