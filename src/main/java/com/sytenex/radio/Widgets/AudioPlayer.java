/*
 * Drives a persistent mini audio player bar, a RelativeLayout built from an AndroidAnnotations
 * layout, on top of a shared audio service binder reached through the static
 * MediaScreen.AUDIO_SERVICE_BINDER. playAudio builds a media source from a downloaded file path or
 * a stream URI, prepares the binder's player and registers this view both as a binder status
 * listener and as a player event listener. From then on the view is driven by callbacks:
 * onPlayerStateChanged, listenerPlay, listenerPause, listenerReset, listenerDestroy and
 * onPlayerError update the button, loading spinner and progress bar. While on-demand audio plays,
 * RxJava interval timers push progress, listening statistics and resume positions. Playback state
 * such as the current item, playlists, live flag and sent-percentage flags lives in the binder,
 * not in this view.
 */
package com.sytenex.radio.Widgets;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.sytenex.radio.Database.Tables.KeepWatching;
import com.sytenex.radio.Database.Tables.PodcastDownloaded;
import com.sytenex.radio.Interfaces.IOnAudioPlayerStatusListener;
import com.sytenex.radio.Notifications.AudioNotificationUtils;
import com.sytenex.radio.ParseObjects.Estructura.Emisora;
import com.sytenex.radio.ParseObjects.NowAndNext.Programa;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.Season;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.RneApp;
import com.sytenex.radio.Screen.AudioPlayerExpandedScreen;
import com.sytenex.radio.Screen.AudioPlayerExpandedScreen_;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio.Storage.Constants;
import com.sytenex.radio.Storage.MemoryStorage;
import com.sytenex.radio.Storage.PreferencesManager;
import com.sytenex.radio.Utils.DeviceUtils;
import com.sytenex.radio.Utils.ImageUtils;
import com.sytenex.radio.Utils.InternetUtils;
import com.sytenex.radio.Utils.KeepWatchingUtils;
import com.sytenex.radio.Utils.LogUtils;
import com.sytenex.radio.Utils.PodcastUtils;
import com.sytenex.radio.Utils.StatsManagerUtils;
import com.sytenex.radio.Utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

/**
 * Acts as its own player event listener, binder status listener and root click listener, so the
 * same instance must be registered with the player and the binder for its callbacks to arrive;
 * playAudio and refreshState both do this.
 */
@EViewGroup(R.layout.audio_player)
public class AudioPlayer extends RelativeLayout implements IOnAudioPlayerStatusListener, View.OnClickListener, Player.EventListener {

    @ViewById(R.id.player_root)
    public View mRoot;

    @ViewById(R.id.player_img)
    public ImageView mImg;

    @ViewById(R.id.player_img_live)
    public ImageView mLiveImg;

    @ViewById(R.id.player_loading)
    public ProgressBar mLoading;

    @ViewById(R.id.player_btn)
    public ImageView mBtn;

    @ViewById(R.id.player_live)
    public TextView mLive;

    @ViewById(R.id.player_title)
    public TextView mTitle;

    @ViewById(R.id.player_subtitle)
    public TextView mSubtitle;

    @ViewById(R.id.player_progress)
    public ProgressBar mProgress;

    @ViewById(R.id.player_error_connection)
    public View mErrorConnectionView;

    /**
     * Set once the player first reports ready with play-when-ready, and cleared by playAudio, by
     * the end-of-audio branch and by onPlayerError. It makes the ready branch in
     * onPlayerStateChanged run once per preparation and lets the ended branch run only for audio
     * that actually started.
     */
    private boolean isMediaPlayerIsPrepared;
    /**
     * Holds the application context, not the activity; the casts to RneApp in this class depend on
     * that.
     */
    private Context mContext;

    /**
     * Static, so a single keep-watching timer is shared by every AudioPlayer instance;
     * runProgressHandler starts it only when it is null or already disposed, and
     * stopProgressHandler disposes it.
     */
    private static Disposable mTimerDisposable;
    private Handler mLiveHandlerEachFourMinutes;
    /**
     * Per-instance one-second progress and statistics ticker; it is replaced on every
     * runProgressHandler call after the previous one is disposed.
     */
    private Disposable mProgressRunnable;
    private Runnable mRunnableHandlerEachFourMinutes;
    private final long mFourMinutesMiliseconds = 4 * 60 * 1000;

    /**
     * Static and public, so every instance and outside code see the same loading flag; it is set
     * true when a source is prepared and cleared on ready, on refreshState and on error.
     */
    public static boolean isLoading;
    /**
     * Kept so that only one error dialog exists at a time; the dismiss listener sets it back to
     * null so the next error builds a fresh dialog.
     */
    private MaterialDialog mErrorDialog = null;

    public AudioPlayer(Context context) {
        super(context);
    }

    public AudioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @AfterViews
    public void init() {
        // getContext may be an activity, so the application context replaces it; if getContext
        // returns null, mContext stays null.
        mContext = getContext();
        if (mContext != null) mContext = mContext.getApplicationContext();

        // A view created while the service is already playing is marked prepared, so the ready
        // branch in onPlayerStateChanged does not rerun its setup or the resume seek, and a later
        // end of audio is still handled.
        if (MediaScreen.AUDIO_SERVICE_BINDER != null && MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady())
            isMediaPlayerIsPrepared = true;

        //Setting listeners
        mRoot.setOnClickListener(this);
    }

