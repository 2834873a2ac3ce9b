/*
 * Records tracking events for an Android MediaPlayer. Each *EventTrigger method looks up an active
 * tag by event name with the "Player" type and, when one exists, asks MarkService for a
 * MarkAsyncTask built from a snapshot of the player, then executes it. The constructor registers
 * one MediaPlayerListener for the player's callbacks. attachActiveTagEvent can install a dynamic
 * proxy per listener type that records a tagged event and then forwards the callback to that same
 * listener. buildContentData assembles the snapshot and also advances the playing-time counter, so
 * played time only moves when a snapshot is built. disposeEventTrigger ends the lifecycle by
 * unregistering callbacks and dropping the listener.
 */
package com.bribenia.markcollector.service;

import android.annotation.TargetApi;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Pair;

import com.bribenia.markcollector.listener.MediaPlayerListener;
import com.bribenia.markcollector.model.ActiveTag;
import com.bribenia.markcollector.player.MarkCollectorMediaPlayer;
import com.bribenia.markcollector.task.MarkAsyncTask;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.HashMap;

/**
 * MediaPlayerService can attach the triggers to the necessary events of Media Player class
 * and record the active tag events fired by them
 * it also controls the events and the times when they are running
 */

public class MediaPlayerService extends PlayerService{

    /**
     * Wrapped player; every snapshot field and the heartbeat's playing check read from it.
     */
    private MediaPlayer player;
    private MediaPlayerListener mediaPlayerListener;
    private MarkService markService;
    /**
     * getTotalSecondsPlayed compares these by reference, so playerStatusBefore is only ever
     * assigned these constants after construction.
     */
    private final String STATE_PLAYING = "PLAYING";
    private final String STATE_PAUSED = "PAUSED";
    /**
     * Starts as a value that no branch in getTotalSecondsPlayed matches, so no time accumulates
     * until startEventTrigger switches it to playing.
     */
    private String playerStatusBefore = "LOADED";
    /**
     * Empty means not yet known; buildContentData then detects the type from the track list and
     * caches the result here.
     */
    private String mediaType = "";
    /**
     * When true, seekingEventTrigger records every seek instead of at most one per second.
     */
    private Boolean autoMediaSeek = false;
    /**
     * Accumulated playing time in milliseconds, reported as whole seconds under secsPlayed.
     */
    private int millisecsPlayed = 0;
    /**
     * Time of the last recorded seek event. It is initialised in the constructor, so even the
     * first seek is throttled relative to construction.
     */
    private long lastTimestamp;
    /**
     * Start of the current playing interval; it moves forward each time elapsed time is banked
     * into millisecsPlayed.
     */
    private Date chunkTimeStarted = new Date();
    /**
     * Maps a callback method name such as "onInfo" to the tag and mark callback to record when
     * that callback fires. All four proxies share it, so there is one entry per method name, and a
     * later attach with the same name replaces the earlier pair.
     */
    private final HashMap<String,Pair<ActiveTag,MarkAsyncTask.OnMarkListener>> attachActiveTagEvents = new HashMap<String,Pair<ActiveTag,MarkAsyncTask.OnMarkListener>>();
    /**
     * Each proxy field stays null until the first attach for its listener type, so
     * attachActiveTagEvent builds and installs each proxy only once.
     */
    private MediaPlayer.OnInfoListener attachOnInfoListener;
    private MediaPlayer.OnCompletionListener attachOnOnCompletionListener;
    private MediaPlayer.OnBufferingUpdateListener attachOnBufferingListener;
    private MediaPlayer.OnSeekCompleteListener attachOnSeekCompleteListener;

