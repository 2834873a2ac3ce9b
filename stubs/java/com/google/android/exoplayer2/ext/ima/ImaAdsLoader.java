// Stand-in for ExoPlayer 2's IMA extension ImaAdsLoader: its ads loader never loads an ad.
package com.google.android.exoplayer2.ext.ima;

import com.google.ads.interactivemedia.v3.api.AdsLoader;

public final class ImaAdsLoader {

    private final AdsLoader mAdsLoader = listener -> {
        // No ads: the listener is never called.
    };

    public AdsLoader getAdsLoader() {
        return mAdsLoader;
    }
}
