// Stand-in for ExoPlayer 2's Timeline: only named by Player.EventListener.onTimelineChanged.
package com.google.android.exoplayer2;

public final class Timeline {
}
