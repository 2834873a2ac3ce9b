package com.sytenex.radio.Screen.PlayerCore;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;
import com.mux.stats.sdk.core.model.CustomerPlayerData;
import com.mux.stats.sdk.core.model.CustomerVideoData;
import com.mux.stats.sdk.muxstats.MuxStatsExoPlayer;
import com.qintong.library.InsLoadingView;
import com.sytenex.radio.Database.Tables.KeepWatching;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Screen.PlayerCore.subtitle.CaptionsView;
import com.sytenex.radio.Screen.SplashScreen_;
import com.sytenex.radio.Singleton.KeepWatchingReferences;
import com.sytenex.radio.Storage.Constants;
import com.sytenex.radio.Utils.KeepWatchingUtils;
import com.sytenex.radio.Utils.LogUtils;
import com.sytenex.radio.Utils.MarkCollectorUtils;
import com.sytenex.radio.Utils.StatsManagerUtils;
import com.sytenex.radio.Utils.StreamTagManagerUtils;
import com.sytenex.radio.Widgets.RTVECastButton;
import com.sytenex.stats.StatsManage;
import com.sytenex.stats.StreamTagManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import pl.droidsonroids.casty.Casty;

/**
 * Implements every listener it needs itself, so seek bar drags, system UI changes, caption load
 * results, ZtnerUtils resolution callbacks, cast connection changes and ExoPlayer events all
 * arrive as methods of this activity; the helpers called from onCreate register it with each
 * source.
 */
public class PlayerCoreActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnSystemUiVisibilityChangeListener, CaptionsView.CaptionsViewLoadListener, ZtnerUtils.ZtnrListener, Casty.OnConnectChangeListener, Player.EventListener {

    /**
     * Seconds left in the next-video countdown. configureNextVideo sets it to 3 and
     * mBackCountRunnable counts it down once per second.
     */
    private int mBackCountSecond;
    /**
     * The handler and runnable are kept as fields so that clickNextVideoToPlay and finalizePlayer
     * can remove a pending tick before it fires the automatic next click.
     */
    private Handler mBackCountHandler;
    private Runnable mBackCountRunnable;

    //Player configuration
    public static final String PARAMETER_VIDEO_CORE_EXTRA = "player_core.parameter_video_core";
    /**
     * Intent extra keys that getParameterExtras reads. The playlist must arrive as a Serializable
     * List<VideoCore>, because it is cast without a check.
     */
    public static final String PARAMETER_PLAY_LIST = "player_core.parameter_playlist";
    /**
     * When this extra is true, progress is written to keep-watching storage on exit and on track
     * change, and read back on the first STATE_READY to resume playback.
     */
    public static final String PARAMETER_SAVE_KEEP_WATCHING = "player_core.parameter_save_keep_watching";
    /**
     * Action string shared by the PiP PendingIntent and the IntentFilter of mPipReceiver, so a tap
     * on the PiP play/pause button reaches that receiver. The two must stay identical.
     */
    private static final String PIP_ACTION_MEDIA_CONTROL = "media_control";
    /**
     * Request code for the PiP broadcast PendingIntent. clickPipButton and updatePip use the same
     * code, so they address the same PendingIntent.
     */
    private static final int PIP_REQUEST_PLAY_PAUSE = 1;

    // Mux stats
    private MuxStatsExoPlayer mMuxStatsExoPlayer;

    //Last Video playing
    private VideoCore mLastVideoCore;
    /**
     * May be null, in which case the back and next buttons are hidden and an ended video closes
     * the screen instead of advancing.
     */
    private List<VideoCore> mLastPlayList;
    /**
     * Filled in onVideoResolved. Live stats send it, and onPlayerError probes its HTTP status to
     * tell a geo block from other failures.
     */
    private String mLastVideoUrl;
    /**
     * Handler that runs mProgressRunnable once a second while playback is active.
     * initProgressInfoHandler starts and stops it.
     */
    private Handler mProgressHandler;
    private Runnable mProgressRunnable;
    /**
     * Previous system UI flags, kept so onSystemUiVisibilityChange can detect the navigation bar
     * going from hidden to shown.
     */
    private int mLastSystemUIVisibility;
    /**
     * mEnterLeanback re-enters immersive full screen. resetHideTimer posts it 3 seconds after the
     * navigation bar reappears.
     */
    private final Handler mLeanBackHandler = new Handler();
    private final Runnable mEnterLeanback = () -> enableFullScreen(true);
    /**
     * Guard for insertOrUpdatekeepWatching: once true, no more saves happen. finalizePlayer sets
     * it after its final save so later calls (for example from onDestroy) do not save again.
     * clickBtnBackNext clears it before saving the item it leaves.
     */
    private boolean isInsertOrUpdateKeepWatching;
    /**
     * True from the first STATE_READY of the current video until playVideo or an error clears it.
     * resumeVideo, PiP entry and end-of-video handling all check it.
     */
    private boolean isMediaPlayerIsPrepared = false;

    //Saved parameters
    private boolean mSaveKeepWatching = false;

    //Components
    private PlayerView mPlayerView;
    private SimpleExoPlayer mPlayer;
    private ImageView mBtnNext, mBtnBack;
    private TextView mTime, mDuration, mTitle, mSubtitle;
    private AppCompatSeekBar mSeekBar;
    private View mButtonsLayout;
    private View mControlsLayout, mTopViewsLayout, mPlayerBg;
    /**
     * Whether the overlay controls are currently shown. setViewsVisibility acts only when the
     * requested state differs from this value.
     */
    private boolean isViewsVisibility = false;
    private InsLoadingView mProgressBar;
    private ImageView mBtnPlayPause;
    private ImageView mBtnSubtitles;
    private ImageView mBtnSkeepForeward;
    private ImageView mBtnSkeepBack;
    private RTVECastButton mCastButton;
    private CaptionsView mCaptionsView;
    private Casty mCasty;

    //Next Video Layout Components
    public View mNextVideoLayout;
    public TextView mNextVideoSeconds;
    public TextView mNextVideoTitle;
    public TextView mNextVideoSubtitle;
    public ImageView mNextVideoImage;

    // CountDownTimer for view hider.
    private CountDownTimer mHideViewsTimer;

    // PiP
    private ImageView mPipButton;
    /**
     * Non-null only while the activity is in PiP mode on API 26+. It is registered on PiP entry
     * and unregistered on exit.
     */
    private BroadcastReceiver mPipReceiver;

    // Media Player error or release
    private boolean mIsDestroyed = false;

    // Video flags
    private boolean isSend25Percent = false;
    /**
     * One-shot flags for the 25/50/75/90 percent viewing marks. resetPercentValues clears them for
     * each new video, so each mark is sent once per video.
     */
    private boolean isSend50Percent = false;
    private boolean isSend75Percent = false;
    private boolean isSend90Percent = false;
    /**
     * Never reset, so the end-of-playback stat goes out at most once per activity instance, even
     * across playlist items.
     */
    private boolean isPlayerEndStatSent = false;

    // ---------------------------------------------------------------
    // Push Notification Stats
    // ---------------------------------------------------------------

    private boolean mOpenedFromNotification = false;
    /**
     * Push-notification details taken from Intent extras. onCreate sends the open event only when
     * all three are non-null and non-empty.
     */
    public String mNotificationId, mNotificationSource, mBackendSendDate;