    /**
     * One listener instance receives info, completion, buffering, seek, error and prepared
     * callbacks. Pause and play callbacks exist only on MarkCollectorMediaPlayer, so they are set
     * only for that subclass.
     */
    public MediaPlayerService(MediaPlayer player){
        this.player = player;
        markService = new MarkService();
        lastTimestamp = new Date().getTime();
        attachAllActiveTagEvents();
        mediaPlayerListener = new MediaPlayerListener(this);
        this.player.setOnInfoListener(mediaPlayerListener);
        this.player.setOnCompletionListener(mediaPlayerListener);
        this.player.setOnBufferingUpdateListener(mediaPlayerListener);
        this.player.setOnSeekCompleteListener(mediaPlayerListener);
        this.player.setOnErrorListener(mediaPlayerListener);
        this.player.setOnPreparedListener(mediaPlayerListener);
        if (player instanceof MarkCollectorMediaPlayer){
            ((MarkCollectorMediaPlayer) this.player).setOnPauseListener(mediaPlayerListener);
            ((MarkCollectorMediaPlayer) this.player).setOnPlayListener(mediaPlayerListener);
        }
    }

    public void setMediaType(String type){
        mediaType = type;
    }

    public String getMediaType(){
        return mediaType;
    }

    public void setAutoMediaSeek(Boolean state){ autoMediaSeek = state; }

    public Boolean getAutoMediaSeek(){ return autoMediaSeek; }

    public MediaPlayer getPlayer() {
        return player;
    }

