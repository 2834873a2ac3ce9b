// Stand-in for Casty's CastyPlayer, the remote player of a cast session: no cast device is ever connected, so it
// never plays nor is paused and loads nothing.
package pl.droidsonroids.casty;

import com.google.android.gms.cast.MediaInfo;

public class CastyPlayer {

    CastyPlayer() {
    }

    public boolean isPlaying() {
        return false;
    }

    public boolean isPaused() {
        return false;
    }

    public void play() {
    }

    public void pause() {
    }

    public void loadMediaAndPlay(MediaInfo mediaInfo, boolean autoPlay, long position) {
    }
}
