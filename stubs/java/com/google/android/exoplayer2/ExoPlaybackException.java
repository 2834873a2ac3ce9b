// Stand-in for ExoPlayer 2's ExoPlaybackException: the error type of Player.EventListener.onPlayerError, raised by
// the stand-in player when its source fails to load.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {

    ExoPlaybackException(IOException cause) {
        super(cause);
    }
}
