/*
 * Turns ExoPlayer playback callbacks, and IMA ad events when an ads loader is given, into media
 * events on the service. Each event is sent only when its name maps to true in the service's
 * active tag events. The constructor starts a heartbeat timer and registers the ad listeners, and
 * removeTimerTask stops that timer. Track changes mark when content starts through wasPlayedAd,
 * and play, buffer change and load end wait for that flag. Seek callbacks set a flag that getState
 * reads so the ready state after a seek counts as neither play nor pause.
 */
package com.bribenia.markcollector.listener;

import androidx.annotation.Nullable;

import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.bribenia.markcollector.service.ExoPlayerService;

import java.util.Timer;
import java.util.TimerTask;

public class ExoPlayerListener extends Player.DefaultEventListener {

    private ExoPlayerService exoPlayerService;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Last buffered percentage sent as a buffer change; it starts at 0 and is updated only after
     * content has started.
     */
    private int bufferingActual;
    /**
     * Set once load end has been sent, so load end goes out at most once per listener.
     */
    private boolean wasLoadEnd;
    /**
     * False until onTracksChanged detects content start; play, buffer change and load end all wait
     * for it.
     */
    private boolean wasPlayedAd = false; /** used to avoid play execution in ads **/
    /**
     * Count of track changes, used only when an ads loader is present; the second change marks
     * content start.
     */
    private int onTrackChanged;
    /**
     * Set by onSeekProcessed and cleared by getState at the next ready state that follows the
     * seek.
     */
    private boolean onSeekProcessed;
    private ImaAdsLoader imaAdsLoader;

    /**
     * Constructor.
     *
     * @param exoPlayerService   exoPlayerService.
     * @param imaAdsLoader imaAdsLoader.
     */
    public ExoPlayerListener(ExoPlayerService exoPlayerService, @Nullable ImaAdsLoader imaAdsLoader) {
        this.exoPlayerService = exoPlayerService;
        this.timer = new Timer();
        // The task runs on the Timer's own thread, not the player thread. It sends the heartbeat
        // only while the player has a playback looper and the "Media Heartbeat" tag is on. The
        // null check before reading the Boolean avoids an unboxing NullPointerException when the
        // tag is absent.
        this.timerTask = new TimerTask() {
            public void run() {
                //IsAlive event
                if (getExoPlayerService().getPlayer().getPlaybackLooper() != null &&
                        exoPlayerService.getActiveTagEvents().get("Media Heartbeat") != null &&
                        exoPlayerService.getActiveTagEvents().get("Media Heartbeat")) {
                    exoPlayerService.isAliveEventTrigger();
                }
            }
        };
        // The first heartbeat comes after 30 s, then one every 30 s until removeTimerTask cancels
        // the timer.
        this.timer.schedule(this.timerTask, 30000, 30000); /** 30 seconds **/

        this.imaAdsLoader = imaAdsLoader;
        startAdListeners(imaAdsLoader);
    }

    /**
     * Return a exoPlayerService.
     *
     * @return return a service.
     */
    private ExoPlayerService getExoPlayerService() {
        return exoPlayerService;
    }

