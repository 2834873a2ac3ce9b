// Stand-in for ExoPlayer 2's DefaultDataSourceFactory: handed to the media source factories; the stand-in player
// reads no data.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory {

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter bandwidthMeter) {
    }
}