    /**
     * Call order matters here. setContentView must come before referenceViews. referenceViews must
     * come before setupCasty, which needs the cast button, and before
     * initMediaPlayerAndComponents, which needs the player view, captions view and seek bar. The
     * player must exist before playVideo, and sendStreamTagStats relies on mLastVideoCore having
     * been read from the extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_core_activity);

        // Asignamos la referencia de la activity
        Constants.LAST_PLAYER_CORE_ACTIVITY_OPEN = PlayerCoreActivity.this;

        //Pausamos el audio si se esta reproduciendo
        if (MediaScreen.AUDIO_SERVICE_BINDER != null && MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady())
            MediaScreen.AUDIO_SERVICE_BINDER.pause();

        // Insert in Keep Screen
        setKeepScreen(true);

        //Lets hide views
        setHideViewsCountDownTimer();
        enableFullScreen(true);
        // Listening to system UI changes lets a navigation bar revealed by the user hide itself
        // again through resetHideTimer.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);

        referenceViews();
        setupCasty();

        //Main player
        initMediaPlayerAndComponents();

        // getParameterExtras returns true only when a VideoCore extra was read. Without one,
        // playback never starts and a dialog whose only button closes the screen is shown.
        if (getParameterExtras()) {
            playVideo(mLastVideoCore, mLastPlayList);
            //Send to server Notification Open
            if (mNotificationId != null && !mNotificationId.isEmpty() && mNotificationSource != null && !mNotificationSource.isEmpty() && mBackendSendDate != null && !mBackendSendDate.isEmpty()) {
                sendOpenNotification(mNotificationId, mBackendSendDate, mNotificationSource);
            }
        } else {
            showErrorMessage(false);
        }

        //Lets Send StreamTag stats
        sendStreamTagStats();
    }

    /**
     * Creates the Casty instance, publishes it to MediaScreen's shared static, and registers this
     * activity so that onConnected can move playback to the cast device. It also binds the media
     * route button found in referenceViews.
     */
    private void setupCasty() {
        mCasty = Casty.create(this);
        MediaScreen.setCasty(mCasty);
        mCasty.setOnConnectChangeListener(this);
        mCasty.setUpMediaRouteButton(mCastButton);
    }

