// Stand-in for comScore's ReducedRequirementsStreamingAnalytics: records the last content part played (metadata
// and content type) and whether it was stopped; it sends nothing. The last one created is kept for reading.
package com.comscore.streaming;

import java.util.Map;

public class ReducedRequirementsStreamingAnalytics {

    private static ReducedRequirementsStreamingAnalytics sLastCreated;

    private Map<String, String> mMetadata;
    private int mContentType;
    private boolean mPlaying;

    public ReducedRequirementsStreamingAnalytics() {
        sLastCreated = this;
    }

    public static ReducedRequirementsStreamingAnalytics getLastCreated() {
        return sLastCreated;
    }

    public void playVideoContentPart(Map<String, String> metadata, int contentType) {
        mMetadata = metadata;
        mContentType = contentType;
        mPlaying = true;
    }

    public void stop() {
        mPlaying = false;
    }

    public Map<String, String> getMetadata() {
        return mMetadata;
    }

    public int getContentType() {
        return mContentType;
    }

    public boolean isPlaying() {
        return mPlaying;
    }
}
