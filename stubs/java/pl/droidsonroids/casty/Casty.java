// Stand-in for Casty (pl.droidsonroids.casty), the Google Cast helper: no cast device is ever found, so it is never
// connected and its connection listener is never called.
package pl.droidsonroids.casty;

import android.app.Activity;

import androidx.mediarouter.app.MediaRouteButton;

public class Casty {

    private final CastyPlayer mPlayer = new CastyPlayer();

    private Casty() {
    }

    public static Casty create(Activity activity) {
        return new Casty();
    }

    public Casty withMiniController() {
        // Nothing is ever cast, so there is nothing to control.
        return this;
    }

    public void setUpMediaRouteButton(MediaRouteButton mediaRouteButton) {
        // No route to offer.
    }

    public void setOnConnectChangeListener(OnConnectChangeListener onConnectChangeListener) {
        // Never connects.
    }

    public boolean isConnected() {
        return false;
    }

    public CastyPlayer getPlayer() {
        return mPlayer;
    }

    public interface OnConnectChangeListener {

        void onConnected();

        void onDisconnected();
    }
}
