/*
 * Reports start and pause to optional callbacks once the platform call has succeeded, and
 * remembers the path given to the String setDataSource. The buffering, completion and info setters
 * sort each listener. Null, MediaPlayerListener and proxy listeners are installed on the platform
 * player. Any other listener is only stored, and is read back through the getCustom getters.
 */
package com.bribenia.markcollector.player;

import android.media.MediaPlayer;

import com.bribenia.markcollector.listener.MediaPlayerListener;

import java.io.IOException;
import java.lang.reflect.Proxy;

/**
 * MediaPlayer that tells MarkCollector when it plays or pauses and keeps its data source and
 * the listeners set by the app, which MarkCollector's listener calls after its own work
 */
public class MarkCollectorMediaPlayer extends MediaPlayer {

    private String dataSource;
    private OnPlayListener onPlayListener;
    private OnPauseListener onPauseListener;
    private OnBufferingUpdateListener customOnBufferingUpdateListener;
    private OnCompletionListener customOnCompletionListener;
    private OnInfoListener customOnInfoListener;

    @Override
    public void setDataSource(String path) throws IOException {
        super.setDataSource(path);
        // Stored only after super succeeds, so a rejected path keeps the old value. The other
        // setDataSource overloads are not overridden and leave this field unchanged.
        dataSource = path;
    }

    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void start() throws IllegalStateException {
        super.start();
        // If super.start throws IllegalStateException, the callback is skipped.
        if (onPlayListener != null) onPlayListener.onPlay();
    }

    @Override
    public void pause() throws IllegalStateException {
        super.pause();
        if (onPauseListener != null) onPauseListener.onPause();
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        this.onPlayListener = onPlayListener;
    }

    public void setOnPauseListener(OnPauseListener onPauseListener) {
        this.onPauseListener = onPauseListener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        // A null listener goes to super and clears the platform listener, but leaves any stored
        // custom listener in place.
        if (isMarkCollectorListener(listener)) super.setOnBufferingUpdateListener(listener);
        else customOnBufferingUpdateListener = listener;
    }

    public OnBufferingUpdateListener getCustomOnBufferingUpdateListener() {
        return customOnBufferingUpdateListener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        if (isMarkCollectorListener(listener)) super.setOnCompletionListener(listener);
        else customOnCompletionListener = listener;
    }

    public OnCompletionListener getCustomOnCompletionListener() {
        return customOnCompletionListener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        if (isMarkCollectorListener(listener)) super.setOnInfoListener(listener);
        else customOnInfoListener = listener;
    }

    public OnInfoListener getCustomOnInfoListener() {
        return customOnInfoListener;
    }

    /**
     * MarkCollector's listeners (and the proxies that MediaPlayerService puts around them) go to the
     * player, any other is the app's own
     */
    private boolean isMarkCollectorListener(Object listener) {
        // Any dynamic proxy counts as the collector's, whatever interfaces it implements.
        return listener == null || listener instanceof MediaPlayerListener || Proxy.isProxyClass(listener.getClass());
    }

    public interface OnPlayListener {
        void onPlay();
    }

    public interface OnPauseListener {
        void onPause();
    }
}
