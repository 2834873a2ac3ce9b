// Stand-in for the Mux Data SDK's MuxStatsExoPlayer: a video stats object that records what it is given (player
// name, customer player and video data) and whether it was released; it measures and sends nothing. The last one
// created is kept for reading.
package com.mux.stats.sdk.muxstats;

import android.content.Context;
import android.view.View;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.mux.stats.sdk.core.model.CustomerPlayerData;
import com.mux.stats.sdk.core.model.CustomerVideoData;

public class MuxStatsExoPlayer {

    private static MuxStatsExoPlayer sLastCreated;

    private final String mPlayerName;
    private final CustomerPlayerData mCustomerPlayerData;
    private final CustomerVideoData mCustomerVideoData;
    private boolean mReleased;

    public MuxStatsExoPlayer(Context context, SimpleExoPlayer player, String playerName, CustomerPlayerData customerPlayerData, CustomerVideoData customerVideoData) {
        mPlayerName = playerName;
        mCustomerPlayerData = customerPlayerData;
        mCustomerVideoData = customerVideoData;
        sLastCreated = this;
    }

    /**
     * Not in the Mux SDK; nothing clears it, so it outlives its player.
     */
    public static MuxStatsExoPlayer getLastCreated() {
        return sLastCreated;
    }

    public void setScreenSize(int width, int height) {
        // Nothing is measured.
    }

    public void setPlayerView(View playerView) {
        // Nothing is measured.
    }

    public void release() {
        mReleased = true;
    }

    public String getPlayerName() {
        return mPlayerName;
    }

    public CustomerPlayerData getCustomerPlayerData() {
        return mCustomerPlayerData;
    }

    public CustomerVideoData getCustomerVideoData() {
        return mCustomerVideoData;
    }

    public boolean isReleased() {
        return mReleased;
    }
}
