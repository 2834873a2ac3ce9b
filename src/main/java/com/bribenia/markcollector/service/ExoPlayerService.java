/*
 * Turns player trigger calls into marks. Each trigger looks up the active tag for a named event of
 * type "Player" and, only if one exists, has MarkService build the mark and executes the returned
 * task. The mark's target context is a snapshot of the player from buildContentData. The snapshot
 * also keeps a running played-time counter in millisecsPlayed and playingSince, shared by every
 * trigger. That counter is reset by startEventTrigger and by the reset flag that MarkService
 * raises when a session expires.
 */
package com.bribenia.markcollector.service;

import com.bribenia.markcollector.listener.ExoPlayerListener;
import com.bribenia.markcollector.model.ActiveTag;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;

import java.util.HashMap;

/**
 * ExoPlayerService attaches a listener to an ExoPlayer and records the active tag events
 * that its events fire
 */

public class ExoPlayerService extends PlayerService {

    private final String STATE_PLAYING = "PLAYING";
    private final String STATE_PAUSED = "PAUSED";
    private SimpleExoPlayer player;
    private ExoPlayerListener exoPlayerListener;
    private MarkService markService;
    private long millisecsPlayed = 0;
    private long playingSince = -1;

    /**
     * markService is set before the listener is built with this service and added to the player,
     * because every trigger uses it.
     */
    public ExoPlayerService(SimpleExoPlayer player, ImaAdsLoader imaAdsLoader) {
        this.player = player;
        markService = new MarkService();
        attachAllActiveTagEvents();
        exoPlayerListener = new ExoPlayerListener(this, imaAdsLoader);
        this.player.addListener(exoPlayerListener);
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    @Override
    public void loadStartEventTrigger() {
        recordPlayerEvent("Media Load Start");
    }

    @Override
    public void loadEndEventTrigger() {
        recordPlayerEvent("Media Load End");
    }

    @Override
    public void startEventTrigger() {
        // Clearing the counter first makes the Media Start mark report 0 secsPlayed and starts
        // counting from this mark.
        millisecsPlayed = 0;
        playingSince = -1;
        recordPlayerEvent("Media Start");
    }

    @Override
    public void finishEventTrigger() {
        recordPlayerEvent("Media Finish");
    }

    @Override
    public void playEventTrigger() {
        recordPlayerEvent("Media Play");
    }

    @Override
    public void pauseEventTrigger() {
        recordPlayerEvent("Media Pause");
    }

    @Override
    public void seekingEventTrigger() {
        recordPlayerEvent("Media Seek");
    }

    @Override
    public void adStartEventTrigger() {
        recordPlayerEvent("Media Ad Start");
    }

    @Override
    public void adClickEventTrigger() {
        recordPlayerEvent("Media Ad Click");
    }

    @Override
    public void adSkipEventTrigger() {
        recordPlayerEvent("Media Ad Skip");
    }

    @Override
    public void adEndEventTrigger() {
        recordPlayerEvent("Media Ad End");
    }

    @Override
    public void bufferChangeEventTrigger() {
        recordPlayerEvent("Media Buffer Change");
    }

    @Override
    public void isAliveEventTrigger() {
        ActiveTag activeTag = findByEventNameAndEventType("Media Heartbeat", "Player");
        // A heartbeat is sent only when the tag exists and either asks to trigger always or the
        // player is set to play. A paused player therefore sends none by default.
        if (activeTag != null && (activeTag.getEvent().getTriggerAlways() || player.getPlayWhenReady())) {
            markService.recordActiveTagEvent(activeTag, buildContentData()).execute();
        }
    }

    @Override
    public void disposeEventTrigger() {
        // The Dispose mark is recorded before the listener is removed from the player, so it is
        // the last mark this service sends.
        recordPlayerEvent("Media Dispose");
        exoPlayerListener.removeTimerTask();
        player.removeListener(exoPlayerListener);
    }

    private void recordPlayerEvent(String eventName) {
        ActiveTag activeTag = findByEventNameAndEventType(eventName, "Player");
        if (activeTag != null) {
            markService.recordActiveTagEvent(activeTag, buildContentData()).execute();
        }
    }

    /**
     * Generate a HashMap object with the fields of media as mediaDuration, currentPosition,
     * bufferPercentage, secsPlayed and playerStatus
     * @return A HashMap with the data filled
     */
    private HashMap<String, Object> buildContentData() {
        HashMap<String, Object> contentSends = new HashMap<String, Object>();
        // Duration stays in milliseconds, while position is divided into seconds; for example,
        // 75400 ms gives 75. Negative values, such as an unknown duration, become -1.
        contentSends.put("mediaDuration", player.getDuration() >= 0 ? player.getDuration() : -1);
        contentSends.put("currentPosition", player.getCurrentPosition() >= 0 ? player.getCurrentPosition() / 1000 : -1);
        contentSends.put("bufferPercentage", player.getBufferedPercentage());
        boolean playing = player.getPlayWhenReady();
        long now = System.currentTimeMillis();
        // MarkService raises this flag when it starts a new session after inactivity. Clearing it
        // here lets the counter restart only once per new session.
        if (getDataStore().getNeededResetSecsPlayed()) {
            millisecsPlayed = 0;
            playingSince = -1;
            getDataStore().setNeededResetSecsPlayed(false);
        }
        // Played time is added between consecutive snapshots. For example, a snapshot at 1000
        // while playing sets playingSince to 1000. A second at 6000 adds 5000, so secsPlayed is 5.
        // A third at 8000, now paused, adds 2000 for 7 and sets playingSince to -1, after which
        // nothing accrues until a snapshot sees the player playing again.
        if (playingSince >= 0) {
            millisecsPlayed += now - playingSince;
        }
        playingSince = playing ? now : -1;
        contentSends.put("secsPlayed", millisecsPlayed / 1000);
        contentSends.put("playerStatus", playing ? STATE_PLAYING : STATE_PAUSED);
        return contentSends;
    }
}
