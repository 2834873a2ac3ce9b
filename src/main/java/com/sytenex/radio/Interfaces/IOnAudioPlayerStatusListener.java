/*
 * Callbacks from the audio player: a title taken from now-and-next data, Chromecast item info, and
 * play, pause, reset, destroy and completion events.
 */
package com.sytenex.radio.Interfaces;

import com.sytenex.radio.ParseObjects.NowAndNext.Programa;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;

import java.util.List;

public interface IOnAudioPlayerStatusListener {

    /**
     * Receives now-and-next program data for the player title.
     */
    void setPlayerTitleFromNowAndNext( Programa programa );

    void onChromecastInfoReceived( ApiItem item, List<ApiItem> relatedItems);

    void listenerPlay();
    void listenerPause();
    void listenerReset();
    void listenerDestroy();
    void onAudioCompletion();
}
