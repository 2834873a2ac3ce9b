// Stand-in for ExoPlayer 2's SimpleExoPlayer: a player that renders and decodes nothing. It keeps the prepared
// media source, asks an http(s) source's URL for its status on its own thread and then, on the main looper, fails
// with an ExoPlaybackException when the URL answers an HTTP error (4xx, 5xx) or becomes READY otherwise, plays while
// playWhenReady is set (the position moves on SystemClock.elapsedRealtime(), so Robolectric's clock drives it),
// reaches ENDED at the end of a fixed duration, seeks, and tells its listeners on the main looper.
package com.google.android.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer {

    // Duration given to every prepared media.
    public static final long DURATION_MS = 5 * 60 * 1000;
    // Duration with no media (ExoPlayer's C.TIME_UNSET: unknown).
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> mListeners = new CopyOnWriteArrayList<>();
    private final Runnable mEndRunnable = this::reachEnd;

    private BaseMediaSource mMediaSource;
    private int mState = Player.STATE_IDLE;
    private boolean mPlayWhenReady;
    // Position at mPositionTime (elapsedRealtime).
    private long mPosition;
    private long mPositionTime;

    SimpleExoPlayer() {
    }

    public static final class Builder {

        /**
         * The context is ignored here, unlike ExoPlayer, whose builder makes its renderers from
         * it.
         */
        public Builder(Context context) {
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }

    public void prepare(BaseMediaSource mediaSource) {
        mMediaSource = mediaSource;
        setPosition(0);
        setState(Player.STATE_BUFFERING);
        notifyListeners(listener -> listener.onLoadingChanged(true));
        // Preparing only asks the URL for its HTTP status on a new thread, unlike ExoPlayer, which
        // loads and parses the media itself. The answer is dropped when another prepare, a stop or
        // a release came first.
        new Thread(() -> {
            int status = status(mediaSource.getUri());
            mHandler.post(() -> {
                if (mMediaSource == mediaSource && mState == Player.STATE_BUFFERING) {
                    if (status >= 400) {
                        ExoPlaybackException error = new ExoPlaybackException(new IOException("HTTP " + status + ": " + mediaSource.getUri()));
                        notifyListeners(listener -> listener.onLoadingChanged(false));
                        setState(Player.STATE_IDLE);
                        notifyListeners(listener -> listener.onPlayerError(error));
                    } else {
                        notifyListeners(listener -> listener.onTracksChanged(new TrackGroupArray(), new TrackSelectionArray()));
                        notifyListeners(listener -> listener.onLoadingChanged(false));
                        setState(Player.STATE_READY);
                    }
                }
            });
        }).start();
    }

    // The HTTP status the source's URL answers; 0 for a source that is not http(s) or when nothing answers.
    private static int status(Uri uri) {
        if (uri == null || !("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) return 0;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            try {
                return connection.getResponseCode();
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public BaseMediaSource getMediaSource() {
        return mMediaSource;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (mPlayWhenReady != playWhenReady) {
            freezePosition();
            mPlayWhenReady = playWhenReady;
            scheduleEnd();
            int state = mState;
            notifyListeners(listener -> listener.onPlayerStateChanged(playWhenReady, state));
        }
    }

    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    public long getDuration() {
        return mMediaSource != null ? DURATION_MS : TIME_UNSET;
    }

    public long getCurrentPosition() {
        if (!isPlaying()) return mPosition;
        return Math.min(mPosition + SystemClock.elapsedRealtime() - mPositionTime, getDuration());
    }

    /**
     * Buffering is all or nothing here: 100 once READY or ENDED and 0 otherwise. ExoPlayer instead
     * gives the buffered position as a share of the duration.
     */
    public int getBufferedPercentage() {
        return mState == Player.STATE_READY || mState == Player.STATE_ENDED ? 100 : 0;
    }

    public void seekTo(long positionMs) {
        setPosition(Math.max(0, Math.min(positionMs, getDuration())));
        if (mState == Player.STATE_ENDED) setState(Player.STATE_READY);
        else scheduleEnd();
        notifyListeners(Player.EventListener::onSeekProcessed);
    }

    public void stop(boolean reset) {
        if (reset) {
            mMediaSource = null;
            setPosition(0);
        }
        setState(Player.STATE_IDLE);
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mListeners.clear();
        mMediaSource = null;
        mPosition = 0;
        mState = Player.STATE_IDLE;
    }

    /**
     * This is the main looper here, unlike ExoPlayer, which returns the looper of its own internal
     * playback thread.
     */
    public Looper getPlaybackLooper() {
        return mHandler.getLooper();
    }

    public void addListener(Player.EventListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        mListeners.remove(listener);
    }

    private boolean isPlaying() {
        return mPlayWhenReady && mState == Player.STATE_READY;
    }

    private void freezePosition() {
        setPosition(getCurrentPosition());
    }

    private void setPosition(long position) {
        mPosition = position;
        mPositionTime = SystemClock.elapsedRealtime();
    }

    private void setState(int state) {
        freezePosition();
        mState = state;
        scheduleEnd();
        boolean playWhenReady = mPlayWhenReady;
        notifyListeners(listener -> listener.onPlayerStateChanged(playWhenReady, state));
    }

    private void scheduleEnd() {
        mHandler.removeCallbacks(mEndRunnable);
        if (isPlaying()) mHandler.postDelayed(mEndRunnable, getDuration() - getCurrentPosition());
    }

    private void reachEnd() {
        if (isPlaying()) setState(Player.STATE_ENDED);
    }

    private interface Notification {
        void send(Player.EventListener listener);
    }

    private void notifyListeners(Notification notification) {
        mHandler.post(() -> {
            for (Player.EventListener listener : mListeners) notification.send(listener);
        });
    }
}