    /**
     * Does nothing without a binder. Otherwise it resets the bar, shows it, and prepares and
     * auto-plays whatever source the binder holds; the "start" statistic is sent afterwards even
     * when neither a downloaded path nor a URI was set and nothing was prepared.
     */
    public void playAudio() {
        if (MediaScreen.AUDIO_SERVICE_BINDER != null) {

            // resetView hides the bar as its last step, so setVisibleView(true) must follow it for
            // the bar to appear.
            resetView();
            setVisibleView(true);
            try {
                // Cleared before preparing so that the next STATE_READY event runs the first-ready
                // setup in onPlayerStateChanged.
                isMediaPlayerIsPrepared = false;
                MediaScreen.AUDIO_SERVICE_BINDER.registerListener(this);

                // Removing before adding keeps this instance registered at most once on the
                // player, however many times playAudio runs.
                MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().removeListener(this);
                MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().addListener(this);

                //if local audio, we play this file else we play from videos
                if (MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloaded() != null && MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloadedPath() != null) {

                    // A downloaded podcast takes precedence: when both it and its path are set,
                    // the path is played and the stream URI is ignored. isLoading blocks button
                    // and root clicks until the player reports ready or fails.
                    isLoading = true;
                    // Produces DataSource instances through which media data is loaded.
                    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, "Exo2"), bandwidthMeter);

                    BaseMediaSource videoSource;

                    // Chooses the source type by substring: any path containing "m3u8" anywhere is
                    // treated as an HLS playlist, and everything else goes through the
                    // extractor-based progressive source.
                    if (!MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloadedPath().contains("m3u8"))
                        videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloadedPath()));
                    else
                        videoSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloadedPath()));

                    // Prepare the player with the source.
                    MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().prepare(videoSource);
                    // setPlayWhenReady(true) makes playback start as soon as the player reaches
                    // STATE_READY; notifyPlayListeners then lets registered listeners, this view
                    // included through listenerPlay, switch to the pause icon.
                    MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().setPlayWhenReady(true);//to auto play
                    MediaScreen.AUDIO_SERVICE_BINDER.notifyPlayListeners();

                    setInfo();

                } else if (MediaScreen.AUDIO_SERVICE_BINDER.getAudioUri() != null && !MediaScreen.AUDIO_SERVICE_BINDER.getAudioUri().isEmpty()) {

                    // Stream branch, used only when there is no downloaded podcast and the URI is
                    // non-null and non-empty; it builds the source in the same way as the
                    // downloaded branch.
                    isLoading = true;
                    // Produces DataSource instances through which media data is loaded.
                    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, "Exo2"), bandwidthMeter);

                    BaseMediaSource videoSource;

                    if (!MediaScreen.AUDIO_SERVICE_BINDER.getAudioUri().contains("m3u8"))
                        videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(MediaScreen.AUDIO_SERVICE_BINDER.getAudioUri()));
                    else
                        videoSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(MediaScreen.AUDIO_SERVICE_BINDER.getAudioUri()));

                    // Prepare the player with the source.
                    MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().prepare(videoSource);
                    MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().setPlayWhenReady(true);//to auto play
                    MediaScreen.AUDIO_SERVICE_BINDER.notifyPlayListeners();
                    setInfo();
                }

            } catch (final Exception e) {
                // A failure while building or preparing the source goes through the same path as a
                // player error: the loading and prepared flags are cleared and the error dialog is
                // shown.
                onPlayerError(null);
                LogUtils.e("AUDIO_PLAYER", "No se puede reproducir el audio: " + e.getMessage());
            }

            //Play audio Initial stats
            StatsManagerUtils.sendRFStats(mContext, MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem(), new Season(), "start", MediaScreen.AUDIO_SERVICE_BINDER.isAudioLive());

        }

    }

    /**
     * Fills the title, subtitle, live badge and artwork from the binder. Live audio uses mLiveImg
     * and on-demand audio uses mImg, and the other image view is hidden. Any exception is
     * swallowed, so a failure leaves the bar partly filled rather than crashing.
     */
    private void setInfo() {
        try {

            mTitle.setText(MediaScreen.AUDIO_SERVICE_BINDER != null && MediaScreen.AUDIO_SERVICE_BINDER.getAudioTitle() != null ? MediaScreen.AUDIO_SERVICE_BINDER.getAudioTitle() : "");
            mSubtitle.setText(MediaScreen.AUDIO_SERVICE_BINDER != null && MediaScreen.AUDIO_SERVICE_BINDER.getAudioSubtitle() != null ? MediaScreen.AUDIO_SERVICE_BINDER.getAudioSubtitle() : "");
            mLive.setVisibility(MediaScreen.AUDIO_SERVICE_BINDER.isAudioLive() ? View.VISIBLE : View.GONE);

            if (MediaScreen.AUDIO_SERVICE_BINDER.isAudioLive()) {

                mImg.setVisibility(View.GONE);
                mLiveImg.setVisibility(View.VISIBLE);

                // Defaults to the podcast-style artwork and switches to station artwork only when
                // the current item's id equals the live asset id of one of the stations in the
                // in-memory structure.
                boolean isRadioPodcast = true;
                if (MemoryStorage.getEstructura() != null && MemoryStorage.getEstructura().getEmisoras() != null && MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem() != null && MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem().getId() != null) {
                    for (Emisora mEmisora : MemoryStorage.getEstructura().getEmisoras()) {
                        if (mEmisora.getRadio() != null && mEmisora.getRadio().getRadioLiveAssetID() != null && mEmisora.getRadio().getRadioLiveAssetID().equals(MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem().getId())) {
                            isRadioPodcast = false;
                        }
                    }
                }

                // Podcast-style artwork is circle-cropped with the circle-crop padding dimension;
                // station artwork is loaded uncropped with the plain padding. Without a context or
                // resources the padding falls back to 0.
                if (isRadioPodcast) {

                    int padding = mContext != null && mContext.getResources() != null ? mContext.getResources().getDimensionPixelSize(R.dimen.audio_player_padding_circle_crop) : 0;
                    mLiveImg.setPadding(padding, padding, padding, padding);

                    RNEGlide.with(mContext)
                            .load(MediaScreen.AUDIO_SERVICE_BINDER.getAudioImageUri())
                            .circleCrop()
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .into(mLiveImg);

                } else {

                    int padding = mContext != null && mContext.getResources() != null ? mContext.getResources().getDimensionPixelSize(R.dimen.audio_player_padding) : 0;
                    mLiveImg.setPadding(padding, padding, padding, padding);

                    RNEGlide.with(mContext)
                            .load(MediaScreen.AUDIO_SERVICE_BINDER.getAudioImageUri())
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .into(mLiveImg);

                }

            } else {

                mImg.setVisibility(View.VISIBLE);
                mLiveImg.setVisibility(View.GONE);

                RNEGlide.with(mContext)
                        .load(MediaScreen.AUDIO_SERVICE_BINDER.getAudioImageUri())
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .centerCrop()
                        .into(mImg);

            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Puts the bar into its loading state: text and button image are cleared, progress goes to 0
     * and is hidden, and the spinner shows while the button is hidden. The live four-minute
     * callback is cancelled and the bar itself is hidden.
     */
    private void resetView() {
        stopLiveHandlerEachFourMinutes();
        mTitle.setText("");
        mSubtitle.setText("");
        mBtn.setImageDrawable(null);
        mProgress.setProgress(0);
        mProgress.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        mBtn.setVisibility(View.GONE);
        mLive.setVisibility(View.GONE);
        setVisibleView(false);
    }

    /**
     * Fades the connection-error strip in or out; the visibility is set before the animation
     * starts, so the final state does not depend on the animation finishing.
     */
    @UiThread
    public void setVisibilityOfErrorConnection(boolean visible) {
        mErrorConnectionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        mErrorConnectionView.startAnimation(AnimationUtils.loadAnimation(mContext, visible ? R.anim.fade_in : R.anim.fade_out));
    }

    /**
     * Copies the player's position in milliseconds into the progress bar, whose max is set to the
     * duration elsewhere. Being a UI-thread method, it can be called from the timer thread in
     * runProgressHandler.
     */
    @UiThread
    public void setCurrentTimeAudioInfo() {

        if (MediaScreen.AUDIO_SERVICE_BINDER != null) {

            mProgress.setProgress((int) MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition());

        }

    }

    /**
     * Starts the per-second ticker only for on-demand audio; for live audio it just hides the
     * progress bar, since a live stream has no fixed end to show against.
     */
    private void runProgressHandler() {
        if (MediaScreen.AUDIO_SERVICE_BINDER != null && !MediaScreen.AUDIO_SERVICE_BINDER.isAudioLive()) {

            mProgress.setVisibility(View.VISIBLE);
            // The previous ticker is disposed first, so repeated play or refresh events never
            // leave two tickers running for this view.
            stopProgressHandler();
            AudioPlayer audioPlayer = this;
            // Observable.interval emits on a background scheduler, so UI work in this block goes
            // through setCurrentTimeAudioInfo, which runs on the UI thread.
            mProgressRunnable = Observable.interval(1, TimeUnit.SECONDS).doOnNext(s -> {

                //Check if update as listened
                if (MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloaded() != null && !MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloaded().isHear()) {

                    // A downloaded podcast is marked as heard once the position reaches 80% of the
                    // duration; for example, with a 600000 ms episode the flag is set and saved at
                    // 480000 ms. The isHear check makes the database update happen at most once.
                    int audioDuration = (int) MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getDuration();
                    int currentPosition = (int) MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition();

                    if (currentPosition >= audioDuration * .8) {
                        MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloaded().setHear(true);
                        PodcastUtils.updatePodcastDatabaseItem(MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloaded());
                    }

                }

                // Progress and statistics are skipped while loading, while paused, and while the
                // current activity is the expanded player screen. The cast requires mContext to be
                // the RneApp application.
                boolean isExpanderScreenOpen = ((RneApp) mContext).getCurrentActivity() instanceof AudioPlayerExpandedScreen;
                if (!audioPlayer.isLoading() && !isExpanderScreenOpen && MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady()) {
                    setCurrentTimeAudioInfo();

                    //Send audio stats
                    String tag = null;
                    // The else-if chain sends at most one milestone per tick. If playback jumps
                    // past 60%, the first tick sends "25", the next sends "50" and so on; each
                    // binder flag stops its milestone from being sent again. The 90% milestone is
                    // reported with the tag "finish".
                    if (!MediaScreen.AUDIO_SERVICE_BINDER.isAudioLive() && MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem() != null) {
                        int currentPosition = (int) MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition();
                        int duration = (int) MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getDuration();
                        if (currentPosition >= duration * 0.25 && !MediaScreen.AUDIO_SERVICE_BINDER.isSend25Percent()) {
                            tag = "25";
                            MediaScreen.AUDIO_SERVICE_BINDER.setSend25Percent(true);
                        } else if (currentPosition >= duration * 0.5 && !MediaScreen.AUDIO_SERVICE_BINDER.isSend50Percent()) {
                            tag = "50";
                            MediaScreen.AUDIO_SERVICE_BINDER.setSend50Percent(true);
                        } else if (currentPosition >= duration * 0.75 && !MediaScreen.AUDIO_SERVICE_BINDER.isSend75Percent()) {
                            tag = "75";
                            MediaScreen.AUDIO_SERVICE_BINDER.setSend75Percent(true);
                        } else if (currentPosition >= duration * 0.9 && !MediaScreen.AUDIO_SERVICE_BINDER.isSend90Percent()) {
                            tag = "finish";
                            MediaScreen.AUDIO_SERVICE_BINDER.setSend90Percent(true);
                        }
                        if (tag != null) {
                            String finalTag = tag;
                            StatsManagerUtils.sendRFStats(mContext, MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem(), new Season(), finalTag, MediaScreen.AUDIO_SERVICE_BINDER.isAudioLive());
                        }
                    }

                }

            }).subscribe();

            // Only one keep-watching timer runs across all instances; every 5 seconds it saves the
            // resume position and percentage through insertOrUpdateKeepWatching.
            if (mTimerDisposable == null || (mTimerDisposable != null && mTimerDisposable.isDisposed())) {
                mTimerDisposable = Observable.interval(5, TimeUnit.SECONDS).doOnNext(s -> audioPlayer.insertOrUpdateKeepWatching()).subscribe();
            }

        } else {
            // Live audio gets no progress bar and neither timer is started.
            mProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Stops both timers, the per-view ticker and the shared static keep-watching timer, so pausing
     * in any instance stops the shared saving.
     */
    public void stopProgressHandler() {
        if (mProgressRunnable != null && !mProgressRunnable.isDisposed()) {
            mProgressRunnable.dispose();
        }

        if (mTimerDisposable != null && !mTimerDisposable.isDisposed()) {
            mTimerDisposable.dispose();
        }
    }

    /**
     * Cancels the pending four-minute live callback, but only when both the handler and the
     * runnable have been set.
     */
    private void stopLiveHandlerEachFourMinutes() {
        if (mLiveHandlerEachFourMinutes != null && mRunnableHandlerEachFourMinutes != null) {
            mLiveHandlerEachFourMinutes.removeCallbacks(mRunnableHandlerEachFourMinutes);
        }
    }

    /**
     * Ignored while loading or when the binder has neither an item nor a downloaded podcast. The
     * branches are tried in order: pause local playback, pause cast, resume cast, start casting
     * the current item, play a downloaded podcast without a network check, and finally play a
     * stream only if the internet check passes.
     */
    @Click(R.id.player_btn)
    public void clickBtn(View v) {
        //Click btn
        if (MediaScreen.AUDIO_SERVICE_BINDER != null && !isLoading && (MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem() != null || MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloaded() != null)) {
            if (MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady()) {//PAUSE EXO PLAYER
                MediaScreen.AUDIO_SERVICE_BINDER.pause();

                StatsManagerUtils.sendRFStats(mContext, MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem(), new Season(), "pause", MediaScreen.AUDIO_SERVICE_BINDER.isAudioLive());
            } else if (MediaScreen.isCastPlaying()) {//pause chromecast
                // Cast branches are reached only when local playback is not already playing, so a
                // paused local player with an active cast session controls the cast device
                // instead.
                MediaScreen.castPause();
            } else if (MediaScreen.isCastPaused()) {//resume chromecast
                MediaScreen.castPlay();
            } else if (MediaScreen.isCastConnected()) {//start chromecast
                //CASTING
                boolean isLive = MediaScreen.AUDIO_SERVICE_BINDER.isAudioLive();
                ApiItem currentMediaItem = MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem();
                MediaScreen currentActivity = ((RneApp) mContext).getCurrentActivity();
                // Starting a cast resolves the current item's audio URL again through ZtnerUtils,
                // using the current activity from RneApp and the binder's live flag.
                ZtnerUtils.getInstance(currentActivity, currentActivity).resolveAudioUrl(currentActivity, currentMediaItem, null, isLive);
            } else if (MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloaded() != null) {
                // A downloaded podcast plays from local storage, so no connectivity check is made.
                MediaScreen.AUDIO_SERVICE_BINDER.play();

                StatsManagerUtils.sendRFStats(mContext, MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem(), new Season(), "start", MediaScreen.AUDIO_SERVICE_BINDER.isAudioLive());
            } else if (InternetUtils.checkInternet(mContext, true)) {
                // The internet check is called with true as its second argument and decides
                // whether a stream is played at all; when it fails, nothing is played and no
                // statistic is sent.
                MediaScreen.AUDIO_SERVICE_BINDER.play();

                //Play audio Initial stats
                StatsManagerUtils.sendRFStats(mContext, MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem(), new Season(), "start", MediaScreen.AUDIO_SERVICE_BINDER.isAudioLive());
            }
        }
    }

    /**
     * Posted to the main looper so the view changes happen on the UI thread whatever thread the
     * binder calls from. It closes any open core player activity, shows the pause icon and starts
     * the progress ticker.
     */
    @Override
    public void listenerPlay() {
        new Handler(Looper.getMainLooper()).post(() -> {
            //FinalizaCoreScreen
            if (Constants.LAST_PLAYER_CORE_ACTIVITY_OPEN != null) Constants.LAST_PLAYER_CORE_ACTIVITY_OPEN.finalizePlayer();

            // The content description is updated along with the icon so accessibility services
            // announce the action the button now performs.
            mBtn.setImageResource(R.drawable.audio_btn_pause);

            runProgressHandler();
            mBtn.setContentDescription(mContext.getString(R.string.radio_pause));
        });
    }

    /**
     * Posted to the main looper; it shows the play icon and stops both timers, so no progress or
     * keep-watching updates happen while paused.
     */
    @Override
    public void listenerPause() {
        new Handler(Looper.getMainLooper()).post(() -> {
            mBtn.setImageResource(R.drawable.audio_btn_play);
            mBtn.setContentDescription(mContext.getString(R.string.radio_play));

            stopProgressHandler();
        });
    }

    /**
     * Clears every piece of playback state in the binder: local and downloaded flags, the item,
     * the playlists, the live flag, title, subtitle, image and URI. It then shows the play icon,
     * stops the timers and hides the bar; without a binder nothing happens.
     */
    @Override
    public void listenerReset() {
        new Handler(Looper.getMainLooper()).post(() -> {

            if (MediaScreen.AUDIO_SERVICE_BINDER != null) {
                MediaScreen.AUDIO_SERVICE_BINDER.setIsLocalAudio(false);
                MediaScreen.AUDIO_SERVICE_BINDER.setPodcastDownloaded(null);
                MediaScreen.AUDIO_SERVICE_BINDER.setPodcastDownloadedPlayList(null);
                MediaScreen.AUDIO_SERVICE_BINDER.setPodcastDownloadedPath(null);
                MediaScreen.AUDIO_SERVICE_BINDER.setAudioItem(null);
                MediaScreen.AUDIO_SERVICE_BINDER.setAudioPlayList(null);
                MediaScreen.AUDIO_SERVICE_BINDER.setAudioLive(false);
                MediaScreen.AUDIO_SERVICE_BINDER.setAudioTitle(null);
                MediaScreen.AUDIO_SERVICE_BINDER.setAudioSubtitle(null);
                MediaScreen.AUDIO_SERVICE_BINDER.setAudioImageUri(null);
                MediaScreen.AUDIO_SERVICE_BINDER.setAudioUri(null);

                mBtn.setImageResource(R.drawable.audio_btn_play);
                mBtn.setContentDescription(mContext.getString(R.string.radio_play));

                stopProgressHandler();
                setVisibleView(false);
            }

        });
    }

    /**
     * Applies now-and-next data only when the current item's id equals the structure's radio live
     * asset id, compared case-insensitively. A null program or null fields become empty strings,
     * and the title and subtitle are stored in the binder before the labels are refreshed from it.
     */
    @Override
    public void setPlayerTitleFromNowAndNext(Programa program) {
        if (MediaScreen.AUDIO_SERVICE_BINDER != null && MemoryStorage.getEstructura() != null && MemoryStorage.getEstructura().getRadio() != null && MemoryStorage.getEstructura().getRadio().getRadioLiveAssetID() != null && MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem() != null && MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem().getId() != null && MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem().getId().equalsIgnoreCase(MemoryStorage.getEstructura().getRadio().getRadioLiveAssetID())) {
            String title = program != null && program.getNombre() != null ? program.getNombre() : "";
            String subtitle = program != null && program.getPresentador() != null ? program.getPresentador() : "";
            MediaScreen.AUDIO_SERVICE_BINDER.setAudioTitle(title);
            MediaScreen.AUDIO_SERVICE_BINDER.setAudioSubtitle(subtitle);
            mTitle.setText(MediaScreen.AUDIO_SERVICE_BINDER != null && MediaScreen.AUDIO_SERVICE_BINDER.getAudioTitle() != null ? MediaScreen.AUDIO_SERVICE_BINDER.getAudioTitle() : "");
            mSubtitle.setText(MediaScreen.AUDIO_SERVICE_BINDER != null && MediaScreen.AUDIO_SERVICE_BINDER.getAudioSubtitle() != null ? MediaScreen.AUDIO_SERVICE_BINDER.getAudioSubtitle() : "");

            //Notification update
            if (!DeviceUtils.isAppOnForeground(mContext)) {//Only notificate if app is on background
                // The audio notification is refreshed only when the app is not in the foreground.
                MediaScreen currentActivity = ((RneApp) mContext).getCurrentActivity();
                AudioNotificationUtils.updateAudioNotification(currentActivity);
            }

        }
    }

    /**
     * Adopts an item reported by a cast session as the binder's current audio. The
     * downloaded-podcast state and the audio playlist are cleared, the live flag, title and image
     * are derived from the item, and the bar is refreshed. mediaItem is dereferenced without a
     * null check.
     */
    @Override
    public void onChromecastInfoReceived(ApiItem mediaItem, List<ApiItem> playList) {
        if (MediaScreen.AUDIO_SERVICE_BINDER != null) {

            MediaScreen.AUDIO_SERVICE_BINDER.setIsLocalAudio(false);
            MediaScreen.AUDIO_SERVICE_BINDER.setPodcastDownloaded(null);
            MediaScreen.AUDIO_SERVICE_BINDER.setPodcastDownloadedPlayList(null);
            MediaScreen.AUDIO_SERVICE_BINDER.setPodcastDownloadedPath(null);
            MediaScreen.AUDIO_SERVICE_BINDER.setAudioItem(mediaItem);
            MediaScreen.AUDIO_SERVICE_BINDER.setAudioPlayList(null);

            if (MemoryStorage.getEstructura() != null) {
                String radioliveId = MemoryStorage.getEstructura().getRadio() != null ? MemoryStorage.getEstructura().getRadio().getRadioLiveAssetID() : null;
                // The live flag uses a case-sensitive equals against the radio live asset id,
                // while the title branch below compares case-insensitively.
                MediaScreen.AUDIO_SERVICE_BINDER.setAudioLive(radioliveId != null && mediaItem.getId() != null && radioliveId.equals(mediaItem.getId()));

                // For the live radio asset the title and subtitle come from the program currently
                // airing in NowAndNextView. Otherwise a non-empty item title is used for both
                // title and subtitle, and an empty title leaves the previous values in the binder.
                if (MemoryStorage.getEstructura().getRadio() != null && MemoryStorage.getEstructura().getRadio().getRadioLiveAssetID() != null && MemoryStorage.getEstructura().getRadio().getRadioLiveAssetID().equalsIgnoreCase(mediaItem.getId()) && NowAndNextView.getActualProgram() != null) {

                    String programNow = NowAndNextView.getActualProgram().getNombre();
                    String presentadorNow = NowAndNextView.getActualProgram().getPresentador();

                    MediaScreen.AUDIO_SERVICE_BINDER.setAudioTitle(programNow);
                    MediaScreen.AUDIO_SERVICE_BINDER.setAudioSubtitle(presentadorNow);

                } else if (!StringUtils.isNullOrEmpty(mediaItem.getTitle())) {
                    MediaScreen.AUDIO_SERVICE_BINDER.setAudioTitle(mediaItem.getTitle());
                    MediaScreen.AUDIO_SERVICE_BINDER.setAudioSubtitle(mediaItem.getTitle());
                }

                // Video items get their artwork from the video image resizer; every other content
                // type, null included, uses the audio image resizer.
                if (mediaItem.getContentType() != null && "video".equals(mediaItem.getContentType())) {
                    MediaScreen.AUDIO_SERVICE_BINDER.setAudioImageUri(ImageUtils.getVideoImageUrlResizer(mediaItem.getId()));
                } else {
                    MediaScreen.AUDIO_SERVICE_BINDER.setAudioImageUri(ImageUtils.getAudioImageUrlResizer(mediaItem.getId()));
                }

                // refreshState runs only when the in-memory structure is present; without it the
                // binder is updated but the bar is not redrawn.
                refreshState();
            }
        }
    }

    /**
     * Detaches only from player events; binder status callbacks registered through
     * registerListener stay in place.
     */
    @UiThread
    public void removeAudioPlayerListener() {
        if (MediaScreen.AUDIO_SERVICE_BINDER != null) {
            MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().removeListener(this);
        }
    }

    /**
     * Redraws the bar from the binder's current state and registers again as a listener. It is
     * used when the bar becomes visible again or the audio source changes under it.
     */
    @UiThread
    public void refreshState() {
        if (MediaScreen.AUDIO_SERVICE_BINDER != null) {
            // A destroyed audio session only hides the bar and does not register listeners again.
            if (MediaScreen.AUDIO_SERVICE_BINDER.isAudioDestroyed()) {
                setVisibleView(false);
            } else {
                setVisibleView(true);
                setInfo();

                // Loading is forced off, so the button is shown and the spinner hidden even if the
                // player has not yet reported ready.
                isLoading = false;
                mLoading.setVisibility(isLoading() ? VISIBLE : GONE);
                mBtn.setVisibility(isLoading() ? GONE : VISIBLE);
                // The progress max is the duration in milliseconds, matching the positions written
                // by setCurrentTimeAudioInfo.
                mProgress.setMax((int) MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getDuration());
                mProgress.setVisibility(MediaScreen.AUDIO_SERVICE_BINDER.isAudioLive() ? GONE : VISIBLE);
                setCurrentTimeAudioInfo();

                // Paused locally and not casting means timers stop and the play icon shows.
                // Otherwise the sent milestone flags are rebuilt from the current position before
                // the ticker restarts, so milestones already passed are not sent again.
                if (!MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady() && !MediaScreen.isCastPlaying()) {
                    stopProgressHandler();
                    mBtn.setImageResource(R.drawable.audio_btn_play);
                } else {
                    handleProgressStatsSent();
                    runProgressHandler();
                    mBtn.setImageResource(R.drawable.audio_btn_pause);
                }

                // Removing before adding keeps this view registered at most once on the player;
                // the binder registration is made again as well.
                MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().removeListener(this);
                MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().addListener(this);
                MediaScreen.AUDIO_SERVICE_BINDER.registerListener(this);
            }
        }
    }

    /**
     * Rebuilds the four milestone flags from the current position. At position 0 the flags are
     * left as they are.
     */
    private void handleProgressStatsSent() {
        if (MediaScreen.AUDIO_SERVICE_BINDER != null) {
            int currentProgress = (int) MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition();
            int totalProgress = (int) MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getDuration();

            if (currentProgress != 0) {
                // Each flag uses a strict greater-than. For example, 1800000 ms of 3600000 ms
                // gives 50, which sets the 25% flag but not the 50% flag, so the ticker can still
                // send "50".
                int percent = (int) (((double) currentProgress / totalProgress) * 100);

                MediaScreen.AUDIO_SERVICE_BINDER.setSend25Percent(percent > 25);
                MediaScreen.AUDIO_SERVICE_BINDER.setSend50Percent(percent > 50);
                MediaScreen.AUDIO_SERVICE_BINDER.setSend75Percent(percent > 75);
                MediaScreen.AUDIO_SERVICE_BINDER.setSend90Percent(percent > 90);
            }
        }
    }

    /**
     * Reads the static flag, so it reports loading for any instance whenever any instance set it.
     */
    public boolean isLoading() {
        return isLoading;
    }

    /**
     * A tap on the bar is ignored while loading. Otherwise it opens the cast expanded controller
     * if the cast session has content, and the local expanded screen if not.
     */
    @Override
    public void onClick(View v) {
        if (!isLoading()) {
            if (MediaScreen.castHasContent()) {
                MediaScreen.startCastExpandedController();
            } else {
                // FLAG_ACTIVITY_NEW_TASK is needed because mContext is the application context,
                // not an activity.
                AudioPlayerExpandedScreen_.intent(mContext).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
            }
        }
    }

    /**
     * Only switches between VISIBLE and GONE; a bar set to INVISIBLE is left unchanged by either
     * call.
     */
    public void setVisibleView(boolean isVisible) {
        if (isVisible && View.GONE == getVisibility()) {
            setVisibility(View.VISIBLE);
        } else if (!isVisible && View.VISIBLE == getVisibility()) {
            setVisibility(View.GONE);
        }
    }

    /**
     * Called when the audio session is torn down. It sends the "finreproduccion" statistic with
     * the last position, saves the resume point while the item is still available, then resets and
     * hides the bar.
     */
    @Override
    public void listenerDestroy() {

        //Audio finish stats
        if (MediaScreen.AUDIO_SERVICE_BINDER != null)
            StatsManagerUtils.sendRFStats(mContext.getApplicationContext(), MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem(), null, (int) MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition(), "finreproduccion");

        // Saving has to happen before resetView, while the binder still holds the item and the
        // player position.
        insertOrUpdateKeepWatching();
        resetView();
        setVisibleView(false);
    }

    /**
     * Feeds completion into the same path as a player end event, so playlist continuation and
     * stop-and-rewind behave the same for both sources of the event.
     */
    @Override
    public void onAudioCompletion() {
        onPlayerStateChanged(false, Player.STATE_ENDED);
    }

    /**
     * Stores the resume point for on-demand items only; live audio and a missing item are skipped.
     * The last argument, 1, is the same type value that onPlayerStateChanged uses when it reads
     * the entry back.
     */
    private void insertOrUpdateKeepWatching() {
        if (MediaScreen.AUDIO_SERVICE_BINDER != null && MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem() != null && !MediaScreen.AUDIO_SERVICE_BINDER.isAudioLive()) {

            int percent = 0;
            try {
                // Integer long arithmetic, so the result is truncated. For example, 30000 ms of
                // 120000 ms gives 3000000 / 120000 = 25. A zero duration throws
                // ArithmeticException, which leaves percent at 0.
                percent = (int) ((100 * MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition()) / MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getDuration());
            } catch (ArithmeticException e) {
                // Duration is zero: keep percent at 0
            }
            // The stored values are the item id, its program reference, the percentage, the raw
            // position in milliseconds and the current time in epoch milliseconds.
            KeepWatchingUtils.insertOrUpdateKeepWatching(MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem().getId(), MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem().getProgramRef(), null, percent, MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition(), DateTime.now().getMillis(), 1);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        /**
         * playWhenReady	Whether playback will proceed when ready.
         |	playbackState	One of the STATE constants.
         */

        if (Player.STATE_ENDED == playbackState && isMediaPlayerIsPrepared) {
            if (MediaScreen.AUDIO_SERVICE_BINDER != null) {

                // Cleared first so that repeated STATE_ENDED events for the same audio do not run
                // this branch again.
                isMediaPlayerIsPrepared = false;
                // Continuous play is read from a preference that defaults to false; when it is
                // off, the audio always stops at its end.
                boolean isContinuousPlay = PreferencesManager.getBoolean("com.sytenex.radio.playback_key", false);
                // Finished Audio
                boolean stopAudio = false;

                // With no current activity the next item cannot be started and stopAudio stays
                // false, so the player is not paused or rewound either.
                MediaScreen currentActivity = ((RneApp) mContext).getCurrentActivity();
                if (currentActivity != null) {
                    if (isContinuousPlay && MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayList() != null && !MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayList().isEmpty()) {
                        // Plays the entry after the current item while one exists. With 3 entries
                        // and the current one at index 1, 1 < 2 starts index 2; at index 2
                        // playback stops. If the item is not in the list, indexOf gives -1 and the
                        // first entry plays.
                        if (MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayList().indexOf(MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem()) < MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayList().size() - 1) {
                            ZtnerUtils.getInstance(mContext, currentActivity).resolveAudioUrl(currentActivity, MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayList().get(MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayList().indexOf(MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem()) + 1), MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayList(), false);
                        } else {
                            stopAudio = true;
                        }
                    } else if (isContinuousPlay && MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList() != null && !MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().isEmpty()) {
                        // Downloaded playlists follow the same next-entry rule, playing the next
                        // podcast from its local file path through the current activity.
                        if (MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().indexOf(MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloaded()) < MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().size() - 1) {
                            PodcastDownloaded podcast = MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().get(MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().indexOf(MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloaded()) + 1);
                            currentActivity.playPodcastDownloaded(podcast, PodcastUtils.getPodcastDownloadedFilePath(mContext, podcast.getItemId()), MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList());
                        } else {
                            stopAudio = true;
                        }
                    } else {
                        stopAudio = true;
                    }
                }

                // Stopping pauses the player, rewinds it to the start and redraws the bar, which
                // then shows the play icon.
                if (stopAudio) {
                    MediaScreen.AUDIO_SERVICE_BINDER.pause();
                    MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().seekTo(0);
                    refreshState();
                }

            }
        } else if (playWhenReady && Player.STATE_READY == playbackState && !isMediaPlayerIsPrepared && MediaScreen.AUDIO_SERVICE_BINDER != null) {

            //Notification update
            if (!DeviceUtils.isAppOnForeground(mContext)) {//Only notificate if app is on background
                MediaScreen currentActivity = ((RneApp) mContext).getCurrentActivity();
                AudioNotificationUtils.updateAudioNotification(currentActivity);
            }

            // The first-ready setup: clears loading, swaps the spinner for the button, sets the
            // progress max to the duration and starts the timers.
            isMediaPlayerIsPrepared = true;
            isLoading = false;
            mLoading.setVisibility(View.GONE);
            mBtn.setVisibility(View.VISIBLE);
            mProgress.setMax((int) MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getDuration());
            runProgressHandler();

            mBtn.setImageResource(R.drawable.audio_btn_pause);
            // When a cast session is connected, the local player is not told to play.
            if (!MediaScreen.isCastConnected()) MediaScreen.AUDIO_SERVICE_BINDER.play();

            //KeepWatchingPodcast
            if (MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem() != null) {
                // Resumes from the saved keep-watching entry of type 1 unless it was at 98% or
                // more, in which case the audio starts from the beginning. Because
                // isMediaPlayerIsPrepared is already set, this seek happens once per preparation.
                KeepWatching item = KeepWatchingUtils.getKeepWatching(MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem().getId(), 1);
                if (item != null && item.getPercent() < 98) {
                    MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().seekTo(item.getPosition());
                }
            }
        }
    }

    /**
     * Clears the loading and prepared flags and shows a non-cancelable error dialog. Any exception
     * here, such as one from building the dialog, is swallowed, so the dialog may not appear.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        try {
            isLoading = false;
            isMediaPlayerIsPrepared = false;
            // The dialog is built only once and reused until it is dismissed, so repeated errors
            // do not stack dialogs.
            if (mErrorDialog == null) {
                AudioPlayer selfAudioPlayer = this;
                // The dialog is attached to the current activity from RneApp, since a dialog
                // cannot be shown from the application context held in mContext.
                mErrorDialog = new MaterialDialog.Builder(((RneApp) mContext).getCurrentActivity())
                        .title(R.string.alert)
                        .content(R.string.error_play_content)
                        .cancelable(false)
                        .positiveText(R.string.accept)
                        .onPositive((dialog, which) -> {
                            // Accepting notifies the binder's destroy listeners, stops playback
                            // and clears the current item, so this view's listenerDestroy hides
                            // the bar.
                            if (MediaScreen.AUDIO_SERVICE_BINDER != null) {
                                MediaScreen.AUDIO_SERVICE_BINDER.notifyDestroyListeners();
                                MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().setPlayWhenReady(false);
                                MediaScreen.AUDIO_SERVICE_BINDER.setAudioItem(null);
                            }
                        })
                        .dismissListener(dialog -> selfAudioPlayer.mErrorDialog = null)
                        .build();
            }
            // Calling show on a dialog that is already displayed just keeps it on screen.
            mErrorDialog.show();
        } catch (Exception ignore) {
        }
    }

}