    @Override
    public void attachActiveTagEvent(ActiveTag activeTag, String listenerName, String functionName, final MarkAsyncTask.OnMarkListener callback) {
        // listenerName picks which proxy to install, and an unrecognised name matches no case and
        // stores nothing. functionName is looked up later by invoked method name, so it must equal
        // the interface method name (for example "onInfo") for the tag to be recorded.
        switch (listenerName){
            case "OnInfoListener":
                if (attachOnInfoListener == null) {
                    // The handler first records the tag mapped to the invoked method's name, then
                    // unpacks the arguments and forwards the call to mediaPlayerListener, so the
                    // normal handling still runs.
                    attachOnInfoListener = (MediaPlayer.OnInfoListener) Proxy.newProxyInstance(MediaPlayer.OnInfoListener.class.getClassLoader(), new Class[] {MediaPlayer.OnInfoListener.class}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            try {
                                String methodName = method.getName();
                                Pair<ActiveTag, MarkAsyncTask.OnMarkListener> tagObj = attachActiveTagEvents.get(methodName);
                                if (tagObj != null){
                                    // The snapshot is built when the callback fires, so position
                                    // and played time reflect that moment.
                                    MarkAsyncTask markTask = markService.recordActiveTagEvent(tagObj.first,buildContentData());
                                    markTask.setmCallback(tagObj.second);
                                    markTask.execute();
                                }
                                switch (methodName) {
                                    case "onInfo":
                                        MediaPlayer customMediaPlayer = (MediaPlayer) args[0];
                                        // Arguments follow onInfo(MediaPlayer, int what, int
                                        // extra), with the ints arriving boxed.
                                        int what = (Integer) args[1];
                                        int extra = (Integer) args[2];
                                        mediaPlayerListener.onInfo(customMediaPlayer, what, extra);
                                        break;

                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                            // onInfo returns boolean, and false reports the info as not handled.
                            // For the void callbacks a proxy's return value is ignored.
                            return false;
                        }
                    });
                    // The proxy replaces the listener registered directly in the constructor, and
                    // forwarding keeps mediaPlayerListener receiving onInfo.
                    player.setOnInfoListener(attachOnInfoListener);
                }
                // Stored on every call, including when the proxy already exists, so a later attach
                // can add or replace a mapping without creating a second proxy.
                attachActiveTagEvents.put(functionName, new Pair<ActiveTag, MarkAsyncTask.OnMarkListener>(activeTag,callback));
                break;
            case "OnCompletionListener":
                if (attachOnOnCompletionListener == null) {
                    // Same record-then-forward pattern as the info proxy, for
                    // onCompletion(MediaPlayer).
                    attachOnOnCompletionListener = (MediaPlayer.OnCompletionListener) Proxy.newProxyInstance(MediaPlayer.OnCompletionListener.class.getClassLoader(), new Class[] {MediaPlayer.OnCompletionListener.class}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            try {
                                String methodName = method.getName();
                                Pair<ActiveTag, MarkAsyncTask.OnMarkListener> tagObj = attachActiveTagEvents.get(methodName);
                                if (tagObj != null){
                                    MarkAsyncTask markTask = markService.recordActiveTagEvent(tagObj.first,buildContentData());
                                    markTask.setmCallback(tagObj.second);
                                    markTask.execute();
                                }
                                switch (methodName) {
                                    case "onCompletion":
                                        MediaPlayer customMediaPlayer = (MediaPlayer) args[0];
                                        mediaPlayerListener.onCompletion(customMediaPlayer);
                                        break;

                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                            return false;
                        }
                    });
                    player.setOnCompletionListener(attachOnOnCompletionListener);
                }
                attachActiveTagEvents.put(functionName, new Pair<ActiveTag, MarkAsyncTask.OnMarkListener>(activeTag,callback));
                break;
            case "OnBufferingUpdateListener":
                if (attachOnBufferingListener == null) {
                    // Same record-then-forward pattern, for onBufferingUpdate(MediaPlayer, int).
                    attachOnBufferingListener = (MediaPlayer.OnBufferingUpdateListener) Proxy.newProxyInstance(MediaPlayer.OnBufferingUpdateListener.class.getClassLoader(), new Class[] {MediaPlayer.OnBufferingUpdateListener.class}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            try {
                                String methodName = method.getName();
                                Pair<ActiveTag, MarkAsyncTask.OnMarkListener> tagObj = attachActiveTagEvents.get(methodName);
                                if (tagObj != null){
                                    MarkAsyncTask markTask = markService.recordActiveTagEvent(tagObj.first,buildContentData());
                                    markTask.setmCallback(tagObj.second);
                                    markTask.execute();
                                }
                                switch (methodName) {
                                    case "onBufferingUpdate":
                                        MediaPlayer customMediaPlayer = (MediaPlayer) args[0];
                                        // Buffered share of the stream as reported by MediaPlayer,
                                        // 0 to 100.
                                        int percentage = (Integer) args[1];
                                        mediaPlayerListener.onBufferingUpdate(customMediaPlayer, percentage);
                                        break;

                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                            return false;
                        }
                    });
                    player.setOnBufferingUpdateListener(attachOnBufferingListener);
                }
                attachActiveTagEvents.put(functionName, new Pair<ActiveTag, MarkAsyncTask.OnMarkListener>(activeTag,callback));
                break;
            case "OnSeekCompleteListener":
                if (attachOnSeekCompleteListener == null) {
                    // Same record-then-forward pattern, for onSeekComplete(MediaPlayer).
                    attachOnSeekCompleteListener = (MediaPlayer.OnSeekCompleteListener) Proxy.newProxyInstance(MediaPlayer.OnSeekCompleteListener.class.getClassLoader(), new Class[] {MediaPlayer.OnSeekCompleteListener.class}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            try {
                                String methodName = method.getName();
                                Pair<ActiveTag, MarkAsyncTask.OnMarkListener> tagObj = attachActiveTagEvents.get(methodName);
                                if (tagObj != null){
                                    MarkAsyncTask markTask = markService.recordActiveTagEvent(tagObj.first,buildContentData());
                                    markTask.setmCallback(tagObj.second);
                                    markTask.execute();
                                }
                                switch (methodName) {
                                    case "onSeekComplete":
                                        MediaPlayer customMediaPlayer = (MediaPlayer) args[0];
                                        mediaPlayerListener.onSeekComplete(customMediaPlayer);
                                        break;

                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                            return false;
                        }
                    });
                    player.setOnSeekCompleteListener(attachOnSeekCompleteListener);
                }
                attachActiveTagEvents.put(functionName, new Pair<ActiveTag, MarkAsyncTask.OnMarkListener>(activeTag,callback));
                break;
        }
    }

