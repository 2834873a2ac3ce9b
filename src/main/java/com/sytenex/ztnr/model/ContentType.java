/*
 * Distinguishes video assets from audio assets. toString yields the lowercase name, and
 * getConsumerResource gives the string resource id tied to each type.
 */
package com.sytenex.ztnr.model;

import com.sytenex.ztnr_lib.R;

public enum ContentType {

    VIDEO("video", R.string.videoUrlConsumer),
    AUDIO("audio", R.string.audioUrlConsumer);

    private String name;
    private int resource;

    ContentType(String name, int resource){
        this.name = name;
        this.resource = resource;
    }

    @Override
    public String toString() {
        return name;
    }

    public int getConsumerResource() {
        return resource;
    }
}
