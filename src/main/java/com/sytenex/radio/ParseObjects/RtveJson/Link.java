/*
 * Holds three optional reference strings decoded by Gson. @Nullable on each field, getter and
 * setter parameter tells Android lint and Kotlin callers to expect null, which is what a missing
 * key yields.
 */
package com.sytenex.radio.ParseObjects.RtveJson;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Link implements Serializable {
    private static final long serialVersionUID = 2790114862587784729L;

    @SerializedName("videosRef")
    @Expose
    @Nullable
    private String videosRef;
    @SerializedName("audiosRef")
    @Expose
    @Nullable
    private String audiosRef;
    @SerializedName("multimediasRef")
    @Expose
    @Nullable
    private String multimediasRef;

    @Nullable
    public String getVideosRef() {
        return videosRef;
    }

    /**
     * Accepts null so a caller can clear the reference. The value is stored as given, with no
     * format check.
     */
    public void setVideosRef(@Nullable String videosRef) {
        this.videosRef = videosRef;
    }

    @Nullable
    public String getAudiosRef() {
        return audiosRef;
    }

    public void setAudiosRef(@Nullable String audiosRef) {
        this.audiosRef = audiosRef;
    }

    @Nullable
    public String getMultimediasRef() {
        return multimediasRef;
    }

    public void setMultimediasRef(@Nullable String multimediasRef) {
        this.multimediasRef = multimediasRef;
    }
}