    @Override
    public void loadStartEventTrigger() {
        // Like each trigger below, it records nothing when no tag is configured for this event
        // name.
        ActiveTag activeTag = findByEventNameAndEventType("Media Load Start", "Player");
        if (activeTag != null){
            MarkAsyncTask markTask = markService.recordActiveTagEvent(activeTag,buildContentData());
            markTask.execute();
        }
    }

    @Override
    public void loadEndEventTrigger() {
        ActiveTag activeTag = findByEventNameAndEventType("Media Loaded Data", "Player");
        if (activeTag != null){
            MarkAsyncTask markTask = markService.recordActiveTagEvent(activeTag,buildContentData());
            markTask.execute();
        }
    }

    @Override
    public void startEventTrigger() {
        // Marks playback as running and restarts the counter from zero at now, so secsPlayed in
        // this and later events counts from this call.
        playerStatusBefore = STATE_PLAYING;
        millisecsPlayed = 0;
        chunkTimeStarted = new Date();
        ActiveTag activeTag = findByEventNameAndEventType("Media Start", "Player");
        if (activeTag != null){
            MarkAsyncTask markTask = markService.recordActiveTagEvent(activeTag,buildContentData());
            markTask.execute();
        }
    }

    @Override
    public void finishEventTrigger() {
        ActiveTag activeTag = findByEventNameAndEventType("Media Finish", "Player");
        if (activeTag != null){
            MarkAsyncTask markTask = markService.recordActiveTagEvent(activeTag,buildContentData());
            markTask.execute();
        }
    }

    @Override
    public void playEventTrigger() {
        ActiveTag activeTag = findByEventNameAndEventType("Media Play", "Player");
        if (activeTag != null){
            MarkAsyncTask markTask = markService.recordActiveTagEvent(activeTag,buildContentData());
            markTask.execute();
        }
    }

    @Override
    public void pauseEventTrigger() {
        ActiveTag activeTag = findByEventNameAndEventType("Media Pause", "Player");
        if (activeTag != null){
            MarkAsyncTask markTask = markService.recordActiveTagEvent(activeTag,buildContentData());
            markTask.execute();
        }
    }

    @Override
    public void bufferChangeEventTrigger() {
        ActiveTag activeTag = findByEventNameAndEventType("Media Buffer Change", "Player");
        if (activeTag != null){
            MarkAsyncTask markTask = markService.recordActiveTagEvent(activeTag,buildContentData());
            markTask.execute();
        }
    }

    @Override
    public void seekingEventTrigger() {
        // Throttle example with autoMediaSeek false and lastTimestamp at 10000 ms: seeks at 10400
        // and 10900 are dropped, and one at 11000 is recorded and becomes the new reference.
        ActiveTag activeTag = findByEventNameAndEventType("Media Seek", "Player");
        if (activeTag != null){
            if (autoMediaSeek){
                MarkAsyncTask markTask = markService.recordActiveTagEvent(activeTag,buildContentData());
                markTask.execute();
            }else{
                long currentTimeStamp = new Date().getTime();
                if (currentTimeStamp - lastTimestamp >= 1000){
                    MarkAsyncTask markTask = markService.recordActiveTagEvent(activeTag,buildContentData());
                    markTask.execute();
                    // Updated only when an event is recorded, so dropped seeks do not extend the
                    // one-second window.
                    lastTimestamp = new Date().getTime();
                }
            }
        }
    }

    @Override
    public void disposeEventTrigger(){
        // disposePlayerService sets the listener to null, so this check turns any later dispose
        // call into a no-op.
        if (mediaPlayerListener != null){
            // The Boolean flag is null-checked before unboxing, and the dispose event is recorded
            // only when that flag is true.
            if(getActiveTagEvents().get("Media Dispose") != null && getActiveTagEvents().get("Media Dispose")){
                ActiveTag activeTag = findByEventNameAndEventType("Media Dispose", "Player");
                if (activeTag != null){
                    MarkAsyncTask markTask = markService.recordActiveTagEvent(activeTag,buildContentData());
                    markTask.execute();
                    // The shared active tags are cleared after the dispose task is created, so
                    // later tag lookups find nothing.
                    getDataStore().getActiveTags().clear();
                }
            }
            // Callbacks are unregistered whether or not a dispose event was recorded.
            disposePlayerService();
        }
    }

