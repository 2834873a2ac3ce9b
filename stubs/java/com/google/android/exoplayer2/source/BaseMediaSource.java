// Stand-in for ExoPlayer 2's BaseMediaSource: the media a player is prepared with; here it only keeps its Uri.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public abstract class BaseMediaSource {

    private final Uri mUri;

    protected BaseMediaSource(Uri uri) {
        mUri = uri;
    }

    public Uri getUri() {
        return mUri;
    }
}
