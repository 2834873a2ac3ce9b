// Stand-in for ExoPlayer 2's TrackGroupArray: passed (empty) to Player.EventListener.onTracksChanged.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