    @Override
    public void isAliveEventTrigger() {
        ActiveTag activeTag = findByEventNameAndEventType("Media Heartbeat", "Player");
        if (activeTag != null){
           // With triggerAlways false the heartbeat is recorded only while the player is playing;
           // with true it is recorded on every call.
           if (!activeTag.getEvent().getTriggerAlways() && player.isPlaying()){
                MarkAsyncTask markTask = markService.recordActiveTagEvent(activeTag,buildContentData());
                markTask.execute();
            }else if (activeTag.getEvent().getTriggerAlways()){
                MarkAsyncTask markTask = markService.recordActiveTagEvent(activeTag,buildContentData());
                markTask.execute();
            }
        }
    }

    @Override
    public void errorEventTrigger() {
        ActiveTag activeTag = findByEventNameAndEventType("Media Error", "Player");
        if (activeTag != null){
            MarkAsyncTask markTask = markService.recordActiveTagEvent(activeTag,buildContentData());
            markTask.execute();
        }
    }

    /**
     * Stops the listener's timer task, clears the info, completion, buffering, seek and error
     * callbacks plus the subclass pause and play callbacks, then drops the listener. After this,
     * buildContentData's buffer lookup ends in its catch and reports -1.
     */
    public void disposePlayerService(){
        mediaPlayerListener.removeTimerTask();
        player.setOnInfoListener(null);
        player.setOnCompletionListener(null);
        player.setOnBufferingUpdateListener(null);
        player.setOnSeekCompleteListener(null);
        player.setOnErrorListener(null);
        if (player instanceof MarkCollectorMediaPlayer){
            ((MarkCollectorMediaPlayer) player).setOnPauseListener(null);
            ((MarkCollectorMediaPlayer) player).setOnPlayListener(null);
        }
        mediaPlayerListener = null;
    }

