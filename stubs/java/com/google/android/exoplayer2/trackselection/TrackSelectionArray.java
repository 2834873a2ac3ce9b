// Stand-in for ExoPlayer 2's TrackSelectionArray: passed (empty) to Player.EventListener.onTracksChanged.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
