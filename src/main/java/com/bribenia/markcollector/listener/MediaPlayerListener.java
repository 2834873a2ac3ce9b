/*
 * Turns android MediaPlayer callbacks, plus play and pause from MarkCollectorMediaPlayer, into
 * events on the MediaPlayerService without any tag checks. Two flags make load start and load end
 * one-shot, and wasStarted turns the first play into a start event. Buffering, completion and info
 * callbacks are passed on to the player's own custom listeners when the player is a
 * MarkCollectorMediaPlayer. A 30-second timer sends heartbeats until removeTimerTask is called.
 */
package com.bribenia.markcollector.listener;

import android.media.MediaPlayer;

import com.bribenia.markcollector.player.MarkCollectorMediaPlayer;
import com.bribenia.markcollector.service.MediaPlayerService;

import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayerListener implements android.media.MediaPlayer.OnCompletionListener,
        android.media.MediaPlayer.OnBufferingUpdateListener, MarkCollectorMediaPlayer.OnPauseListener,
        android.media.MediaPlayer.OnInfoListener, android.media.MediaPlayer.OnSeekCompleteListener,
        android.media.MediaPlayer.OnErrorListener, android.media.MediaPlayer.OnPreparedListener,
        MarkCollectorMediaPlayer.OnPlayListener {

    private MediaPlayerService mediaPlayerService;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Last percentage from onBufferingUpdate, read through getBufferingPercentage; it is 0 until
     * the first update.
     */
    private int bufferingPercentage;
    private boolean wasStarted = false;
    /**
     * True while load start is still to be sent. onPrepared and onBufferingUpdate share it, so
     * whichever runs first sends load start and the other skips it.
     */
    private boolean wasLoadStartMedia = true;
    /**
     * True while load end is still to be sent.
     */
    private boolean wasLoadEndMedia = true;

    /**
     * Constructor.
     *
     * @param mediaPlayerService mediaPlayerService.
     */
    public MediaPlayerListener(MediaPlayerService mediaPlayerService) {
        this.mediaPlayerService = mediaPlayerService;
        this.timer = new Timer();
        // Runs on the Timer thread every 30 s, the first time after 30 s, with no check on player
        // state or tags.
        this.timerTask = new TimerTask() {
            @Override
            public void run() {
                //IsAlive event
                getMediaPlayerService().isAliveEventTrigger();
            }
        };
        this.timer.schedule(this.timerTask, 30000, 30000); /** 30 seconds **/
    }

    /**
     * Return a mediaPlayerService.
     *
     * @return return a service.
     */
    private MediaPlayerService getMediaPlayerService() {
        return mediaPlayerService;
    }

    @Override
    public void onBufferingUpdate(android.media.MediaPlayer mediaPlayer, int bufferPercentage) {
        bufferingPercentage = bufferPercentage;
        // A buffer change is sent on every update, even when the percentage has not changed.
        mediaPlayerService.bufferChangeEventTrigger();

        if (wasLoadStartMedia) {
            mediaPlayerService.loadStartEventTrigger();
            wasLoadStartMedia = false;
        }

        // Load end needs exactly 100; for example, updates of 98 and then 100 send it once, at
        // 100.
        if (bufferPercentage == 100 && wasLoadEndMedia) {
            mediaPlayerService.loadEndEventTrigger();
            wasLoadEndMedia = false;
        }

        // Forwarding lets a buffering listener that was set on MarkCollectorMediaPlayer still
        // receive the updates.
        if (mediaPlayerService.getPlayer() instanceof MarkCollectorMediaPlayer && ((MarkCollectorMediaPlayer) mediaPlayerService.getPlayer()).getCustomOnBufferingUpdateListener() != null)
            ((MarkCollectorMediaPlayer) mediaPlayerService.getPlayer()).getCustomOnBufferingUpdateListener().onBufferingUpdate(mediaPlayer, bufferPercentage);
    }

    @Override
    public void onCompletion(android.media.MediaPlayer mediaPlayer) {
        mediaPlayerService.finishEventTrigger();
        if (mediaPlayerService.getPlayer() instanceof MarkCollectorMediaPlayer && ((MarkCollectorMediaPlayer) mediaPlayerService.getPlayer()).getCustomOnCompletionListener() != null)
            ((MarkCollectorMediaPlayer) mediaPlayerService.getPlayer()).getCustomOnCompletionListener().onCompletion(mediaPlayer);
    }

    @Override
    public boolean onInfo(android.media.MediaPlayer mediaPlayer, int i, int i1) {
        if (mediaPlayerService.getPlayer() instanceof MarkCollectorMediaPlayer && ((MarkCollectorMediaPlayer) mediaPlayerService.getPlayer()).getCustomOnInfoListener() != null)
            ((MarkCollectorMediaPlayer) mediaPlayerService.getPlayer()).getCustomOnInfoListener().onInfo(mediaPlayer, i, i1);
        // Returning false tells MediaPlayer that the info was not handled here.
        return false;
    }

    @Override
    public void onPause() {
        mediaPlayerService.pauseEventTrigger();
    }

    @Override
    public void onSeekComplete(android.media.MediaPlayer mediaPlayer) {
        mediaPlayerService.seekingEventTrigger();
    }

    @Override
    public boolean onError(android.media.MediaPlayer mediaPlayer, int i, int i1) {
        mediaPlayerService.errorEventTrigger();
        // Returning true marks the error as handled, so MediaPlayer does not then call the
        // completion listener and no finish event follows.
        return true;
    }

    @Override
    public void onPrepared(android.media.MediaPlayer mediaPlayer) {
        if (wasLoadStartMedia) {
            mediaPlayerService.loadStartEventTrigger();
            wasLoadStartMedia = false;
        }
    }

    @Override
    public void onPlay() {
        // The first play sends start; every later play, such as a resume after pause, sends play.
        if (!wasStarted) {
            wasStarted = true;
            mediaPlayerService.startEventTrigger();
        }
        else mediaPlayerService.playEventTrigger();
    }

    /**
     * Timer.cancel stops the heartbeat, and the timer cannot be scheduled again afterwards.
     */
    public void removeTimerTask() {
        if (timer != null && timerTask != null) {
            timerTask.cancel();
            timer.cancel();
        }
    }

    public int getBufferingPercentage() { return bufferingPercentage; }

}
