// Stand-in for ExoPlayer 2's PlaybackParameters: only named by Player.EventListener.onPlaybackParametersChanged.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