    /**
     * FLAG_KEEP_SCREEN_ON is added in onCreate and cleared in finalizePlayer, so the display stays
     * awake for the whole life of the player.
     */
    private void setKeepScreen(boolean isKeepScreen) {
        if (isKeepScreen) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Reads each extra only if its key is present, so missing keys leave the field defaults
     * untouched. Any exception, such as a ClassCastException from the unchecked casts, makes the
     * method return false. The result depends only on whether a VideoCore was obtained, not on the
     * playlist or notification extras.
     */
    private boolean getParameterExtras() {
        try {
            if (getIntent() != null && getIntent().getExtras() != null) {
                Bundle mBundle = getIntent().getExtras();

                if (mBundle.containsKey(PARAMETER_VIDEO_CORE_EXTRA))
                    mLastVideoCore = (VideoCore) getIntent().getSerializableExtra(PARAMETER_VIDEO_CORE_EXTRA);
                if (mBundle.containsKey(PARAMETER_PLAY_LIST))
                    mLastPlayList = (List<VideoCore>) getIntent().getSerializableExtra(PARAMETER_PLAY_LIST);
                if (mBundle.containsKey(PARAMETER_SAVE_KEEP_WATCHING))
                    mSaveKeepWatching = getIntent().getBooleanExtra(PARAMETER_SAVE_KEEP_WATCHING, false);
                //Obtener informacion de Push Notification si existe
                if (mBundle.containsKey("com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION"))
                    mOpenedFromNotification = mBundle.getBoolean("com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION");
                if (mBundle.containsKey("com.sytenex.radio.KEY_NOTIFICATION_ID"))
                    mNotificationId = mBundle.getString("com.sytenex.radio.KEY_NOTIFICATION_ID");
                if (mBundle.containsKey("com.sytenex.radio.KEY_NOTIFICATION_SOURCE"))
                    mNotificationSource = mBundle.getString("com.sytenex.radio.KEY_NOTIFICATION_SOURCE");
                if (mBundle.containsKey("com.sytenex.radio.KEY_BACKEND_SEND_DATE"))
                    mBackendSendDate = mBundle.getString("com.sytenex.radio.KEY_BACKEND_SEND_DATE");


                return mLastVideoCore != null;
            }
        } catch (Exception ex) {
            return false;
        }
        return false;
    }

    /**
     * Configurate de next video after finish this.
     */
    public void configureNextVideo() {
        // Hides the overlay, shows a card for the playlist entry after the current one and counts
        // down from 3 before clicking mBtnNext. Any exception, such as a null playlist or an index
        // past the end, closes the player through finalizePlayer.
        try {
            setViewsVisibility(false, true);

            // The next index is the current index plus one: current at index 2 of a 5-item list
            // gives item 3. If the current video is not found, the lookup returns -1 and index 0
            // is shown.
            VideoCore mNextVideo = mLastPlayList.get(getPositionOfVideoInPlaylist(mLastVideoCore) + 1);

            mNextVideoLayout.setVisibility(View.VISIBLE);
            mNextVideoLayout.startAnimation(AnimationUtils.loadAnimation(PlayerCoreActivity.this, R.anim.fade_in));

            mNextVideoTitle.setText(mNextVideo.getTitle());
            mNextVideoSubtitle.setText(mNextVideo.getSubtitle());
            if (mNextVideo.getImageVideoUrl() != null) {
                RNEGlide
                        .with(PlayerCoreActivity.this)
                        .load(mNextVideo.getImageVideoUrl())
                        .dontAnimate()
                        .placeholder(R.mipmap.ic_launcher)
                        .circleCrop()
                        .into(mNextVideoImage);
            }
            mNextVideoSeconds.setText(String.valueOf(3 + " " + getString(R.string.video_seconds)));

            // Countdown trace: the label starts at 3. After 1 s it shows 2, after 2 s 1, and after
            // 3 s 0, at which point the card fades out and the next click is performed. The
            // mIsDestroyed check stops ticks from touching views after onDestroy.
            mBackCountSecond = 3;
            mBackCountHandler = new Handler();
            mBackCountRunnable = () -> {
                runOnUiThread(() -> {
                    if (!mIsDestroyed) {
                        mBackCountSecond--;
                        mNextVideoSeconds.setText(String.valueOf(mBackCountSecond + " " + getString(R.string.video_seconds)));
                        // The runnable re-posts itself while seconds remain, so only one tick is
                        // ever pending; removeCallbacks on mBackCountRunnable cancels the whole
                        // countdown.
                        if (mBackCountSecond > 0) mBackCountHandler.postDelayed(mBackCountRunnable, 1000);
                        else  {
                            mNextVideoLayout.setVisibility(View.GONE);
                            mNextVideoLayout.startAnimation(AnimationUtils.loadAnimation(PlayerCoreActivity.this, R.anim.fade_out));
                            // Performs a click on mBtnNext, the same path a manual tap takes.
                            mBtnNext.performClick();
                        }
                    }
                });
            };
            mBackCountHandler.postDelayed(mBackCountRunnable, 1000);
        } catch (Exception ex) { finalizePlayer(); }
    }

    /**
     * The layout flags are always set, so content is laid out under the system bars whether they
     * show or not. Only enable adds the hide flags, and IMMERSIVE_STICKY (KitKat and later) makes
     * bars swiped into view hide again on their own.
     */
    protected void enableFullScreen(boolean enable) {
        int newUiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (enable) {
            newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

    /**
     * Builds the progress runnable, the single ExoPlayer and the listener wiring. The player is
     * created once per activity, and playVideo later reuses it for each item through a new
     * prepare.
     */
    private void initMediaPlayerAndComponents() {
        mProgressHandler = new Handler();
        mProgressRunnable = () -> {
            if (mPlayer != null && mPlayer.getPlayWhenReady()) {

                // The remaining time is position minus duration, which is negative;
                // getVideoFormattedMillis drops the sign. Example: position 65 000 of 125 000 ms
                // gives -60 000, shown as "- 00:01:00".
                mDuration.setText(String.valueOf("- " + getVideoFormattedMillis(mPlayer.getCurrentPosition() - mPlayer.getDuration())));
                mTime.setText(getVideoFormattedMillis(mPlayer.getCurrentPosition()));
                mSeekBar.setProgress((int) mPlayer.getCurrentPosition());
                mSeekBar.setMax((int) mPlayer.getDuration());
                // The buffered share is scaled to the seek bar range: 40 percent buffered of a 120
                // 000 ms max gives a secondary progress of 48 000.
                float percent = mPlayer.getBufferedPercentage() / 100f;
                int duration = (int) (mSeekBar.getMax() * percent);
                mSeekBar.setSecondaryProgress(duration);
                if (!mLastVideoCore.isLive()) {
                    // Percent watched, based on the seek bar max set just above. Example: 30 000
                    // of 120 000 ms gives 25.
                    int percentView = (int) ((mPlayer.getCurrentPosition() * 100) / mSeekBar.getMax());

                    String percentText = null;
                    // The else-if chain sends at most one mark per tick. After a seek from 10 to
                    // 80 percent, "25" goes out on this tick, "50" on the next and "75" on the one
                    // after. The 90 percent threshold is reported with the label "finish".
                    if (percentView >= 25 && !isSend25Percent) {
                        percentText = "25";
                        isSend25Percent = true;
                    } else if (percentView >= 50 && !isSend50Percent) {
                        percentText = "50";
                        isSend50Percent = true;
                    } else if (percentView >= 75 && !isSend75Percent) {
                        percentText = "75";
                        isSend75Percent = true;
                    } else if (percentView >= 90 && !isSend90Percent) {
                        percentText = "finish";
                        isSend90Percent = true;
                    }

                    if (percentText != null) {
                        StatsManagerUtils.sendRFStats(getApplicationContext(), mLastVideoCore.getVideoItem(),  mLastVideoCore.getSeason(), percentText, mLastVideoCore.isLive());
                        MarkCollectorUtils.initMarkCollectorPlayer(PlayerCoreActivity.this, percentText, mLastVideoCore.getVideoItem(), PlayerCoreActivity.class, mPlayer);
                    }
                }
            }
            // Reschedules unconditionally, so once started the loop keeps running every second
            // until initProgressInfoHandler(false) removes it. While paused it only skips the
            // body.
            initProgressInfoHandler(true);
        };

        getWindow().setFormat(PixelFormat.UNKNOWN);
        mPlayer = new SimpleExoPlayer.Builder(this).build();
        // The built-in controller is disabled because this screen drives playback through its own
        // buttons and seek bar.
        mPlayerView.setUseController(false);
        mPlayerView.setPlayer(mPlayer);
        mCaptionsView.setPlayer(mPlayer);
        // Registering the activity routes player state changes and errors to onPlayerStateChanged
        // and onPlayerError.
        mPlayer.addListener(this);
        mCaptionsView.setCaptionsViewLoadListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Looks up every view this activity touches. It must run before any other setup that reads
     * these fields.
     */
    private void referenceViews() {
        // Reference PiP Mode button and control
        mPipButton = findViewById(R.id.pipButton);
        mBtnSubtitles = findViewById(R.id.btn_subtitles);
        mCaptionsView = findViewById(R.id.subs_box);
        mPlayerBg = findViewById(R.id.player_bg);

        mCastButton = findViewById(R.id.castButton);
        // The cast button gets a drawable taken from the media router theme and tinted white,
        // replacing its default remote indicator.
        Drawable drawable = getMediaRouteButtonDrawable(this);
        DrawableCompat.setTint(drawable, Color.parseColor("#FFFFFF"));
        mCastButton.setRemoteIndicatorDrawable(drawable);

        // Reference MediaController components
        mBtnSkeepBack = findViewById(R.id.btn_skeep_back);
        mBtnSkeepForeward = findViewById(R.id.btn_skeep_foreward);
        mBtnNext = findViewById(R.id.btn_next);
        mBtnBack = findViewById(R.id.btn_back);
        mPlayerView = findViewById(R.id.player_view);
        mProgressBar = findViewById(R.id.progress);
        mTitle = findViewById(R.id.title);
        mSubtitle = findViewById(R.id.subtitle);
        mTime = findViewById(R.id.time);
        mDuration = findViewById(R.id.duration);
        mBtnPlayPause = findViewById(R.id.btn_play_pause);
        mSeekBar = findViewById(R.id.seekbar);
        mButtonsLayout = findViewById(R.id.buttons_layout);
        mControlsLayout = findViewById(R.id.controls_layout);
        mTopViewsLayout = findViewById(R.id.top_views_layout);

        // Reference Next Video Layout Component
        mNextVideoImage = findViewById(R.id.player_next_video_img);
        mNextVideoLayout = findViewById(R.id.player_next_video_layout);
        mNextVideoSeconds = findViewById(R.id.player_next_video_seconds);
        mNextVideoTitle = findViewById(R.id.player_next_video_title);
        mNextVideoSubtitle = findViewById(R.id.player_next_video_subtitle);
    }

    /**
     * Reads the MediaRouteButton styleable under a MediaRouter-themed context wrapper. The
     * drawable is taken out before recycle(), because a TypedArray must not be used after it is
     * recycled.
     */
    private Drawable getMediaRouteButtonDrawable(Context context) {
        // Use the Theme_MediaRouter theme to obtain a context that is styled with a theme
        Context contextTheme = new ContextThemeWrapper(context, R.style.Theme_MediaRouter);
        TypedArray styledAttributes = contextTheme.obtainStyledAttributes(null, androidx.mediarouter.R.styleable.MediaRouteButton, R.attr.mediaRouteButtonStyle, 0);
        Drawable drawable = styledAttributes.getDrawable(2);
        styledAttributes.recycle();
        return drawable;
    }

    /**
     * Closes the player screen through finalizePlayer, which also finishes the activity.
     */
    public void clickBtnScreenBack(View view) {
        finalizePlayer();
    }

    /**
     * The subtitle button's tag holds the on/off state as an object and is read back by string
     * parsing. Turning captions on only requests the SubRip file; the tag becomes true later in
     * onCaptionLoadSuccess, so a failed load leaves it off. Turning them off clears the source and
     * resets the tag at once. The stat is sent before the toggle whatever the state, and nothing
     * toggles while the tag is null.
     */
    public void clickBtnSubtitles(View view) {
        StatsManagerUtils.sendRFStats(getApplicationContext(), mLastVideoCore.getVideoItem(),  mLastVideoCore.getSeason(), "subtitulos");
        MarkCollectorUtils.initMarkCollectorPlayer(PlayerCoreActivity.this, "subtitulos", mLastVideoCore.getVideoItem(), PlayerCoreActivity.class, mPlayer);

        if (mBtnSubtitles.getTag() != null) {
            if (!Boolean.parseBoolean(String.valueOf(mBtnSubtitles.getTag()))) {
                if (mLastVideoCore != null && mLastVideoCore.getSubtitlesUrl() != null) {
                    mCaptionsView.setCaptionsSource(Uri.parse(mLastVideoCore.getSubtitlesUrl()), CaptionsView.CMime.SUBRIP);
                }
            } else {
                // Disable subs
                mCaptionsView.setCaptionsSource(null, null);

                mBtnSubtitles.setTag(false);
                mBtnSubtitles.setImageResource(R.drawable.btn_subtitles_off);
            }
        }
    }

    /**
     * PiP needs API 24+ and a prepared player. On API 26+ it enters with one play/pause
     * RemoteAction whose icon and label match the current state; on API 24–25 it enters without
     * actions.
     */
    public void clickPipButton(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (mPlayer != null && isMediaPlayerIsPrepared) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    PictureInPictureParams.Builder pipBuilder = new PictureInPictureParams.Builder();
                    List<RemoteAction> actions = new ArrayList<>();

                    // The broadcast carries PIP_ACTION_MEDIA_CONTROL, which mPipReceiver catches
                    // while in PiP to toggle playback.
                    PendingIntent intentPlayPause = PendingIntent.getBroadcast(this, PIP_REQUEST_PLAY_PAUSE, new Intent(PIP_ACTION_MEDIA_CONTROL), 0);
                    Icon iconPlayPause = Icon.createWithResource(this, mPlayer.getPlayWhenReady() ? R.drawable.btn_pause : R.drawable.btn_play_expanded_player);

                    actions.add(new RemoteAction(iconPlayPause, mPlayer.getPlayWhenReady() ? getString(R.string.pause) : getString(R.string.play), mPlayer.getPlayWhenReady() ? getString(R.string.pause) : getString(R.string.play), intentPlayPause));

                    // Assign the actions
                    pipBuilder.setActions(actions);
                    // Enter!
                    enterPictureInPictureMode(pipBuilder.build());
                } else {
                    enterPictureInPictureMode();
                }
            }
        }
    }

    /**
     * Rebuilds the single PiP action after playWhenReady changes, so the PiP window shows pause
     * while playing and play while paused. setPictureInPictureParams updates the window already
     * open.
     */
    private void updatePip() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PictureInPictureParams.Builder pipBuilder = new PictureInPictureParams.Builder();
            List<RemoteAction> actions = new ArrayList<>();

            PendingIntent intentPlayPause = PendingIntent.getBroadcast(this, PIP_REQUEST_PLAY_PAUSE, new Intent(PIP_ACTION_MEDIA_CONTROL), 0);
            Icon iconPlayPause = Icon.createWithResource(this, mPlayer.getPlayWhenReady() ? R.drawable.btn_pause : R.drawable.btn_play_expanded_player);

            actions.add(new RemoteAction(iconPlayPause, mPlayer.getPlayWhenReady() ? getString(R.string.pause) : getString(R.string.play), mPlayer.getPlayWhenReady() ? getString(R.string.pause) : getString(R.string.play), intentPlayPause));

            // Assign the actions
            pipBuilder.setActions(actions);
            setPictureInPictureParams(pipBuilder.build());
        }
    }

    /**
     * Taps are ignored while the loading indicator is visible. Otherwise the tap toggles the
     * overlay, starting the 2-second auto-hide timer when showing it and cancelling the timer when
     * hiding it.
     */
    public void clickRootLayout(View view) {
        if (View.GONE == mProgressBar.getVisibility()) {

            if (mHideViewsTimer != null)
                if (!isViewsVisibility) mHideViewsTimer.start();
                else mHideViewsTimer.cancel();

            setViewsVisibility(!isViewsVisibility, true);
        }
    }

    /**
     * Two-second timer whose ticks are unused. Its only effect is hiding the overlay when it
     * finishes.
     */
    private void setHideViewsCountDownTimer() {
        mHideViewsTimer = new CountDownTimer(2000, 500) {
            @Override
            public void onTick(long millisUntilFinished) { }
            @Override
            public void onFinish() {
                setViewsVisibility(false, true);
            }
        };
    }

    /**
     * Click next video to play
     * @param view
     */
    public void clickNextVideoToPlay(View view) {
        // Cancels the pending countdown tick first, so the automatic next click cannot fire a
        // second time after this manual one.
        if (mBackCountHandler != null)
            mBackCountHandler.removeCallbacks(mBackCountRunnable);

        mNextVideoLayout.setVisibility(View.GONE);
        mNextVideoLayout.startAnimation(AnimationUtils.loadAnimation(PlayerCoreActivity.this, R.anim.fade_out));
        mBtnNext.performClick();
    }

    /**
     * Declining the next video closes the whole player instead of staying on the ended one.
     */
    public void clickCancelNextVideoToPlay(View view) {
        finalizePlayer();
    }

    /**
     * Perform click on Skeep Foreward and Back button
     */
    public void clickBtnSkeepForewardAndBack(View view) {
        // Resumes first if paused, then seeks 30 000 ms back or forward from the current position.
        // The stat label is sent as written regardless of the step size.
        if (mPlayer != null) {
            if (!mPlayer.getPlayWhenReady()) resumeVideo();

            String stat;
            if (R.id.btn_skeep_back == view.getId()) {
                stat = "retroceder10";
                mPlayer.seekTo(mPlayer.getCurrentPosition() - (30 * 1000));
            } else {
                stat = "avanzar10";
                mPlayer.seekTo(mPlayer.getCurrentPosition() + (30 * 1000));
            }
            StatsManagerUtils.sendRFStats(this, mLastVideoCore.getVideoItem(),  mLastVideoCore.getSeason(), stat, mLastVideoCore.isLive());
            MarkCollectorUtils.initMarkCollectorPlayer(PlayerCoreActivity.this, stat, mLastVideoCore.getVideoItem(), PlayerCoreActivity.class, mPlayer);
        }
    }

    /**
     * Perform click on play/pause button
     */
    public void clickBtnPlayPause(View view) {
        // Toggles play state from playWhenReady. The stat overload depends on the item: live sends
        // the resolved URL, on-demand sends the season and live flag.
        if (mPlayer != null) {
            String stat;
            if (mPlayer.getPlayWhenReady()) {
                stat = "pause";
                pauseVideo();
            } else {
                stat = "play";
                resumeVideo();
            }
            if (mLastVideoCore != null && mLastVideoCore.isLive()) {
                StatsManagerUtils.sendRFStats(this, mLastVideoCore.getVideoItem(), stat, mLastVideoUrl);
                MarkCollectorUtils.initMarkCollectorPlayer(PlayerCoreActivity.this, stat, mLastVideoCore.getVideoItem(), PlayerCoreActivity.class, mPlayer);
            } else if (mLastVideoCore != null) {
                StatsManagerUtils.sendRFStats(this, mLastVideoCore.getVideoItem(), mLastVideoCore.getSeason(), stat, mLastVideoCore.isLive());
                MarkCollectorUtils.initMarkCollectorPlayer(PlayerCoreActivity.this, stat, mLastVideoCore.getVideoItem(), PlayerCoreActivity.class, mPlayer);
            }
        }
    }

    /**
     * Perform click on back and next video button
     */
    public void clickBtnBackNext(View view) {
        // Finds the current item by case-insensitive ID. With duplicate IDs the last match
        // decides. The current item's progress is saved before switching by clearing the save
        // guard. When saving is on, KeepWatchingReferences is pointed at the new item so later
        // saves go to it.
        if (mLastVideoCore != null && mLastPlayList != null) {
            int position = -1;
            for (int i = 0; i < mLastPlayList.size(); i++) {
                if (mLastVideoCore.getVideoId().equalsIgnoreCase(mLastPlayList.get(i).getVideoId())) {
                    if (R.id.btn_back == view.getId()) position = i - 1;
                    else position = i + 1;
                }
            }
            // Out-of-range targets are ignored. Example: in a 4-item list at index 3, next gives
            // 4, so nothing happens; at index 0, back gives -1, likewise.
            if (position >= 0 && position < mLastPlayList.size()) {
                isInsertOrUpdateKeepWatching = false;
                insertOrUpdatekeepWatching();

                if (mSaveKeepWatching)
                    KeepWatchingReferences.setApiItemByPlaylist(mLastPlayList.get(position).getVideoId());

                playVideo(mLastPlayList.get(position), mLastPlayList);
            }
        }
    }

    /**
     * Acts only on a real change, so the fade animation is not replayed. Showing the loader also
     * hides the overlay controls.
     */
    private void setProgressVisibility(boolean show) {
        if ((show && View.GONE == mProgressBar.getVisibility()) || (!show && View.VISIBLE == mProgressBar.getVisibility())) {
            mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressBar.startAnimation(AnimationUtils.loadAnimation(PlayerCoreActivity.this, show ? R.anim.fade_in : R.anim.fade_out));
            if (show) setViewsVisibility(false, true);
        }
    }

    /**
     * Does nothing when the state is unchanged. The seek controls are toggled only for on-demand
     * items, so they stay hidden for live ones. The buttons layout animates even when isAnimated
     * is false, and the PiP button is toggled only on devices that report the PiP feature.
     */
    private void setViewsVisibility(boolean isShow, boolean isAnimated) {
        if ((isViewsVisibility && !isShow) || (!isViewsVisibility && isShow)) {
            if (mLastVideoCore != null && !mLastVideoCore.isLive()) {
                mControlsLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
                if (isAnimated)
                    mControlsLayout.startAnimation(AnimationUtils.loadAnimation(PlayerCoreActivity.this, isShow ? R.anim.fade_in : R.anim.fade_out));
            }
            mPlayerBg.setVisibility(isShow ? View.VISIBLE : View.GONE);
            if (isAnimated)
                mPlayerBg.startAnimation(AnimationUtils.loadAnimation(PlayerCoreActivity.this, isShow ? R.anim.fade_in : R.anim.fade_out));
            mButtonsLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
            mButtonsLayout.startAnimation(AnimationUtils.loadAnimation(PlayerCoreActivity.this, isShow ? R.anim.fade_in : R.anim.fade_out));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                mPipButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
                if (isAnimated)
                    mPipButton.startAnimation(AnimationUtils.loadAnimation(PlayerCoreActivity.this, isShow ? R.anim.fade_in : R.anim.fade_out));
            }

            mTopViewsLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
            if (isAnimated)
                mTopViewsLayout.startAnimation(AnimationUtils.loadAnimation(PlayerCoreActivity.this, isShow ? R.anim.fade_in : R.anim.fade_out));
            mPlayerBg.setVisibility(isShow ? View.VISIBLE : View.GONE);
            if (isAnimated)
                mPlayerBg.startAnimation(AnimationUtils.loadAnimation(PlayerCoreActivity.this, isShow ? R.anim.fade_in : R.anim.fade_out));

            // The state is recorded after the views change, which keeps the next call's change
            // check accurate.
            isViewsVisibility = isShow;
        }
    }

    /**
     * Playing next video with the next threads, pass playList if exists and current Video.
     * @param videoCore
     * @param playList
     */
    public void playVideo(VideoCore videoCore, List<VideoCore> playList) {
        // Reset the fuckin percents
        resetPercentValues();

        // Reset video prepare
        isMediaPlayerIsPrepared = false;

        // The new item and playlist are stored first. Everything below, and the later resolution
        // and player callbacks, read these fields.
        this.mLastVideoCore = videoCore;
        this.mLastPlayList = playList;

        // The item's image is loaded, circle-cropped, into the loading indicator view shown while
        // the stream resolves.
        if (mLastVideoCore.getImageVideoUrl() != null) {
            RNEGlide
                    .with(PlayerCoreActivity.this)
                    .load(mLastVideoCore.getImageVideoUrl())
                    .placeholder(R.mipmap.ic_launcher)
                    .circleCrop()
                    .dontAnimate()
                    .into(mProgressBar);
        }

        // For live items the start stat uses mLastVideoUrl, which still holds the last resolved
        // URL (null on first play); the new URL only arrives later in onVideoResolved.
        if (mLastVideoCore.isLive()) {
            StatsManagerUtils.sendRFStats(getApplicationContext(), mLastVideoCore.getVideoItem(), "start", mLastVideoUrl);
            MarkCollectorUtils.initMarkCollectorPlayer(PlayerCoreActivity.this, "start", mLastVideoCore.getVideoItem(), PlayerCoreActivity.class, mPlayer);
        } else {
            StatsManagerUtils.sendRFStats(getApplicationContext(), mLastVideoCore.getVideoItem(),  mLastVideoCore.getSeason(), "start", mLastVideoCore.isLive());
            MarkCollectorUtils.initMarkCollectorPlayer(PlayerCoreActivity.this, "start", mLastVideoCore.getVideoItem(), PlayerCoreActivity.class, mPlayer);
        }

        // Reset Stream Tag values before.
        if (StreamTagManagerUtils.VOD_METADATA != null || StreamTagManagerUtils.LIVE_METADATA != null)
            StatsManage.createNewReducedRequirementsStreamingAnalyticsObj();

        // Stops the auto-hide timer and hides the overlay, then shows the loader, which stays up
        // until the first STATE_READY.
        if (mHideViewsTimer != null) mHideViewsTimer.cancel();
        setViewsVisibility(false, true);
        setProgressVisibility(true);

        mTitle.setText(videoCore.getTitle());
        mSubtitle.setText(videoCore.getSubtitle());
        // INVISIBLE keeps the subtitle button's layout space when the item has no subtitle URL.
        // The toggle always starts off for a new item.
        mBtnSubtitles.setVisibility(videoCore.getSubtitlesUrl() != null ? View.VISIBLE : View.INVISIBLE);
        mBtnSubtitles.setImageResource(R.drawable.btn_subtitles_off);
        mBtnSubtitles.setTag(false);
        mBtnPlayPause.setImageResource(R.drawable.btn_pause);
        mBtnPlayPause.setContentDescription(getString(R.string.radio_pause));

        // Back and next visibility follows the playlist position: index 0 hides back, the last
        // index hides next. An item not found (-1) shows both.
        if (mLastPlayList != null) {
            int position = getPositionOfVideoInPlaylist(mLastVideoCore);
            if ((mLastPlayList.size() - 1) == position) mBtnNext.setVisibility(View.INVISIBLE);
            else mBtnNext.setVisibility(View.VISIBLE);

            if (position == 0) mBtnBack.setVisibility(View.INVISIBLE);
            else mBtnBack.setVisibility(View.VISIBLE);
        } else {
            mBtnBack.setVisibility(View.GONE);
            mBtnNext.setVisibility(View.GONE);
        }

        // hide back - next button if is live.
        if (mLastVideoCore.isLive()) {
            // Live items hide all navigation and seek controls. setViewsVisibility skips
            // mControlsLayout for live items, so that layout stays hidden.
            mBtnBack.setVisibility(View.GONE);
            mBtnNext.setVisibility(View.GONE);
            mBtnSkeepForeward.setVisibility(View.GONE);
            mBtnSkeepBack.setVisibility(View.GONE);
            mControlsLayout.setVisibility(View.GONE);
        }
        // URL resolution runs on a new thread after a 1.5 s sleep. The result arrives through
        // onVideoResolved or onResolvingError.
        new Thread(() -> {
            try { Thread.sleep(1500); } catch (InterruptedException e) { e.printStackTrace(); }
            ZtnerUtils.getInstance(this, this).resolveVideoUrl(this, mLastVideoCore.getVideoId());
        }).start();
    }

    /**
     * Takes effect only for a prepared, paused player, so onResume cannot start playback before
     * the first STATE_READY. It restarts the progress loop.
     */
    public void resumeVideo() {
        if (mPlayer != null && !mPlayer.getPlayWhenReady() && isMediaPlayerIsPrepared) {
            mPlayer.setPlayWhenReady(true);
            mBtnPlayPause.setImageResource(R.drawable.btn_pause);
            mBtnPlayPause.setContentDescription(getString(R.string.radio_pause));
            initProgressInfoHandler(true);
        }
    }

    /**
     * Stops the progress loop. When stream-tag metadata exists, it also closes the current
     * playback segment with endOfPlayback.
     */
    public void pauseVideo() {
        if (mPlayer != null && mPlayer.getPlayWhenReady()) {
            mPlayer.setPlayWhenReady(false);
            mBtnPlayPause.setImageResource(R.drawable.btn_play_expanded_player);
            mBtnPlayPause.setContentDescription(getString(R.string.play_button));
            initProgressInfoHandler(false);

            if (StreamTagManagerUtils.VOD_METADATA != null || StreamTagManagerUtils.LIVE_METADATA != null)
                StatsManage.endOfPlayback();
        }
    }

    /**
     * Posts to the UI thread, so background threads such as the one in onPlayerError can call it.
     * It is skipped after onDestroy. The dialog cannot be cancelled: retry runs the full playVideo
     * for the current item again, and exit closes the player.
     */
    private void showErrorMessage(boolean canRetry) {
        runOnUiThread(() -> {
            if (!mIsDestroyed) {
                if (canRetry) {
                    new AlertDialog.Builder(PlayerCoreActivity.this)
                            .setTitle(R.string.alert)
                            .setMessage(R.string.multimedia_error)
                            .setCancelable(false)
                            .setPositiveButton(R.string.video_retry, (dialog, which) -> playVideo(mLastVideoCore, mLastPlayList))
                            .setNegativeButton(R.string.video_exit, (dialog, which) -> finalizePlayer())
                            .show();
                } else {
                    new AlertDialog.Builder(PlayerCoreActivity.this)
                            .setTitle(R.string.alert)
                            .setMessage(R.string.multimedia_error)
                            .setCancelable(false)
                            .setPositiveButton(R.string.video_exit, (dialog, which) -> finalizePlayer())
                            .show();
                }
            }
        });
    }

    /**
     * Geo-block dialog with separate messages for live and on-demand items. Its only button closes
     * the player.
     */
    private void showGeoErrorMessage() {
        runOnUiThread(() -> {
            if (!mIsDestroyed) {
                new AlertDialog.Builder(PlayerCoreActivity.this)
                        .setTitle(R.string.alert)
                        .setMessage(mLastVideoCore != null && mLastVideoCore.isLive() ? R.string.error_geo_play_content_live : R.string.error_geo_play_content)
                        .setCancelable(false)
                        .setPositiveButton(R.string.video_exit, (dialog, which) -> finalizePlayer())
                        .show();
            }
        });
    }

    /**
     * Saves only with a positive position and duration, saving enabled, the guard not set, and the
     * activity not destroyed. The percent is position*100/duration: 30 000 of 120 000 ms stores
     * 25, together with the raw position in ms and the current time in millis.
     */
    public void insertOrUpdatekeepWatching() {
        if (mPlayer != null && KeepWatchingReferences.getApiItem() != null) {
            if (mPlayer.getCurrentPosition() > 0 && mPlayer.getDuration() > 0 && mSaveKeepWatching && !isInsertOrUpdateKeepWatching && !mIsDestroyed) {
                KeepWatchingUtils.insertOrUpdateKeepWatching(KeepWatchingReferences.getApiItem().getId(),
                        KeepWatchingReferences.getApiItem().getProgramRef(),
                        KeepWatchingReferences.getSEASON() != null ? KeepWatchingReferences.getSEASON().getId() : null,
                        (int)(mPlayer.getCurrentPosition() * 100 / mPlayer.getDuration()),
                        mPlayer.getCurrentPosition(),
                        new DateTime().getMillis(),
                        0);
            }
        }
    }

    /**
     * Informational dialog shown when captions fail to load. Accepting does nothing further.
     */
    private void showSubtitlesErrorMessage() {
        if (!mIsDestroyed) {
            new AlertDialog.Builder(PlayerCoreActivity.this)
                    .setTitle(R.string.alert)
                    .setMessage(R.string.video_subtitles_error)
                    .setCancelable(false)
                    .setPositiveButton(R.string.video_accept, (dialog, which) -> { })
                    .show();
        }
    }

    /**
     * Schedules a tick 1 s ahead or removes pending ticks. Exceptions are swallowed, for example
     * when the handler has not been created yet.
     */
    private void initProgressInfoHandler(boolean isActive) {
        try {
            if (isActive) mProgressHandler.postDelayed(mProgressRunnable, 1000);
            else mProgressHandler.removeCallbacks(mProgressRunnable);
        } catch (Exception ignored) { }
    }

    /**
     * On API 24+ playback continues while in PiP and pauses otherwise. Below API 24 it always
     * pauses.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mIsDestroyed = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!isInPictureInPictureMode()) pauseVideo();
        } else {
            pauseVideo();
            pauseVideo();
        }
    }

    /**
     * finalizePlayer runs first, while the player is still alive, then the player is released. The
     * flag set last makes pending dialogs and countdown ticks skip their work.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        finalizePlayer();
        if (mPlayer != null) mPlayer.release();
        mIsDestroyed = true;
    }

    /**
     * finalizePlayer already sends the end stat, so the second call is stopped by
     * isPlayerEndStatSent. When the screen was opened from a notification, the splash screen is
     * launched after the back press.
     */
    @Override
    public void onBackPressed() {
        finalizePlayer();
        sendPlayEndStats();
        super.onBackPressed();

        // Manage "superhack" if is open JUST FROM PUSH NOTIFICATION
        if (mOpenedFromNotification) SplashScreen_.intent(PlayerCoreActivity.this).start();
    }

    /**
     * Playback restarts only if the player is already prepared and paused, because resumeVideo
     * checks both.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mIsDestroyed = false;
        resumeVideo();
    }

    /**
     * Splits milliseconds into hours, the minutes left after whole hours and the seconds left
     * after whole minutes. Example: 3 725 000 ms gives 1 h, 62−60=2 min, 3725−3720=5 s, shown as
     * "01:02:05". abs() lets negative remaining times print without signs. Hours do not wrap at
     * 24.
     */
    private String getVideoFormattedMillis(long millis) {
        return String.format(Locale.getDefault(), "%02d:%02d:%02d",
                Math.abs(TimeUnit.MILLISECONDS.toHours(millis)),
                Math.abs(TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))),
                Math.abs(TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
    }

    /**
     * Only user drags seek. Calls to setProgress from the progress loop report fromUser false and
     * are ignored.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            mPlayer.seekTo(progress);
            mTime.setText(getVideoFormattedMillis(mPlayer.getCurrentPosition()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    /**
     * One "seeking" stat per completed drag, sent when the finger lifts rather than on each
     * progress change.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        StatsManagerUtils.sendRFStats(getApplicationContext(), mLastVideoCore.getVideoItem(),  mLastVideoCore.getSeason(), "seeking");
        MarkCollectorUtils.initMarkCollectorPlayer(PlayerCoreActivity.this, "seeking", mLastVideoCore.getVideoItem(), PlayerCoreActivity.class, mPlayer);
    }

    /**
     * The flag makes this one-shot per activity. For on-demand items the current position in
     * milliseconds is sent as an int.
     */
    private void sendPlayEndStats() {
        if (!isPlayerEndStatSent && mLastVideoCore != null) {
            isPlayerEndStatSent = true;
            if (mLastVideoCore.isLive()) {
                StatsManagerUtils.sendRFStats(this, mLastVideoCore.getVideoItem(), "finreproduccion", mLastVideoUrl);
                MarkCollectorUtils.initMarkCollectorPlayer(PlayerCoreActivity.this, "finreproduccion", mLastVideoCore.getVideoItem(), PlayerCoreActivity.class, mPlayer);
            } else {
                StatsManagerUtils.sendRFStats(this, mLastVideoCore.getVideoItem(), mLastVideoCore.getSeason(), (int) mPlayer.getCurrentPosition(), "finreproduccion");
                MarkCollectorUtils.initMarkCollectorPlayer(PlayerCoreActivity.this, "finreproduccion", mLastVideoCore.getVideoItem(), PlayerCoreActivity.class, mPlayer);
            }
        }
    }

    /**
     * Reacts only when the hide-navigation flag goes from set to cleared, meaning the bar just
     * appeared. It then schedules a return to immersive mode.
     */
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if ((mLastSystemUIVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0 &&
                (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            resetHideTimer();
        }
        mLastSystemUIVisibility = visibility;
    }

    /**
     * The pending callback is removed before posting, so repeated reveals keep a single 3-second
     * timer.
     */
    private void resetHideTimer() {
        mLeanBackHandler.removeCallbacks(mEnterLeanback);
        mLeanBackHandler.postDelayed(mEnterLeanback, 3000);
    }

    /**
     * A tag of true marks captions as on. clickBtnSubtitles reads it on the next tap to decide
     * whether to turn them off.
     */
    @Override
    public void onCaptionLoadSuccess(@Nullable String cues, int language) {
        mBtnSubtitles.setTag(true);
        mBtnSubtitles.setImageResource(R.drawable.btn_subtitles);
    }

    /**
     * Shows the error dialog and resets the toggle to off, so the next tap tries loading again.
     */
    @Override
    public void onCaptionLoadFailed(Throwable error, @Nullable String cues, int language) {
        showSubtitlesErrorMessage();
        mBtnSubtitles.setTag(false);
        mBtnSubtitles.setImageResource(R.drawable.btn_subtitles_off);
    }

    /**
     * Exact, case-sensitive ID match returning the first index found. It returns -1 for a null or
     * empty playlist, a null item or ID, or no match.
     */
    private int getPositionOfVideoInPlaylist(VideoCore videoCore) {
        if (mLastPlayList != null && !mLastPlayList.isEmpty() && videoCore != null && videoCore.getVideoId() != null) {
            for (int i = 0; i < mLastPlayList.size(); i++)
                if (mLastPlayList.get(i).getVideoId() != null && mLastPlayList.get(i).getVideoId().equals(videoCore.getVideoId()))
                    return i;
        }
        return -1;
    }

    /**
     * Each step inside the try may fail without stopping the rest: exceptions are swallowed, so
     * clearing keep-screen, the end stat and finish() always run. Repeated calls are harmless for
     * progress and stats, because the keep-watching guard is set after the save and the end stat
     * has its own flag. stop(true) also resets the player.
     */
    public void finalizePlayer() {
        try {
            // Asignamos la referencia de la activity a null
            Constants.LAST_PLAYER_CORE_ACTIVITY_OPEN = null;

            if (mBackCountHandler != null) mBackCountHandler.removeCallbacks(mBackCountRunnable);

            insertOrUpdatekeepWatching();
            isInsertOrUpdateKeepWatching = true;
            if (mMuxStatsExoPlayer != null) mMuxStatsExoPlayer.release();
            mPlayer.stop(true);
        } catch (Exception ignored) { }

        setKeepScreen(false);
        sendPlayEndStats();
        finish();
    }

    /**
     * Builds Mux analytics data for the item and attaches a MuxStatsExoPlayer to the shared
     * player. It then chooses a media source from the URL, prepares it and starts playback. Any
     * exception shows the retry dialog.
     */
    @Override
    public void onVideoResolved(String videoUrl) {

        try {
            mLastVideoUrl = videoUrl;

            // Create Mux Stats Datas and createExoPlayer Stats
            CustomerPlayerData nCustomerPlayerData = new CustomerPlayerData();
            nCustomerPlayerData.setEnvironmentKey("YOUR_MUX_ENVIRONMENT_KEY");

            // VIDEO DATA
            CustomerVideoData nVideoData = new CustomerVideoData();
            nVideoData.setVideoTitle(mLastVideoCore.getTitle());
            nVideoData.setVideoContentType(mLastVideoCore.getVideoItem() != null && mLastVideoCore.getVideoItem().getContentType() != null ? mLastVideoCore.getVideoItem().getContentType() : null);
            // The duration is reported only when positive; zero or a missing item gives null.
            nVideoData.setVideoDuration(mLastVideoCore.getVideoItem() != null && 0 < mLastVideoCore.getVideoItem().getDuration() ? mLastVideoCore.getVideoItem().getDuration() : null);
            nVideoData.setVideoIsLive(mLastVideoCore.isLive());
            nVideoData.setVideoLanguageCode("es");
            nVideoData.setVideoProducer("rtve");
            nVideoData.setVideoId(mLastVideoCore.getVideoId());
            nVideoData.setVideoSourceUrl(videoUrl);
            nVideoData.setVideoStreamType(mLastVideoCore.isLive() ? "live" : "on-demand");
            nVideoData.setVideoSeries(mLastVideoCore.getProgram() != null ? mLastVideoCore.getProgram().getTitle() : null);
            mMuxStatsExoPlayer = new MuxStatsExoPlayer(this, mPlayer, "PLAYER_RNE_ANDROID", nCustomerPlayerData, nVideoData);
            // Set Screen Size
            Point screenSize = new Point();
            // The default display's size in pixels is passed to the analytics tracker along with
            // the video surface view.
            getWindowManager().getDefaultDisplay().getSize(screenSize);
            mMuxStatsExoPlayer.setScreenSize(screenSize.x, screenSize.y);
            mMuxStatsExoPlayer.setPlayerView(mPlayerView.getVideoSurfaceView());

            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "Exo2"), bandwidthMeter);

            BaseMediaSource mediaSource;

            // Chosen by substring anywhere in the URL: ".../master.m3u8?x" gets an HLS source,
            // ".../file.mp4" an extractor (progressive) source.
            if (videoUrl.contains("m3u8"))
                mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoUrl));
            else
                mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoUrl));

            // Preparing starts loading. The resulting STATE_READY then reaches
            // onPlayerStateChanged, which completes setup for this item.
            mPlayer.prepare(mediaSource);

            mPlayerView.requestFocus();
            mPlayer.setPlayWhenReady(true);

        } catch (Exception e) { showErrorMessage(true); }

    }

    /**
     * Builds cast metadata (title, subtitle, image) and loads the media on the receiver with
     * autoplay from the local player's current position. When a subtitle URL exists, one Spanish
     * text track with ID 0 is attached. The local player is then closed whether or not videoCore
     * was null.
     */
    @Override
    public void onChromeCastVideoResolved(String videoUrl, VideoCore videoCore, boolean addDuration) {
        if (videoCore != null) {
            MediaMetadata mediaMetadata = new MediaMetadata();
            mediaMetadata.putString(MediaMetadata.KEY_TITLE, videoCore.getTitle());
            mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, videoCore.getSubtitle());
            if (videoCore.getImageVideoUrl() != null) mediaMetadata.addImage(new WebImage(Uri.parse(videoCore.getImageVideoUrl())));

            if (videoCore.getSubtitlesUrl() != null && !videoCore.getSubtitlesUrl().isEmpty()) {
                MediaTrack englishSubs = new MediaTrack.Builder(0, MediaTrack.TYPE_TEXT)
                        .setContentId(videoCore.getSubtitlesUrl())
                        .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                        .setContentType("ISO-8859-1")
                        .setLanguage(new Locale("es", "ES"))
                        .setName(getString(R.string.spanish))
                        .build();

                List<MediaTrack> mediaTracks = new ArrayList<>();
                mediaTracks.add(englishSubs);

                MediaInfo mediaInfo =
                        new MediaInfo.Builder(videoUrl)
                                .setStreamType(videoCore.isLive() ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED)
                                .setContentType("video/mp4")
                                .setMetadata(mediaMetadata)
                                .setMediaTracks(mediaTracks)
                                .build();

                mCasty.getPlayer().loadMediaAndPlay(mediaInfo, true, mPlayer.getCurrentPosition());
            } else {
                MediaInfo mediaInfo =
                        new MediaInfo.Builder(videoUrl)
                                .setStreamType(videoCore.isLive() ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED)
                                .setContentType("video/mp4")
                                .setMetadata(mediaMetadata)
                                .build();

                mCasty.getPlayer().loadMediaAndPlay(mediaInfo, true, mPlayer.getCurrentPosition());
            }
        }
        finalizePlayer();
    }

    /**
     * While a cast device is connected, a failed resolution offers only exit; otherwise the dialog
     * offers retry.
     */
    @Override
    public void onResolvingError() {
        if (mCasty != null && mCasty.isConnected()) showErrorMessage(false);
        else showErrorMessage(true);
    }

    /**
     * Entering PiP hides the overlay without animation, tells the cast button it is in PiP and, on
     * API 26+, registers the receiver behind the PiP play/pause action. Leaving PiP unregisters
     * it, relaunches this activity and saves keep-watching progress.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        if (isInPictureInPictureMode) {
            setViewsVisibility(false, false);
            mCastButton.setInPIPMode(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mPipReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The receiver flips playWhenReady directly and then calls updatePip, so
                        // the PiP button shows the new state.
                        if (mPlayer.getPlayWhenReady()) {
                            mPlayer.setPlayWhenReady(false);
                            updatePip();
                        } else {
                            mPlayer.setPlayWhenReady(true);
                            updatePip();
                        }
                    }
                };
                registerReceiver(mPipReceiver, new IntentFilter(PIP_ACTION_MEDIA_CONTROL));
            }
        } else {
            mCastButton.setInPIPMode(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (mPipReceiver != null) unregisterReceiver(mPipReceiver);
                mPipReceiver = null;
                // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK, because it
                // is not an activity context.
                getApplication().startActivity(new Intent(PlayerCoreActivity.this, this.getClass()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            insertOrUpdatekeepWatching();
        }
    }

    /**
     * Clears the four percentage flags. playVideo calls it for each new item; isPlayerEndStatSent
     * is deliberately left alone.
     */
    private void resetPercentValues() {
        isSend25Percent = false;
        isSend50Percent = false;
        isSend75Percent = false;
        isSend90Percent = false;
    }

    /**
     * On cast connection the current item is resolved for casting, and the result returns through
     * onChromeCastVideoResolved or onResolvingError.
     */
    @Override
    public void onConnected() {
        if (mLastVideoCore != null)
            ZtnerUtils.getInstance(this, this).resolveChromeCastVideoUrl(this, mLastVideoCore, mSaveKeepWatching);
    }

    @Override
    public void onDisconnected() { }

    // ---------------------------------------------------------------
    // StreamTag callbacks.
    // ---------------------------------------------------------------

    /**
     * Send Stream Video Tag Stats
     */
    private void sendStreamTagStats() {
        // Sends the stream-tag start for the item read in onCreate. It runs only there, so items
        // reached through the playlist do not send it again. Live items use the asset name;
        // on-demand items collect the program's genres and kantar value, the season title (or "")
        // and the channel permalink.
        if (mLastVideoCore != null) {
            ApiItem videoItem = mLastVideoCore.getVideoItem();
            boolean isLIVE = mLastVideoCore.isLive();
            if (isLIVE) {
                String videoName = null;
                if (videoItem != null && videoItem.getAsset() != null) videoName = videoItem.getAsset().getName();
                StreamTagManagerUtils.playLiveVideo(this, mLastVideoCore.getTitle(), true, videoName);
            } else {
                ApiItem program = mLastVideoCore.getProgram();
                // The video type ID defaults to 0 when the item has no type.
                int videoType = videoItem.getType() != null ? videoItem.getType().getId() : 0;
                String genres = program != null ? program.getStreamTagGenres() : null;
                String kantar = program != null ? program.getKantar() : null;
                String season = mLastVideoCore.getSeason() == null ? "" : mLastVideoCore.getSeason().getTitle();
                String linear = videoItem.getProgramInfo() != null ? videoItem.getProgramInfo().getChannelPermalink() : null;
                StreamTagManagerUtils.playVideoOnDemand(this, videoItem.getTitle(), videoItem.getLongTitle(), season, videoItem.getDuration(), videoType, true, false, kantar, linear, videoItem.getEpisode(), genres, videoItem.getPublicationDate(), videoItem.getDateOfEmission());
            }
        }
    }

    // ---------------------------------------------------------------
    // ExoPlayer callbacks.
    // ---------------------------------------------------------------

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Playback state 4 is ExoPlayer's STATE_ENDED. It is handled only after this item has been
        // prepared. The stream-tag segment is closed and a fresh analytics object created before
        // the end stat is sent.
        if (4 == playbackState && isMediaPlayerIsPrepared) {
            if (StreamTagManagerUtils.VOD_METADATA != null || StreamTagManagerUtils.LIVE_METADATA != null) {
                StatsManage.endOfPlayback();
                StatsManage.createNewReducedRequirementsStreamingAnalyticsObj();
            }

            mBtnPlayPause.setImageResource(R.drawable.btn_play_expanded_player);
            mBtnPlayPause.setContentDescription(getString(R.string.play_button));

            //Last percent view video
            sendPlayEndStats();

            boolean isFinish = true;
            // In PiP the screen does not finish. It seeks 1 s back from the end and refreshes the
            // PiP action, so the window stays open with a play button.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!isInPictureInPictureMode()) isFinish = true;
                else {
                    isFinish = false;
                    mPlayer.seekTo(mPlayer.getCurrentPosition() - (1 * 1000));
                    updatePip();
                }
            }

            if (isFinish) {
                // Check if the last video is finish and the
                // playlist contains more video's to play.
                if (mLastPlayList != null && mLastVideoCore != null) {
                    // Another item after the current one starts the three-second countdown. On the
                    // last item, or without a playlist, the player closes.
                    int position = getPositionOfVideoInPlaylist(mLastVideoCore);
                    if ((mLastPlayList.size() - 1) != position) {
                        // Configure Next video to play.
                        configureNextVideo();
                    } else {
                        // Finish the fuckin player.
                        finalizePlayer();
                    }
                } else finalizePlayer();
            }
        } else if (playbackState == Player.STATE_READY) {
            // Runs on the first READY of each item only: hides the loader and starts the progress
            // loop. A saved percent below 98 seeks to duration*percent/100, so 40 percent of 600
            // 000 ms seeks to 240 000; 98 or more plays from the start.
            if (!isMediaPlayerIsPrepared) {
                isMediaPlayerIsPrepared = true;
                setProgressVisibility(false);
                initProgressInfoHandler(true);

                if (KeepWatchingReferences.getApiItem() != null) {
                    if (mSaveKeepWatching) {
                        KeepWatching keepWatching = KeepWatchingUtils.getKeepWatching(KeepWatchingReferences.getApiItem().getId(), 0);
                        if (keepWatching != null) {
                            if (keepWatching.getPercent() < 98) {
                                mPlayer.seekTo(mPlayer.getDuration() * keepWatching.getPercent() / 100);
                            }
                        }
                    }
                }

                // Play Stream Tag Video on Demand
                if (mPlayer.getPlayWhenReady() && (StreamTagManagerUtils.VOD_METADATA != null || StreamTagManagerUtils.LIVE_METADATA != null)) {
                    // VOD metadata takes priority over live metadata. The comScore value is the
                    // live one for live items and the long-form on-demand one otherwise.
                    HashMap<String, String> metadata = StreamTagManagerUtils.VOD_METADATA != null ? StreamTagManagerUtils.VOD_METADATA : StreamTagManagerUtils.LIVE_METADATA;
                    int comScore = mLastVideoCore != null && mLastVideoCore.isLive() ? StreamTagManager.getComScoreLiveValue() : StreamTagManager.getComScoreLongFormOnDemandValue();
                    StatsManage.playVideoContentPart(metadata, comScore);
                }
            }
        }
    }

    /**
     * The HTTP status of the last resolved URL is checked on a new thread because it is a network
     * call. A 403 shows the geo dialog; anything else shows the retry dialog. Both dialogs post to
     * the UI thread, and both paths clear the prepared flag.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        new Thread(() ->  {
            boolean isGeoError = 403 == Calls.getCodeVideoResolved(mLastVideoUrl);
            if (isGeoError) {
                isMediaPlayerIsPrepared = false;
                showGeoErrorMessage();
            } else {
                isMediaPlayerIsPrepared = false;
                showErrorMessage(true);
            }
        }).start();
    }

    /**
     * To Send Open Notification stats
     * @param id Notification Id
     * @param source Notification Source
     * @param backendSendDate Notification Backend Send Date
     */
    @SuppressLint("StaticFieldLeak")
    private void sendOpenNotification(String id, String backendSendDate, String source) {
        // Needs an ID and a send date; the source may be null. The call runs on the thread-pool
        // executor and its Boolean result is not read.
        if (id != null && backendSendDate != null) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    return Calls.sendOpenNotification(id, backendSendDate, source);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else LogUtils.e("ERROR_OPEN_NOTIFICATION", "Error al enviar notificacion");
    }

    /**
     * The rest of the Player.EventListener callbacks are not needed by this screen and do nothing.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) { }
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) { }
    @Override
    public void onLoadingChanged(boolean isLoading) { }
    @Override
    public void onPositionDiscontinuity(int reason) { }
    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) { }
    @Override
    public void onRepeatModeChanged(int repeatMode) { }
    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) { }
    @Override
    public void onSeekProcessed() { }
    /**
     * The audio resolution callbacks of ZtnrListener do nothing here, because this screen only
     * resolves video.
     */
    @Override
    public void onAudioPlaylistResolved(List<String> audiosUrl, List<ApiItem> multimediaItems, boolean showInRadioScreen) { }
    @Override
    public void onAudioResolved(String audioUrl, ApiItem radioItem, List<ApiItem> multimediaItems, boolean showInRadioScreen, boolean isRadio) { }
}