    /**
     * Generate a HashMap object with the fields of media as mediaDuration, currentPosition,
     * bufferPercentage, mediaUrl, mediaResolution, playbackRate, secsPlayed, playerStatus, mediaType
     * @return A HashMap with the data filled, using default values for the fields that fail
     */
    private HashMap<String,Object> buildContentData(){
        HashMap<String,Object> contentSends = new HashMap<String,Object>();
        try {
            // Duration is sent in milliseconds, while position is converted to whole seconds
            // (65400 ms becomes 65). Negative readings become -1.
            long mediaDuration = player.getDuration() >= 0 ? player.getDuration(): -1;
            long currentPosition = player.getCurrentPosition() >= 0 ? player.getCurrentPosition()/1000: -1;
            contentSends.put("mediaDuration", mediaDuration);
            contentSends.put("currentPosition", currentPosition);
        }catch(Exception e){
            contentSends.put("mediaDuration", -1);
            contentSends.put("currentPosition", -1);
        }
        try {
            Integer bufferPercentage;
            // Read from the listener's stored buffering percentage; a null listener lands in the
            // catch and reports -1.
            bufferPercentage = mediaPlayerListener.getBufferingPercentage() >= 0 ? mediaPlayerListener.getBufferingPercentage(): -1;
            contentSends.put("bufferPercentage",bufferPercentage);
        }catch (Exception e){
            contentSends.put("bufferPercentage", -1);
        }
        String mediaUrl = "";
        try {
            // Only MarkCollectorMediaPlayer exposes its data source; a plain MediaPlayer reports
            // an empty URL.
            mediaUrl = player instanceof MarkCollectorMediaPlayer?((MarkCollectorMediaPlayer) player).getDataSource(): "";
            contentSends.put("mediaUrl", mediaUrl);
        }catch (Exception e){
            contentSends.put("mediaUrl", mediaUrl);
        }
        // Sent as an int array of width then height, which stays zeros where the player reports no
        // size.
        int mediaResolution[] = {0,0};
        try {
            mediaResolution[0] = player.getVideoWidth();
            mediaResolution[1] = player.getVideoHeight();
            contentSends.put("mediaResolution", mediaResolution);
        }catch (Exception e){
            contentSends.put("mediaResolution", new int[]{0,0});
        }
        float playbackRate = 1;
        try {
            // PlaybackParams requires API 23, so older releases always report a rate of 1.
            if (Build.VERSION.SDK_INT < 23){
                playbackRate = 1;
            }else{
                playbackRate = getPlaybackSpeed();
            }
            contentSends.put("playbackRate",playbackRate);
        }catch (Exception e){
            contentSends.put("playbackRate", 1);
        }
        // A reset requested through the data store is applied once, before time is banked, and the
        // flag is cleared so later snapshots keep counting.
        if(getDataStore().getNeededResetSecsPlayed()){
            resetMillisPlayed();
            getDataStore().setNeededResetSecsPlayed(false);
        }
        try {
            String state = player.isPlaying()? STATE_PLAYING:STATE_PAUSED;
            // Besides choosing the status, this call updates millisecsPlayed and the interval
            // start as a side effect.
            getTotalSecondsPlayed(state);
            // Integer division already truncates before floor and round, for example 5999 ms gives
            // 5.
            contentSends.put("secsPlayed", Math.round(Math.floor(millisecsPlayed/1000)) );
            contentSends.put("playerStatus", state);
        }catch (Exception e){
            contentSends.put("secsPlayed", 0);
            contentSends.put("playerStatus", STATE_PAUSED );
        }
        // Only an unset type is detected. Tracks are checked in order, and the first video or
        // audio track decides, so tracks [audio, video] give "audio". If no track matches, the key
        // is omitted and detection runs again next time.
        if (mediaType.isEmpty()){
            try {
                for (MediaPlayer.TrackInfo info : player.getTrackInfo()) {
                    if (info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                        mediaType = "video";
                        contentSends.put("mediaType", mediaType);
                        break;
                    }
                    else if (info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                        mediaType = "audio";
                        contentSends.put("mediaType", mediaType);
                        break;
                    }
                }
            } catch(Exception e){
                e.printStackTrace();
            }
        }else{
            contentSends.put("mediaType", mediaType);
        }
        return contentSends;
    }

    /**
     * Banks elapsed playing time on each snapshot from the previous and current status. Trace:
     * start at t=0, playing snapshot at 3000 adds 3000, paused snapshot at 5000 adds 2000
     * (secsPlayed 5), and a playing snapshot at 8000 only restarts the interval.
     */
    private void getTotalSecondsPlayed(String state){
        if (state == STATE_PAUSED && playerStatusBefore == STATE_PLAYING){
            playerStatusBefore = STATE_PAUSED;
            millisecsPlayed += new Date().getTime() - chunkTimeStarted.getTime();
        }else if(state == STATE_PLAYING && playerStatusBefore == STATE_PAUSED) {
            playerStatusBefore = STATE_PLAYING;
            chunkTimeStarted = new Date();
        }else if(state == STATE_PLAYING && playerStatusBefore == STATE_PLAYING){
            millisecsPlayed += new Date().getTime() - chunkTimeStarted.getTime();
            chunkTimeStarted = new Date();
        }else if(state == STATE_PAUSED && playerStatusBefore == STATE_PAUSED){
        }
    }

    /**
     * Restarts counting from now without touching playerStatusBefore, so whether time accrues
     * still depends on the last status seen.
     */
    private void resetMillisPlayed(){
        millisecsPlayed = 0;
        chunkTimeStarted = new Date();
    }

    /**
     * Called only on API 23 and above, which buildContentData's version check enforces.
     */
    @TargetApi(23)
    private float getPlaybackSpeed(){
        return player.getPlaybackParams().getSpeed();
    }
}
