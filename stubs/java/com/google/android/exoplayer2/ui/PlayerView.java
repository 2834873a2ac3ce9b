// Stand-in for ExoPlayer 2's PlayerView: a FrameLayout that shows nothing (the stand-in player renders no video)
// with the empty surface view the Mux stats are pointed at; it keeps the player it is given.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerView extends FrameLayout {

    private final View mSurfaceView;
    private SimpleExoPlayer mPlayer;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new View(context);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUseController(boolean useController) {
        // No controller is drawn.
    }

    public void setPlayer(SimpleExoPlayer player) {
        // Nothing is rendered from the player.
        mPlayer = player;
    }

    public SimpleExoPlayer getPlayer() {
        return mPlayer;
    }

    /**
     * A plain View here; ExoPlayer's PlayerView gives a SurfaceView by default.
     */
    public View getVideoSurfaceView() {
        return mSurfaceView;
    }
}
