/*
 * Keeps one lazily created ExoPlayer together with the metadata, playlists and progress-report
 * flags of the audio being played, and tells registered listeners about play, pause, destroy,
 * schedule and Chromecast events. Play and pause go through audio focus, with this binder acting
 * as its own focus listener, so a focus loss pauses playback and updates the notification. The
 * nested IntentService toggles play and pause from the notification by reaching the binder through
 * the static MediaScreen.AUDIO_SERVICE_BINDER on the main thread. The four percent flags record
 * which progress points were already sent for the current item and are cleared whenever a new item
 * is set.
 */
package com.sytenex.radio.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sytenex.radio.Database.Tables.PodcastDownloaded;
import com.sytenex.radio.Interfaces.IOnAudioPlayerStatusListener;
import com.sytenex.radio.Notifications.AudioNotificationUtils;
import com.sytenex.radio.ParseObjects.NowAndNext.Programa;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Because the binder passes itself as the focus listener, the request and abandon calls refer to
 * the same listener object and focus changes come back to onAudioFocusChange.
 */
public class RneAudioServiceBinder extends Binder implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Stays null until registerListener or unregisterListener first runs; each notify method
     * checks for null and empty before looping.
     */
    private List<IOnAudioPlayerStatusListener> mListenersRegistered;

    /**
     * Created on first getAudioPlayer call; until then play, pause, castPlay and castPause do
     * nothing.
     */
    private SimpleExoPlayer mAudioPlayer;

    private String mAudioUri;
    private String mAudioImageUri;
    private String mAudioTitle;
    private String mAudioSubtitle;
    private boolean isLocalAudio;
    private boolean isAudioLive;
    private List<ApiItem> mAudioPlayList;
    private ApiItem mAudioItem;

    private String mPodcastDownloadedPath;
    private List<PodcastDownloaded> mPodcastDownloadedPlayList;
    private PodcastDownloaded mPodcastDownloaded;

    private Context mContext;

    //stats
    private boolean isSend25Percent = false;
    private boolean isSend50Percent = false;
    private boolean isSend75Percent = false;
    private boolean isSend90Percent = false;
    /**
     * Starts true, is cleared by the play, pause and Chromecast notifications, and is set back to
     * true only in notifyDestroyListeners.
     */
    private boolean isAudioDestroyed = true;

    /**
     * Kept for system service lookups, the foreground check and player creation.
     */
    public RneAudioServiceBinder(Context applicationContext) {
        mContext = applicationContext;
    }


    /**
     * Returns the AudioManager result code, or -1 when no AudioManager is available; since play
     * compares against AUDIOFOCUS_REQUEST_GRANTED, -1 blocks playback.
     */
    public int requestAudioFocus(){
        AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        // Request audio focus for playback
        int result = -1;
        if(mAudioManager != null) {
            result = mAudioManager.requestAudioFocus(this,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request permanent focus.
                    AudioManager.AUDIOFOCUS_GAIN);
        }
        return result;
    }

    /**
     * Returns -1 when no AudioManager is available; pause and castPause call it after notifying
     * listeners.
     */
    public int abandonAudioFocus(){
        AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        // Abandon audio focus
        int result = -1;
        if(mAudioManager != null) {
            result = mAudioManager.abandonAudioFocus(this);
        }
        return result;
    }

    /**
     * Focus is requested first; if it is not granted the player is left as it was and no listener
     * hears anything.
     */
    public void play(){
        if(mAudioPlayer != null && requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mAudioPlayer.setPlayWhenReady(true);
            notifyPlayListeners();
        }
    }

    /**
     * Unlike play, pausing needs no focus, and focus is released only after the player is stopped
     * and listeners are told.
     */
    public void pause(){
        if(mAudioPlayer != null) {
            mAudioPlayer.setPlayWhenReady(false);
            notifyPauseListeners();
            abandonAudioFocus();
        }
    }

    /**
     * Only notifies listeners; the local player and audio focus are left untouched, though a
     * player must already exist.
     */
    public void castPlay(){
        if(mAudioPlayer != null) {
            notifyPlayListeners();
        }
    }

    /**
     * Gives up local focus as well as notifying, mirroring pause without touching the player.
     */
    public void castPause(){
        if(mAudioPlayer != null) {
            notifyPauseListeners();
            abandonAudioFocus();
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Transient and permanent loss both pause; any other value, including regaining focus, is
        // ignored, so playback never resumes by itself.
        switch (focusChange) {
            case (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT):
                pauseAudioByFocusChange();
                break;
            case (AudioManager.AUDIOFOCUS_LOSS):
                pauseAudioByFocusChange();
                break;
            default:
                break;
        }
    }

    /**
     * The pause applies to this instance but runs only while the static binder reference is set;
     * the notification is refreshed only when the app is not in the foreground.
     */
    private void pauseAudioByFocusChange(){
        if (MediaScreen.AUDIO_SERVICE_BINDER != null){
            pause();
        }
        if(!DeviceUtils.isAppOnForeground(mContext)){
            AudioNotificationUtils.updateAudioNotificationPlayStatus(false);
        }
    }

    /**
     * The first call creates the player and every later call returns that same instance, so
     * callers can use this instead of a null check.
     */
    public SimpleExoPlayer getAudioPlayer() {
        if(mAudioPlayer == null){
            mAudioPlayer = ExoPlayerFactory.newSimpleInstance(mContext);
        }
        return mAudioPlayer;
    }

    /**
     * A listener already in the list, by equals, is not added again, so it never gets duplicate
     * callbacks.
     */
    public void registerListener(IOnAudioPlayerStatusListener listener){
        mListenersRegistered = mListenersRegistered == null ? new ArrayList<>() : mListenersRegistered;
        if(!mListenersRegistered.contains(listener)){
            mListenersRegistered.add(listener);
        }
    }

    /**
     * Removing a listener that was never registered leaves the list unchanged.
     */
    public void unregisterListener(IOnAudioPlayerStatusListener listener){
        mListenersRegistered = mListenersRegistered == null ? new ArrayList<>() : mListenersRegistered;
        mListenersRegistered.remove(listener);
    }

    public void notifyPlayListeners(){
        // The flag is cleared even when no listener is registered.
        isAudioDestroyed = false;
        if(mListenersRegistered != null && !mListenersRegistered.isEmpty()){
            for(IOnAudioPlayerStatusListener listener : mListenersRegistered){
                listener.listenerPlay();
            }
        }
    }

    public void notifyPauseListeners(){
        isAudioDestroyed =false;
        if(mListenersRegistered != null && !mListenersRegistered.isEmpty()){
            for(IOnAudioPlayerStatusListener listener : mListenersRegistered){
                listener.listenerPause();
            }
        }
    }

    public void notifyDestroyListeners(){
        // The destroyed flag is set only inside this check, so with no listeners it keeps its
        // previous value.
        if(mListenersRegistered != null && !mListenersRegistered.isEmpty()){
            isAudioDestroyed = true;
            for(IOnAudioPlayerStatusListener listener : mListenersRegistered){
                listener.listenerDestroy();
            }
        }
    }

    /**
     * Passes the current programme to each listener without changing the destroyed flag.
     */
    public void notifyPlayerProgramFromNowAndNext(Programa programa){
        if(mListenersRegistered != null && !mListenersRegistered.isEmpty()){
            for(IOnAudioPlayerStatusListener listener : mListenersRegistered){
                listener.setPlayerTitleFromNowAndNext(programa);
            }
        }
    }

    /**
     * The flag is cleared before the checks; listeners are skipped entirely when audioItem is
     * null, while the playlist is passed on as given, possibly null.
     */
    public void notifyNewChromecastDataReceived(ApiItem audioItem, List<ApiItem> mPlaylist){
        isAudioDestroyed = false;
        if(mListenersRegistered != null && !mListenersRegistered.isEmpty()){
            if(audioItem != null) {
                for (IOnAudioPlayerStatusListener listener : mListenersRegistered) {
                    listener.onChromecastInfoReceived(audioItem, mPlaylist);
                }
            }
        }
    }

    public String getAudioUri() {
        return mAudioUri;
    }

    public void setAudioUri(String audioUri) {
        mAudioUri = audioUri;
    }

    public String getAudioImageUri() {
        return mAudioImageUri;
    }

    public void setAudioImageUri(String audioImageUri) {
        mAudioImageUri = audioImageUri;
    }

    public String getAudioTitle() {
        return mAudioTitle;
    }

    public void setAudioTitle(String audioTitle) {
        mAudioTitle = audioTitle;
    }

    public String getAudioSubtitle() {
        return mAudioSubtitle;
    }

    public void setAudioSubtitle(String audioSubtitle) {
        mAudioSubtitle = audioSubtitle;
    }

    public boolean isLocalAudio() {
        return isLocalAudio;
    }

    public void setIsLocalAudio(boolean localContent) {
        isLocalAudio = localContent;
    }

    public boolean isAudioLive() {
        return isAudioLive;
    }

    public void setAudioLive(boolean audioLive) {
        isAudioLive = audioLive;
    }

    public ApiItem getAudioItem() {
        return mAudioItem;
    }

    /**
     * Clearing the flags first lets the 25, 50, 75 and 90 percent reports fire again for the new
     * item, even if the same item is set twice.
     */
    public void setAudioItem(ApiItem audioItem) {
        resetPercentValues();
        mAudioItem = audioItem;
    }

    public List<ApiItem> getAudioPlayList() {
        return mAudioPlayList;
    }

    public void setAudioPlayList(List<ApiItem> audioPlayList) {
        mAudioPlayList = audioPlayList;
    }

    public PodcastDownloaded getPodcastDownloaded() {
        return mPodcastDownloaded;
    }

    public void setPodcastDownloaded(PodcastDownloaded podcastDownloaded) {
        mPodcastDownloaded = podcastDownloaded;
    }

    public String getPodcastDownloadedPath() {
        return mPodcastDownloadedPath;
    }

    public List<PodcastDownloaded> getPodcastDownloadedPlayList() {
        return mPodcastDownloadedPlayList;
    }

    public void setPodcastDownloadedPlayList(List<PodcastDownloaded> podcastDownloadedPlayList) {
        mPodcastDownloadedPlayList = podcastDownloadedPlayList;
    }

    public void setPodcastDownloadedPath(String podcastDownloadedPath) {
        mPodcastDownloadedPath = podcastDownloadedPath;
    }

    public boolean isSend25Percent() {
        return isSend25Percent;
    }

    public void setSend25Percent(boolean send25Percent) {
        isSend25Percent = send25Percent;
    }

    public boolean isSend50Percent() {
        return isSend50Percent;
    }

    public void setSend50Percent(boolean send50Percent) {
        isSend50Percent = send50Percent;
    }

    public boolean isSend75Percent() {
        return isSend75Percent;
    }

    public void setSend75Percent(boolean send75Percent) {
        isSend75Percent = send75Percent;
    }

    public boolean isSend90Percent() {
        return isSend90Percent;
    }

    public void setSend90Percent(boolean send90Percent) {
        isSend90Percent = send90Percent;
    }

    public boolean isAudioDestroyed() {
        return isAudioDestroyed;
    }

    /**
     * Called from setAudioItem so progress milestones count from the start of each item.
     */
    public void resetPercentValues(){
        isSend25Percent = false;
        isSend50Percent = false;
        isSend75Percent = false;
        isSend90Percent = false;
    }

    /**
     * Runs each notification intent on a worker thread, then hands the toggle to the main thread,
     * where the player and listeners are used.
     */
    public static class RnePlayPauseNotificationService extends IntentService {

        public RnePlayPauseNotificationService(){
            super("RnePlayPauseNotificationService");
        }

        @Override
        protected void onHandleIntent(Intent intent) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if(MediaScreen.AUDIO_SERVICE_BINDER != null){
                    // The notification is switched to the opposite of the current state before
                    // toggling: if playWhenReady is true it shows paused and pause runs, otherwise
                    // it shows playing and play runs; getAudioPlayer creates a player if none
                    // exists yet.
                    AudioNotificationUtils.updateAudioNotificationPlayStatus(!MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady());
                    if(MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady()){
                        MediaScreen.AUDIO_SERVICE_BINDER.pause();
                    } else {
                        MediaScreen.AUDIO_SERVICE_BINDER.play();
                    }
                }
            });
        }
    }
}
