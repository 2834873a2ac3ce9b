// Stand-in for ExoPlayer 2's ExoPlaybackException: the error type of Player.EventListener.onPlayerError
// (the stand-in player loads nothing, so it never raises one).
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
}