    /**
     * Called when the tracks change. Triggers the load start and start events once the content
     * (not the ad) begins.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups,
                                TrackSelectionArray trackSelections) {
        // With an ads loader, the first track change is left alone and the second fires load start
        // and start. The counter keeps growing, so the third and later changes fire nothing.
        if (imaAdsLoader != null) {
            onTrackChanged = onTrackChanged + 1;
            if (onTrackChanged == 2) {
                wasPlayedAd = true;
                if (exoPlayerService.getActiveTagEvents().get("Media Load Start") != null &&
                        exoPlayerService.getActiveTagEvents().get("Media Load Start")) {
                    exoPlayerService.loadStartEventTrigger();
                }
                if (exoPlayerService.getActiveTagEvents().get("Media Start") != null &&
                        exoPlayerService.getActiveTagEvents().get("Media Start")) {
                    exoPlayerService.startEventTrigger();
                }
            }
        } else {
            // Without an ads loader, content counts as started at once, and each track change
            // fires load start and start again.
            wasPlayedAd = true;
            if (exoPlayerService.getActiveTagEvents().get("Media Load Start") != null &&
                    exoPlayerService.getActiveTagEvents().get("Media Load Start")) {
                exoPlayerService.loadStartEventTrigger();
            }
            if (exoPlayerService.getActiveTagEvents().get("Media Start") != null &&
                    exoPlayerService.getActiveTagEvents().get("Media Start")) {
                exoPlayerService.startEventTrigger();
            }
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        // The code from getState, not the raw playbackState, picks the event. A real buffering
        // state maps to 9999 and fires nothing, while a ready-but-paused player arrives here as
        // STATE_BUFFERING and fires pause.
        int state = getState(playbackState, playWhenReady);

        if (state == 1) {
            // Play waits for content start, so ready states seen before it do not send play.
            if (exoPlayerService.getActiveTagEvents().get("Media Play") != null &&
                    exoPlayerService.getActiveTagEvents().get("Media Play") &&
                    wasPlayedAd)
                exoPlayerService.playEventTrigger();
        }
        if (state == Player.STATE_BUFFERING) {
            if (exoPlayerService.getActiveTagEvents().get("Media Pause") != null &&
                    exoPlayerService.getActiveTagEvents().get("Media Pause"))
                exoPlayerService.pauseEventTrigger();
        }
        if (state == Player.STATE_ENDED) {
            if (exoPlayerService.getActiveTagEvents().get("Media Finish") != null &&
                    exoPlayerService.getActiveTagEvents().get("Media Finish"))
                exoPlayerService.finishEventTrigger();
        }
    }

    @Override
    public void onSeekProcessed() {
        // The flag is set before the seek event so that the next ready state reaches getState as a
        // post-seek state and sends neither play nor pause.
        onSeekProcessed = true;
        if (exoPlayerService.getActiveTagEvents().get("Media Seek") != null &&
                exoPlayerService.getActiveTagEvents().get("Media Seek"))
            exoPlayerService.seekingEventTrigger();
    }



    @Override
    public void onLoadingChanged(boolean isLoading) {
        int bufferPercent = exoPlayerService.getPlayer().getBufferedPercentage();
        // Example: with bufferingActual at 40 and the player reporting 55 after content start, a
        // buffer change fires and 55 is stored; a later call still at 55 fires nothing. The stored
        // value moves even when the tag is off.
        if (bufferPercent != bufferingActual && wasPlayedAd) {
            if (exoPlayerService.getActiveTagEvents().get("Media Buffer Change") != null &&
                    exoPlayerService.getActiveTagEvents().get("Media Buffer Change")) {
                exoPlayerService.bufferChangeEventTrigger();
            }
            bufferingActual = bufferPercent;
        }
        // At 95 percent or more with isLoading false, loading counts as finished. For example, 97
        // percent with loading stopped sends load end once, and wasLoadEnd blocks any repeat.
        if (bufferPercent >= 95 && !isLoading && wasPlayedAd && !wasLoadEnd) {
            wasLoadEnd = true; //prevent duplicate load end
            if (exoPlayerService.getActiveTagEvents().get("Media Load End") != null &&
                    exoPlayerService.getActiveTagEvents().get("Media Load End")) {
                exoPlayerService.loadEndEventTrigger();
            }
        }
        super.onLoadingChanged(isLoading);
    }

    /**
     * Return the state: 1 for play, Player.STATE_BUFFERING for pause, Player.STATE_ENDED for finish,
     * 9999 otherwise.
     * Important: Buffering its send in case the user pause the player and the player resume because this, that its normal
     * to trigger that event again.
     *
     * @param state    player playback state.
     * @param playWhen whether the player plays when ready.
     * @return return the state.
     */
    private int getState(int state, boolean playWhen) {
        // Example: after a seek, a ready state with playWhen true finds the flag set, clears it
        // and returns 9999; the next ready state with playWhen true returns 1. IDLE and BUFFERING
        // fall through to 9999.
        switch (state) {
            case Player.STATE_READY:
                if (playWhen && !onSeekProcessed) return 1;
                else {
                    if (!onSeekProcessed)
                        return Player.STATE_BUFFERING;
                    onSeekProcessed = false;
                }
                break;
            case Player.STATE_ENDED:
                return Player.STATE_ENDED;
        }
        return 9999;
    }

    /**
     * Timer.cancel discards the scheduled task, so the heartbeat stops and this timer cannot be
     * reused. After imaAdsLoader is cleared, later onTracksChanged calls take the no-ads branch.
     * Ad listeners added in startAdListeners are not removed here.
     */
    public void removeTimerTask() {
        if (timer != null && timerTask != null) {
            timerTask.cancel();
            timer.cancel();
        }
        if (imaAdsLoader != null)
            imaAdsLoader = null;
    }

    /**
     * Registers listeners on the ads loader that trigger the ad start, end, skip and click events.
     */
    private void startAdListeners(ImaAdsLoader imaAdsLoader) {

        // With no ads loader, nothing is registered and no ad events are sent.
        if (imaAdsLoader != null) {
            imaAdsLoader.getAdsLoader().addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {
                @Override
                public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
                    // A new ad event listener is added each time the loader reports an AdsManager,
                    // one for each manager.
                    AdsManager adsManager = adsManagerLoadedEvent.getAdsManager();
                    adsManager.addAdEventListener(new AdEvent.AdEventListener() {
                        @Override
                        public void onAdEvent(AdEvent adEvent) {
                            // Matches on the enum constant's name string; ad event types not
                            // listed are ignored.
                            switch (adEvent.getType().name()) {
                                case "STARTED":
                                    if (exoPlayerService.getActiveTagEvents().get("Media Ad Start") != null &&
                                            exoPlayerService.getActiveTagEvents().get("Media Ad Start")) {
                                        exoPlayerService.adStartEventTrigger();
                                    }
                                    break;
                                case "COMPLETED":
                                    if (exoPlayerService.getActiveTagEvents().get("Media Ad End") != null &&
                                            exoPlayerService.getActiveTagEvents().get("Media Ad End")) {
                                        exoPlayerService.adEndEventTrigger();
                                    }
                                    break;
                                case "SKIPPED":
                                    if (exoPlayerService.getActiveTagEvents().get("Media Ad Skip") != null &&
                                            exoPlayerService.getActiveTagEvents().get("Media Ad Skip")) {
                                        exoPlayerService.adSkipEventTrigger();
                                    }
                                    break;
                                case "CLICKED":
                                    if (exoPlayerService.getActiveTagEvents().get("Media Ad Click") != null &&
                                            exoPlayerService.getActiveTagEvents().get("Media Ad Click"))
                                        exoPlayerService.adClickEventTrigger();
                                    break;
                            }
                        }
                    });
                }
            });
        }
    }
}
