/*
 * Shows a full-screen audio player for the playback held by AUDIO_SERVICE_BINDER, for either a
 * live station, a streamed RTVE item or a downloaded podcast. The screen registers itself both as
 * an ExoPlayer listener and as a binder listener. setInfo fills the title, image, time labels,
 * seek bar, playlist and navigation buttons from the binder's current state. A self-rescheduling
 * one-second runnable keeps the times moving and sends the 25/50/75/90 percent stats.
 * onPlayerStateChanged drives the state: the first STATE_READY after a new source finishes the
 * setup and resumes saved progress, while STATE_ENDED either autoplays the next list item or
 * pauses and rewinds. The static isLoading flag and the instance flag isMediaPlayerIsPrepared gate
 * play/pause, the percentile stats and the two state branches.
 */
package com.sytenex.radio.Screen;

import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.bribenia.markcollector.model.ActiveTag;
import com.sytenex.radio.Adapter.AudioPlayerExpandedAdapter;
import com.sytenex.radio.Adapter.AudioPlayerExpandedPodcastAdapter;
import com.sytenex.radio.Database.Tables.KeepWatching;
import com.sytenex.radio.Database.Tables.PodcastDownloaded;
import com.sytenex.radio.Interfaces.IOnAudioPlayerStatusListener;
import com.sytenex.radio.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio.Notifications.AudioNotificationUtils;
import com.sytenex.radio.ParseObjects.Directos.Directo;
import com.sytenex.radio.ParseObjects.Estructura.Emisora;
import com.sytenex.radio.ParseObjects.Estructura.SeccionesPortada;
import com.sytenex.radio.ParseObjects.NowAndNext.Programa;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.Season;
import com.sytenex.radio.ParseObjects.Scraper.Section;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio.Storage.MemoryStorage;
import com.sytenex.radio.Storage.PreferencesManager;
import com.sytenex.radio.Utils.DeviceUtils;
import com.sytenex.radio.Utils.ImageUtils;
import com.sytenex.radio.Utils.InternetUtils;
import com.sytenex.radio.Utils.KeepWatchingUtils;
import com.sytenex.radio.Utils.LogUtils;
import com.sytenex.radio.Utils.MarkCollectorUtils;
import com.sytenex.radio.Utils.PodcastUtils;
import com.sytenex.radio.Utils.StatsManagerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.audio_player_expanded_screen)
public class AudioPlayerExpandedScreen extends MediaScreen implements IOnAudioPlayerStatusListener, SeekBar.OnSeekBarChangeListener, IOnRecyclerItemClick, Player.EventListener {

    // Lista de etiquetas activas
    private List<ActiveTag> mActiveTags = new ArrayList<>();

    // Views
    @ViewById(R.id.audio_player_expanded_back_screen)
    public View mBackScreen;

    @ViewById(R.id.audio_player_expanded_toolbar_logo)
    public ImageView mToolbarLogo;

    @ViewById(R.id.audio_player_expanded_back)
    public ImageView mBack;

    /**
     * Seeks 30 seconds back. It is disabled for live audio.
     */
    @ViewById(R.id.audio_player_expanded_skeep_back)
    public ImageView mSkeepBack;

    @ViewById(R.id.audio_player_expanded_image)
    public ImageView mImage;

    @ViewById(R.id.audio_player_expanded_title)
    public TextView mTitle;

    @ViewById(R.id.audio_player_expanded_subtitle)
    public TextView mSubtitle;

    @ViewById(R.id.audio_player_expanded_seekbar)
    public SeekBar mSeekBar;

    @ViewById(R.id.audio_player_expanded_current_time)
    public TextView mCurrentTime;

    @ViewById(R.id.audio_player_expanded_total_time)
    public TextView mTotalTime;

    /**
     * Seeks 30 seconds forward. It is disabled for live audio.
     */
    @ViewById(R.id.audio_player_expanded_foreward)
    public ImageView mForeward;

    @ViewById(R.id.audio_player_expanded_next)
    public ImageView mNext;

    @ViewById(R.id.audio_player_expanded_play_pause)
    public ImageView mBtnPlayPause;

    /**
     * Shown instead of mSeekBar while the audio is live, because a live stream has no position to
     * seek.
     */
    @ViewById(R.id.audio_player_expanded_seekbar_live)
    public View mSeekBarLive;

    @ViewById(R.id.audio_player_expanded_recycler)
    public RecyclerView mRecycler;

    @ViewById(R.id.audio_player_expanded_loading)
    public View mLoading;

    /**
     * Shown and hidden with a fade by setVisibilityOfErrorConnection.
     */
    @ViewById(R.id.audio_player_expanded_error_connection)
    public View mErrorConnectionView;

    // Handler del progreso del seekbar
    private Handler mProgressHandler;

    // Runnable del progreso del seekbar
    private Runnable mProgressRunnable;

    // Estado del reproductor
    private boolean isMediaPlayerIsPrepared = false;

    // Dialogo de error del player
    private MaterialDialog mErrorDialog = null;

    // Controla si se esta cargando el media antes de ser reproducido
    public static boolean isLoading = false;

    /**
     * The enter transition is set before super.onCreate, and the screen-view stats are sent once
     * per creation.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstance) {
        // Cargamos animacion de entrada
        overridePendingTransition(R.anim.slide_y_in, R.anim.slide_y_out);

        // Views are not bound yet at this point; anything touching them must wait for afterViews.
        super.onCreate(savedInstance);

        // [XTI]
        StatsManagerUtils.sendScreenView(this, "MAXIPLAYER", null);
        // [MARKCOLLECTOR]
        MarkCollectorUtils.initMarkCollector(this, "MAXIPLAYER", null, false);
    }

    /**
     * Runs once the injected views exist. The steps go in order: toolbar logo, binder check,
     * prepared flag, listener registration, a first fill of the views, then the progress loop.
     */
    @AfterViews
    public void afterViews() {
        // Each link of the structure chain is checked, so a missing structure, selected station or
        // radio simply leaves the logo empty.
        if (MemoryStorage.getEstructura() != null
                && MemoryStorage.getEstructura().getEmisoraSelected() != null
                && MemoryStorage.getEstructura().getEmisoraSelected().getRadio() != null) {
            // A failure while loading the logo is swallowed, so the rest of the setup still runs.
            try {
                RNEGlide.with(getApplicationContext()).load(MemoryStorage.getEstructura().getEmisoraSelected().getRadio().getRadioLogo()).into(mToolbarLogo);
            } catch (Exception ex) {/**/}
        }

        // Without a binder, no listener is registered and no progress loop is started. The later
        // initProgressInfoHandler(false) in onDestroy then hits a null handler, and its catch
        // absorbs that.
        if (AUDIO_SERVICE_BINDER == null) {
            return;
        }

        // If the player is already set to play when the screen opens, the media counts as
        // prepared. The next STATE_READY then does not rerun the first-ready setup, such as the
        // keep-watching seek.
        if (AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady()) {
            isMediaPlayerIsPrepared = true;
        }

        mSeekBar.setOnSeekBarChangeListener(this);

        // [HANDLERS]
        AUDIO_SERVICE_BINDER.getAudioPlayer().removeListener(this);
        // The listener is removed before it is added, so a second afterViews or playAudio never
        // leaves this screen registered twice.
        AUDIO_SERVICE_BINDER.getAudioPlayer().addListener(this);
        // This registration makes the binder deliver listenerPlay, listenerPause, listenerReset,
        // listenerDestroy and the now-and-next title updates to this screen.
        AUDIO_SERVICE_BINDER.registerListener(this);

        // The fill happens before the loop starts, so the labels are correct before the first
        // one-second tick.
        setInfo();
        // Builds a fresh handler and runnable and schedules the first tick.
        initMediaPlayerAndComponents();
    }

    /**
     * Builds an ExoPlayer media source from the binder's current item and starts it. A downloaded
     * podcast path wins over the streaming URI, and when neither is set nothing is played.
     */
    public void playAudio() {

        try {

            // Without a binder there is no player to prepare.
            if (AUDIO_SERVICE_BINDER == null) {
                return;
            }

            // The flag is cleared so that the STATE_READY of the new source goes through the
            // first-ready branch of onPlayerStateChanged.
            isMediaPlayerIsPrepared = false;

            // [HANDLERS]
            AUDIO_SERVICE_BINDER.registerListener(this);
            AUDIO_SERVICE_BINDER.getAudioPlayer().removeListener(this);
            AUDIO_SERVICE_BINDER.getAudioPlayer().addListener(this);

            // Both the podcast object and its path must be set before the local branch is used.
            if (AUDIO_SERVICE_BINDER.getPodcastDownloaded() != null && AUDIO_SERVICE_BINDER.getPodcastDownloadedPath() != null) {

                // Loading blocks play/pause taps and percentile stats until STATE_READY or
                // onPlayerError clears it.
                isLoading = true;

                // Produces DataSource instances through which media data is loaded.
                DefaultBandwidthMeter bandwidthMeterA = new DefaultBandwidthMeter();
                // Each call gets a new bandwidth meter and a data source factory whose user agent
                // is built by ExoPlayer's Util from this context and the "Exo2" label.
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "Exo2"), bandwidthMeterA);
                // This is the MediaSource representing the media to be played.
                BaseMediaSource videoSource;

                // The source type is chosen by a plain substring test. For example,
                // ".../list.m3u8?x=1" becomes an HLS source, while ".../episode.mp3" becomes an
                // extractor source.
                if (!AUDIO_SERVICE_BINDER.getPodcastDownloadedPath().contains("m3u8")) {
                    videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(AUDIO_SERVICE_BINDER.getPodcastDownloadedPath()));
                } else {
                    videoSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(AUDIO_SERVICE_BINDER.getPodcastDownloadedPath()));
                }

                // Prepare the player with the source.
                AUDIO_SERVICE_BINDER.getAudioPlayer().prepare(videoSource);
                // Autoplay
                AUDIO_SERVICE_BINDER.getAudioPlayer().setPlayWhenReady(true);

                // [HANDLERS]
                AUDIO_SERVICE_BINDER.notifyPlayListeners();

                // Duration is usually not known yet, so the seek bar maximum is set again when
                // STATE_READY calls setInfo.
                setInfo();

            } else if (AUDIO_SERVICE_BINDER.getAudioUri() != null && !AUDIO_SERVICE_BINDER.getAudioUri().isEmpty()) {

                // Same preparation as the podcast branch, but for the streaming URI. An empty URI
                // is skipped like a null one.
                isLoading = true;

                // Produces DataSource instances through which media data is loaded.
                DefaultBandwidthMeter bandwidthMeterA = new DefaultBandwidthMeter();
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "Exo2"), bandwidthMeterA);
                // This is the MediaSource representing the media to be played.
                BaseMediaSource videoSource;

                // The same "m3u8" substring rule selects HLS for the streaming URI.
                if (!AUDIO_SERVICE_BINDER.getAudioUri().contains("m3u8")) {
                    videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(AUDIO_SERVICE_BINDER.getAudioUri()));
                } else {
                    videoSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(AUDIO_SERVICE_BINDER.getAudioUri()));
                }

                // Prepare the player with the source.
                AUDIO_SERVICE_BINDER.getAudioPlayer().prepare(videoSource);
                // Autoplay
                AUDIO_SERVICE_BINDER.getAudioPlayer().setPlayWhenReady(true);

                // [HANDLERS]
                AUDIO_SERVICE_BINDER.notifyPlayListeners();

                // The title and controls are refreshed for the new streaming item.
                setInfo();
            }

        } catch (Exception ex) {
            // Any failure while building or preparing the source shows the same error dialog as a
            // player error; onPlayerError never reads its argument.
            onPlayerError(null);
            LogUtils.e("AUDIO_PLAYER", "No se puede reproducir el audio: " + ex.getMessage());
        }
    }

    /**
     * Copies the binder state into the views. Live audio hides the times and disables all four
     * navigation buttons. Otherwise the seek bar and times are shown and the playlist is bound,
     * with the downloaded-podcast list taking priority over the streaming list. Any exception
     * leaves the views as they were.
     */
    private void setInfo() {

        // Comprobación de errores
        try {

            // Verificamos configuración del binder de AudioPlayer
            if (AUDIO_SERVICE_BINDER == null) {
                // Without a binder, the views keep whatever they showed before.
                return;
            }

            // Configuramos datos de la vista
            mTitle.setText(AUDIO_SERVICE_BINDER.getAudioTitle() != null ? AUDIO_SERVICE_BINDER.getAudioTitle() : "");
            // Selecting the title lets a marquee ellipsize, if the layout sets one, scroll a long
            // title.
            mTitle.setSelected(true);
            // A null subtitle is shown as an empty string.
            mSubtitle.setText(AUDIO_SERVICE_BINDER.getAudioSubtitle() != null ? AUDIO_SERVICE_BINDER.getAudioSubtitle() : "");
            // The icon follows playWhenReady, not the actual playback state, so it shows pause
            // while the player is buffering.
            mBtnPlayPause.setImageResource(AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady() ? R.drawable.btn_pause : R.drawable.btn_play_expanded_player);

            // Configuración del reproductor dependiendo de si estamos en directo o esta cargado un audio
            if (AUDIO_SERVICE_BINDER.isAudioLive()) {

                // Comprobamos si el stream de directo es uno de las emisoras de RNE para mostrar su imagen
                boolean radioLive = false;
                // Comprobamos estructura
                if (MemoryStorage.getEstructura() != null && MemoryStorage.getEstructura().getEmisoras() != null
                        && AUDIO_SERVICE_BINDER.getAudioItem() != null && AUDIO_SERVICE_BINDER.getAudioItem().getId() != null) {
                    // Recorremos todas las emisoras para encontrar la emisora que se esta reproduciendo
                    for (Emisora station : MemoryStorage.getEstructura().getEmisoras()) {
                        // The stream counts as a known station when any station's live asset ID
                        // equals the current item's ID. The loop keeps running after a match, but
                        // the flag only ever turns true.
                        if (station.getRadio() != null && station.getRadio().getRadioLiveAssetID() != null && station.getRadio().getRadioLiveAssetID().equals(AUDIO_SERVICE_BINDER.getAudioItem().getId())) {
                            radioLive = true;
                        }
                    }
                }
                // A known station loads an image whose URL is built from the item ID by
                // ImageUtils. Any other live stream uses the binder's image URI, with the
                // placeholder on error.
                if (radioLive) {
                    // Actualizamos imagen de la radio
                    RNEGlide.with(getApplicationContext())
                            .load(AUDIO_SERVICE_BINDER.getAudioItem() != null ? ImageUtils.getAudioImageUrlResizer(AUDIO_SERVICE_BINDER.getAudioItem().getId()) : "")
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .centerCrop()
                            .into(mImage);
                } else {
                    // Actualizamos imagen de la radio
                    RNEGlide.with(getApplicationContext())
                            .load(AUDIO_SERVICE_BINDER.getAudioImageUri())
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .centerCrop()
                            .into(mImage);
                }

                // Seek bar del directo
                mCurrentTime.setVisibility(View.GONE);
                // Live streams show only the live bar, since position and duration have no meaning
                // there.
                mTotalTime.setVisibility(View.GONE);
                mSeekBarLive.setVisibility(View.VISIBLE);
                mSeekBar.setVisibility(View.GONE);

                // All four navigation buttons are disabled for live audio.
                setBackEnabled(false);
                setNextEnabled(false);
                setSkeepBackEnabled(false);
                setForewardEnabled(false);

            } else {
                // Actualizamos imagen de la radio
                RNEGlide.with(getApplicationContext())
                        .load(AUDIO_SERVICE_BINDER.getAudioImageUri())
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .centerCrop()
                        .into(mImage);

                // Seek bar del audio
                mSeekBar.setMax((int) AUDIO_SERVICE_BINDER.getAudioPlayer().getDuration());
                // Remaining time is position minus duration, which is negative, and the formatter
                // takes absolute values. For example, position 65000 and duration 3725000 give
                // -3660000, which prints as "- 01:01:00".
                mTotalTime.setText(String.valueOf("- " + getAudioFormattedMillis(AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition() - AUDIO_SERVICE_BINDER.getAudioPlayer().getDuration())));
                // Elapsed time, formatted as hh:mm:ss.
                mCurrentTime.setText(getAudioFormattedMillis(AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition()));
                // Progress is in milliseconds, matching the max set from getDuration above.
                mSeekBar.setProgress((int) AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition());

                // The time labels and the seek bar are visible for on-demand audio.
                mCurrentTime.setVisibility(View.VISIBLE);
                mTotalTime.setVisibility(View.VISIBLE);
                mSeekBarLive.setVisibility(View.GONE);
                mSeekBar.setVisibility(View.VISIBLE);

                // Habilitamos o deshabilitamos botones según la play list
                if (AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList() != null && !AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().isEmpty()) {
                    // Rellenamos la lista con al play list local
                    if (mRecycler.getAdapter() != null) {
                        // The adapter is created once per screen; later calls only ask it to
                        // redraw.
                        mRecycler.getAdapter().notifyDataSetChanged();
                    } else {
                        mRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
                        // The local playlist adapter is built from the binder's downloaded-podcast
                        // list.
                        mRecycler.setAdapter(new AudioPlayerExpandedPodcastAdapter(this, AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList()));
                    }
                    // Comprobamos si se muestra el boton de atrás y adelante
                    int selectPosition = AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().indexOf(AUDIO_SERVICE_BINDER.getPodcastDownloaded());
                    // Back is enabled unless the current podcast is at index 0. For example, with
                    // 3 items and index 2, back is on and next is off. An item missing from the
                    // list gives -1, which leaves both buttons on.
                    setBackEnabled(selectPosition != 0);
                    // Next is disabled at the last index or beyond.
                    setNextEnabled(!(selectPosition >= AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().size() - 1));
                } else if (AUDIO_SERVICE_BINDER.getAudioPlayList() != null && !AUDIO_SERVICE_BINDER.getAudioPlayList().isEmpty()) {
                    // Rellenamos la lista con al play list
                    if (mRecycler.getAdapter() != null) {
                        mRecycler.getAdapter().notifyDataSetChanged();
                    } else {
                        mRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
                        // This screen is passed in as the click listener, so taps on rows come
                        // back through onRtveJsonItemClick.
                        mRecycler.setAdapter(new AudioPlayerExpandedAdapter(this, AUDIO_SERVICE_BINDER.getAudioPlayList(), this));
                    }
                    // Comprobamos si se muestra el boton de atrás y adelante
                    int selectPosition = AUDIO_SERVICE_BINDER.getAudioPlayList().indexOf(AUDIO_SERVICE_BINDER.getAudioItem());
                    // The same first-item rule as the podcast list, applied to the streaming
                    // playlist.
                    setBackEnabled(selectPosition != 0);
                    // The same last-item rule, applied to the streaming playlist.
                    setNextEnabled(!(selectPosition >= AUDIO_SERVICE_BINDER.getAudioPlayList().size() - 1));
                } else {
                    // With no list, there is nothing to step to.
                    setBackEnabled(false);
                    setNextEnabled(false);
                }
            }
        } catch (Exception ex) { /**/ }
    }

    @UiThread
    public void setSkeepBackEnabled(boolean enabled) {
        // Multiplying by white keeps the icon's own colours, while the disable colour tints it.
        // @UiThread makes AndroidAnnotations run the change on the main thread.
        mSkeepBack.setEnabled(enabled);
        // The same white-or-disable tint rule used by all four button setters.
        mSkeepBack.setColorFilter(ContextCompat.getColor(this, enabled ? android.R.color.white : R.color.audio_player_expanded_button_disable), PorterDuff.Mode.MULTIPLY);
    }

    @UiThread
    public void setForewardEnabled(boolean enabled) {
        // Enables or disables the forward button and tints it the same way.
        mForeward.setEnabled(enabled);
        mForeward.setColorFilter(ContextCompat.getColor(this, enabled ? android.R.color.white : R.color.audio_player_expanded_button_disable), PorterDuff.Mode.MULTIPLY);
    }

    @UiThread
    public void setBackEnabled(boolean enabled) {
        // Enables or disables the previous-item button and tints it the same way.
        mBack.setEnabled(enabled);
        mBack.setColorFilter(ContextCompat.getColor(this, enabled ? android.R.color.white : R.color.audio_player_expanded_button_disable), PorterDuff.Mode.MULTIPLY);
    }

    @UiThread
    public void setNextEnabled(boolean enabled) {
        // Enables or disables the next-item button and tints it the same way.
        mNext.setEnabled(enabled);
        mNext.setColorFilter(ContextCompat.getColor(this, enabled ? android.R.color.white : R.color.audio_player_expanded_button_disable), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Sets up the once-per-second refresh loop. Any earlier runnable is cancelled first, so
     * repeated setup never leaves two loops posting at once.
     */
    private void initMediaPlayerAndComponents() {

        // Destruimos el handler de servicios si lo hubiese
        if (mProgressHandler != null && mProgressRunnable != null) {
            // Cancels the old runnable before both references are replaced.
            mProgressHandler.removeCallbacks(mProgressRunnable);
        }

        // Instanciamos nuevo handler
        mProgressHandler = new Handler();

        // Initializes the handler for player information play bar progress update
        mProgressRunnable = () -> {
            // Comprobarmos si el binder es null
            if (AUDIO_SERVICE_BINDER != null && AUDIO_SERVICE_BINDER.getAudioPlayer() != null && !AUDIO_SERVICE_BINDER.isAudioLive()) {

                // Remaining time is computed each tick by the same negative-difference rule that
                // setInfo uses.
                mTotalTime.setText(String.valueOf("- " + getAudioFormattedMillis(AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition() - AUDIO_SERVICE_BINDER.getAudioPlayer().getDuration())));
                // Elapsed time is updated each tick.
                mCurrentTime.setText(getAudioFormattedMillis(AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition()));

                // Progreso del seek bar
                mSeekBar.setProgress((int) AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition());

                // SEND STATS : Control 25%, 50%, 75%, 90% de reproducción del audio
                if (!isLoading && AUDIO_SERVICE_BINDER.getAudioItem() != null) {

                    // Obtenemos información del media player para el control de percentiles
                    int mediaPlayerCurrentMillis = (int) AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition();
                    // Positions are cast to int for the percentile checks. Thresholds are
                    // fractions of the duration.
                    int mediaPlayerTotalMillis = (int) AUDIO_SERVICE_BINDER.getAudioPlayer().getDuration();

                    String percentage = null;

                    // The else-if chain sends at most one mark per tick, and the flags stored on
                    // the binder keep each mark to one send per audio. For example, after seeking
                    // from 10% to 80%, three ticks send 25, then 50, then 75.
                    if ((double) mediaPlayerCurrentMillis >= (double) mediaPlayerTotalMillis * 0.25d && !AUDIO_SERVICE_BINDER.isSend25Percent()) {
                        AUDIO_SERVICE_BINDER.setSend25Percent(true);
                        percentage = "25";
                    } else if ((double) mediaPlayerCurrentMillis >= (double) mediaPlayerTotalMillis * 0.5d && !AUDIO_SERVICE_BINDER.isSend50Percent()) {
                        AUDIO_SERVICE_BINDER.setSend50Percent(true);
                        percentage = "50";
                    } else if ((double) mediaPlayerCurrentMillis >= (double) mediaPlayerTotalMillis * 0.75d && !AUDIO_SERVICE_BINDER.isSend75Percent()) {
                        AUDIO_SERVICE_BINDER.setSend75Percent(true);
                        percentage = "75";
                    } else if ((double) mediaPlayerCurrentMillis >= (double) mediaPlayerTotalMillis * 0.90d && !AUDIO_SERVICE_BINDER.isSend90Percent()) {
                        AUDIO_SERVICE_BINDER.setSend90Percent(true);
                        // The 90% mark is reported with the label "finish".
                        percentage = "finish";
                    }

                    // Stats are sent only on a tick that crossed a new mark.
                    if (percentage != null) {
                        // [XTI]
                        StatsManagerUtils.sendRFStats(AudioPlayerExpandedScreen.this.getApplicationContext(), AUDIO_SERVICE_BINDER.getAudioItem(), new Season(), percentage, AUDIO_SERVICE_BINDER.isAudioLive());
                        // [MARKCOLLECTOR]
                        MarkCollectorUtils.initMarkCollector(this, percentage, AUDIO_SERVICE_BINDER.getAudioItem(), false);
                    }
                }
            }

            // The runnable always reschedules itself, even when the binder is null or the audio is
            // live. Only onDestroy stops the loop.
            initProgressInfoHandler(true);
        };

        // The first tick runs one second after setup.
        initProgressInfoHandler(true);
    }

    /**
     * true posts the runnable one second ahead, and false removes every pending post. If
     * afterViews returned before the handler was built, the resulting exception is swallowed.
     */
    private void initProgressInfoHandler(boolean action) {
        try {
            if (action) {
                mProgressHandler.postDelayed(mProgressRunnable, 1000);
            } else {
                mProgressHandler.removeCallbacks(mProgressRunnable);
            }
        } catch (Exception ex) { /*Capturamos posibles excepciones de handler*/ }
    }

    /**
     * Tapping outside the player area closes the screen the same way as the system back key.
     */
    @Click(R.id.audio_player_expanded_back_screen)
    public void clickFinishPlayback() {
        // Delegates to onBackPressed, so the exit animation is applied.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Volver y cargar la animación de salida
        super.onBackPressed();
        // The transition is set after super.onBackPressed, so the finish uses the slide animation.
        overridePendingTransition(R.anim.slide_y_in, R.anim.slide_y_out);
    }

    /**
     * The seek only happens while the player is set to play; when paused, the tap does nothing.
     */
    @Click(R.id.audio_player_expanded_skeep_back)
    public void clickBtnSkeepBack() {
        // The binder, the player and playWhenReady are all checked before seeking.
        if (AUDIO_SERVICE_BINDER != null && AUDIO_SERVICE_BINDER.getAudioPlayer() != null && AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady()) {
            AUDIO_SERVICE_BINDER.getAudioPlayer().seekTo(AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition() - 30000);
            // Sends the stats event with the "retroceder10" label and a null season.
            StatsManagerUtils.sendRFStats(AudioPlayerExpandedScreen.this, AUDIO_SERVICE_BINDER.getAudioItem(), null, "retroceder10", AUDIO_SERVICE_BINDER.isAudioLive());

            // [MARKCOLLECTOR]
            MarkCollectorUtils.initMarkCollector(this, "retroceder10", AUDIO_SERVICE_BINDER.getAudioItem(), false);
        }
    }

    /**
     * Same rules as skip back, but seeks 30 seconds ahead.
     */
    @Click(R.id.audio_player_expanded_foreward)
    public void clickBtnForeward() {
        // The binder, the player and playWhenReady are all checked before seeking forward.
        if (AUDIO_SERVICE_BINDER != null && AUDIO_SERVICE_BINDER.getAudioPlayer() != null && AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady()) {
            // Adds 30000 ms to the current position.
            AUDIO_SERVICE_BINDER.getAudioPlayer().seekTo(AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition() + 30000);
            StatsManagerUtils.sendRFStats(AudioPlayerExpandedScreen.this, AUDIO_SERVICE_BINDER.getAudioItem(), new Season(), "avanzar10", AUDIO_SERVICE_BINDER.isAudioLive());

            // [MARKCOLLECTOR]
            MarkCollectorUtils.initMarkCollector(this, "avanzar10", AUDIO_SERVICE_BINDER.getAudioItem(), false);
        }
    }

    /**
     * Plays the item after the current one. Here the streaming list is checked before the
     * downloaded list, which is the reverse of setInfo's order. setInfo disables this button at
     * the last item.
     */
    @Click(R.id.audio_player_expanded_next)
    public void clickNext(View v) {
        // Any exception while stepping forward is swallowed.
        try {
            // Verificamos configuración del binder de AudioPlayer
            if (AUDIO_SERVICE_BINDER == null) {
                // Without a binder, nothing can be stepped.
                return;
            }
            // Go to next item
            if (AUDIO_SERVICE_BINDER.getAudioPlayList() != null && !AUDIO_SERVICE_BINDER.getAudioPlayList().isEmpty()) {
                // The next streaming item goes through onRtveJsonItemClick, which checks
                // connectivity, filters the list to audios and resolves the URL.
                onRtveJsonItemClick(AUDIO_SERVICE_BINDER.getAudioPlayList().get(AUDIO_SERVICE_BINDER.getAudioPlayList().indexOf(AUDIO_SERVICE_BINDER.getAudioItem()) + 1), AUDIO_SERVICE_BINDER.getAudioPlayList());
            } else if (AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList() != null && !AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().isEmpty()) {
                // The next podcast is taken at the current index plus one.
                PodcastDownloaded podcastDownloaded = AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().get(AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().indexOf(AUDIO_SERVICE_BINDER.getPodcastDownloaded()) + 1);
                // The local file path is looked up from the podcast's item ID before it is played
                // with the same list.
                playPodcastDownloaded(podcastDownloaded, PodcastUtils.getPodcastDownloadedFilePath(this, podcastDownloaded.getItemId()), AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList());
            }
        } catch (Exception e) { /* */ }
    }

    /**
     * Mirror of clickNext, using the previous index. setInfo disables this button when the current
     * index is 0.
     */
    @Click(R.id.audio_player_expanded_back)
    public void clickBack(View v) {
        // Verificamos configuración del binder de AudioPlayer
        if (AUDIO_SERVICE_BINDER == null) {
            // Without a binder, nothing can be stepped.
            return;
        }
        // Go to back item
        if (AUDIO_SERVICE_BINDER.getAudioPlayList() != null && !AUDIO_SERVICE_BINDER.getAudioPlayList().isEmpty()) {
            // The previous streaming item is resolved through onRtveJsonItemClick, the same path
            // as a row tap.
            onRtveJsonItemClick(AUDIO_SERVICE_BINDER.getAudioPlayList().get(AUDIO_SERVICE_BINDER.getAudioPlayList().indexOf(AUDIO_SERVICE_BINDER.getAudioItem()) - 1), AUDIO_SERVICE_BINDER.getAudioPlayList());
        } else if (AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList() != null && !AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().isEmpty()) {
            // The previous podcast is taken at the current index minus one.
            PodcastDownloaded podcastDownloaded = AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().get(AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().indexOf(AUDIO_SERVICE_BINDER.getPodcastDownloaded()) - 1);
            // The previous podcast is played from its local file path, with the same list.
            playPodcastDownloaded(podcastDownloaded, PodcastUtils.getPodcastDownloadedFilePath(this, podcastDownloaded.getItemId()), AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList());
        }
    }

    /**
     * Toggles playback through the binder. Downloaded podcasts resume without a connectivity
     * check, while streams only resume when InternetUtils reports a connection.
     */
    @Click(R.id.audio_player_expanded_play_pause)
    public void clickBtnPlayPause(View v) {

        // Verificamos configuración del binder de AudioPlayer
        if (AUDIO_SERVICE_BINDER == null || isLoading) {
            // Taps are ignored while a source is loading, so they cannot interfere with
            // preparation.
            return;
        }

        // Verificamos que hayan elementos para la reproducción de audio
        if (AUDIO_SERVICE_BINDER.getAudioItem() == null && AUDIO_SERVICE_BINDER.getPodcastDownloaded() == null) {
            // With neither a streaming item nor a podcast, there is nothing to toggle.
            return;
        }

        // The decision is based on playWhenReady, the same value the icon reflects.
        if (AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady()) {
            // Pauses through the binder.
            AUDIO_SERVICE_BINDER.pause();
        } else if (AUDIO_SERVICE_BINDER.getPodcastDownloaded() != null) {
            // A local file needs no network to resume.
            AUDIO_SERVICE_BINDER.play();
        } else if (InternetUtils.checkInternet(this, true)) {
            // Streams resume only after the connectivity check passes.
            AUDIO_SERVICE_BINDER.play();
        }
    }

    /**
     * Binder callback for the start of playback; the view work is posted to the main thread.
     */
    @Override
    public void listenerPlay() {

        // The work is posted to the main looper, so view changes happen on the UI thread whatever
        // thread the binder calls from.
        new Handler(Looper.getMainLooper()).post(() -> {

            // Verificamos configuración del binder de AudioPlayer
            if (AUDIO_SERVICE_BINDER == null) {
                return;
            }

            // Cambiamos estado del boton PLAY/PAUSE de la vista
            mBtnPlayPause.setImageResource(R.drawable.btn_pause);
            // The content description is switched along with the icon, so accessibility services
            // announce the next action.
            mBtnPlayPause.setContentDescription(getString(R.string.radio_pause));

            // [XTI]
            StatsManagerUtils.sendRFStats(AudioPlayerExpandedScreen.this.getApplicationContext(), AUDIO_SERVICE_BINDER.getAudioItem(), null, "start", AUDIO_SERVICE_BINDER.isAudioLive());
            // [MARKCOLLECTOR]
            MarkCollectorUtils.initMarkCollector(this, "start", AUDIO_SERVICE_BINDER.getAudioItem(), false);
        });
    }

    /**
     * Binder callback for a pause; the view work is posted to the main thread.
     */
    @Override
    public void listenerPause() {

        // Updates the button to play and sends the "pause" stats on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {

            // Verificamos configuración del binder de AudioPlayer
            if (AUDIO_SERVICE_BINDER == null) {
                return;
            }

            // Cambiamos estado del boton PLAY/PAUSE de la vista
            mBtnPlayPause.setImageResource(R.drawable.btn_play_expanded_player);
            // The content description is switched to the play action.
            mBtnPlayPause.setContentDescription(getString(R.string.radio_play));

            // [XTI]
            StatsManagerUtils.sendRFStats(AudioPlayerExpandedScreen.this.getApplicationContext(), AUDIO_SERVICE_BINDER.getAudioItem(), null, "pause", AUDIO_SERVICE_BINDER.isAudioLive());
            // [MARKCOLLECTOR]
            MarkCollectorUtils.initMarkCollector(this, "pause", AUDIO_SERVICE_BINDER.getAudioItem(), false);
        });
    }

    /**
     * Binder callback for a reset; the view work is posted to the main thread.
     */
    @Override
    public void listenerReset() {

        // Clears every local and streaming field on the binder, resets the button, then closes the
        // screen.
        new Handler(Looper.getMainLooper()).post(() -> {

            // Verificamos configuración del binder de AudioPlayer
            if (AUDIO_SERVICE_BINDER == null) {
                return;
            }

            // Inicializamos datos locales
            AUDIO_SERVICE_BINDER.setIsLocalAudio(false);
            // The podcast and its path are cleared together, so playAudio's local branch cannot
            // fire with stale data.
            AUDIO_SERVICE_BINDER.setPodcastDownloaded(null);
            // The downloaded playlist is cleared as well.
            AUDIO_SERVICE_BINDER.setPodcastDownloadedPlayList(null);
            // The podcast path is cleared as well.
            AUDIO_SERVICE_BINDER.setPodcastDownloadedPath(null);

            // Streaming data
            AUDIO_SERVICE_BINDER.setAudioItem(null);
            // The streaming list and item are cleared, so the navigation and percentile code find
            // nothing to act on.
            AUDIO_SERVICE_BINDER.setAudioPlayList(null);
            // Every other streaming field is reset, including the live flag, the title, the
            // subtitle and both URIs.
            AUDIO_SERVICE_BINDER.setAudioLive(false);
            // The title is cleared.
            AUDIO_SERVICE_BINDER.setAudioTitle(null);
            // The subtitle is cleared.
            AUDIO_SERVICE_BINDER.setAudioSubtitle(null);
            // The image URI is cleared.
            AUDIO_SERVICE_BINDER.setAudioImageUri(null);
            // The audio URI is cleared.
            AUDIO_SERVICE_BINDER.setAudioUri(null);

            // Cambiamos estado del boton PLAY/PAUSE de la vista
            mBtnPlayPause.setImageResource(R.drawable.btn_play_expanded_player);
            // The content description is switched back to the play action.
            mBtnPlayPause.setContentDescription(getString(R.string.radio_play));

            // Cerramos el reproductor
            onBackPressed();
        });
    }

    /**
     * Shows or hides the connection error view, fading it in or out to match.
     */
    @UiThread
    public void setVisibilityOfErrorConnection(boolean visibility) {
        mErrorConnectionView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        // The animation starts after the visibility is already set, so the fade-out plays on a
        // view that is already GONE.
        mErrorConnectionView.startAnimation(AnimationUtils.loadAnimation(this, visibility ? R.anim.fade_in : R.anim.fade_out));
    }

    /**
     * Updates the title only while the current item is the structure's live radio asset, compared
     * ignoring case. Any other item keeps its own title.
     */
    @Override
    public void setPlayerTitleFromNowAndNext(Programa program) {
        // Comprobación de errores
        if (AUDIO_SERVICE_BINDER == null) {
            // Without a binder, there is nothing to update.
            return;
        }
        // Comprobamos si estamos en directo o no
        if (MemoryStorage.getEstructura() != null && MemoryStorage.getEstructura().getRadio() != null && MemoryStorage.getEstructura().getRadio().getRadioLiveAssetID() != null
                && AUDIO_SERVICE_BINDER.getAudioItem() != null && AUDIO_SERVICE_BINDER.getAudioItem().getId() != null &&
                AUDIO_SERVICE_BINDER.getAudioItem().getId().equalsIgnoreCase(MemoryStorage.getEstructura().getRadio().getRadioLiveAssetID())) {
            // Actualizamos el titulo y el subtitulo de la radio
            String title = (program != null && program.getNombre() != null) ? program.getNombre() : "";
            // A missing program or missing field becomes an empty string, so the live title is
            // blanked rather than left stale.
            String subtitle = (program != null && program.getPresentador() != null) ? program.getPresentador() : "";
            // Pasamos información al binder
            AUDIO_SERVICE_BINDER.setAudioTitle(title);
            // The subtitle is stored on the binder in the same way.
            AUDIO_SERVICE_BINDER.setAudioSubtitle(subtitle);
            // Configuramos datos de la vista
            mTitle.setText(AUDIO_SERVICE_BINDER != null && AUDIO_SERVICE_BINDER.getAudioTitle() != null ? AUDIO_SERVICE_BINDER.getAudioTitle() : "");
            // The subtitle view is refreshed from the binder.
            mSubtitle.setText(AUDIO_SERVICE_BINDER != null && AUDIO_SERVICE_BINDER.getAudioSubtitle() != null ? AUDIO_SERVICE_BINDER.getAudioSubtitle() : "");
            // Actualizamos notificación
            if (!DeviceUtils.isAppOnForeground(this)) {
                // The notification is refreshed only when the app is not in the foreground.
                AudioNotificationUtils.updateAudioNotification(this);
            }
        }
    }

    /**
     * A destroy notice from the binder closes the screen without the exit animation.
     */
    @Override
    public void listenerDestroy() {
        // Closes the screen directly.
        finish();
    }

    /**
     * Routes completion into the STATE_ENDED branch, which only acts if the media was marked
     * prepared.
     */
    @Override
    public void onAudioCompletion() {
        // The playWhenReady argument is false, so only the ended branch can match.
        onPlayerStateChanged(false, Player.STATE_ENDED);
    }


    // ======================================== //
    // UI HANDLER
    // ======================================== //

    @UiThread
    public void setLoadingVisibility(boolean visible) {
        // mLoading is shown from onRtveJsonItemClick and hidden on STATE_READY or on an error.
        mLoading.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    // ======================================== //
    // SEEK BAR HANDLER
    // ======================================== //

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        // Process seek bar from user
        if (fromUser && AUDIO_SERVICE_BINDER != null) {
            // Only user drags seek. Every step of a drag seeks the player, while programmatic
            // setProgress calls from the loop pass fromUser=false and are ignored.
            mTotalTime.setText(String.valueOf("- " + getAudioFormattedMillis(i - AUDIO_SERVICE_BINDER.getAudioPlayer().getDuration())));
            // The elapsed label is updated to the dragged position.
            mCurrentTime.setText(getAudioFormattedMillis(i));
            // Seeks the player to the dragged position in milliseconds.
            AUDIO_SERVICE_BINDER.getAudioPlayer().seekTo(i);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    /**
     * Sends the "seeking" event once per drag rather than once per progress step.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // [XTI]
        if (AUDIO_SERVICE_BINDER != null) {
            // Uses the stats overload without the live flag.
            StatsManagerUtils.sendRFStats(this.getApplicationContext(), AUDIO_SERVICE_BINDER.getAudioItem(), new Season(), "seeking");
            // [MARKCOLLECTOR]
            MarkCollectorUtils.initMarkCollector(this, "seeking", AUDIO_SERVICE_BINDER.getAudioItem(), false);
        }
    }


    // ======================================== //
    // AUXILIAR
    // ======================================== //

    private String getAudioFormattedMillis(long millis) {
        // Formats milliseconds as hh:mm:ss, using absolute values so negative remaining times
        // print as positive. For example, 3725000 gives "01:02:05" and -65000 gives "00:01:05".
        return String.format(Locale.getDefault(), "%02d:%02d:%02d",
                Math.abs(TimeUnit.MILLISECONDS.toHours(millis)),
                Math.abs(TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))),
                Math.abs(TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)))
        );
    }


    // ======================================== //
    // IONRECYCLERITEMCLICK [RECYCLERVIEW]
    // ======================================== //

    @Override
    public void onScraperItemClick(ApiItem apiItem, List<ApiItem> related) {
    }

    /**
     * Only RTVE-JSON item clicks are acted on by this screen; the other click kinds are ignored.
     */
    @Override
    public void onApiVideoClick(ApiItem apiItem) {
    }

    /**
     * Program clicks are ignored here.
     */
    @Override
    public void onApiProgramClick(ApiItem apiItem) {
    }

    /**
     * Live clicks are ignored here.
     */
    @Override
    public void onLiveClick(Directo directo) {
    }

    /**
     * Section clicks are ignored here.
     */
    @Override
    public void onScraperSectionClick(Section section, SeccionesPortada sectionPage) {
    }

    /**
     * Chromecast info is ignored here.
     */
    @Override
    public void onChromecastInfoReceived(ApiItem apiItem, List<ApiItem> related) {
        // Do nothing
    }

    /**
     * Plays a tapped or stepped item. It checks connectivity, shows loading, keeps only the audio
     * items of the related list, and asks ZtnerUtils to resolve and play the chosen item.
     */
    @Override
    public void onRtveJsonItemClick(ApiItem apiItem, List<ApiItem> related) {

        // Comprobamos si hay conexión a internet para la reproducción
        if (!InternetUtils.checkInternet(this, true)) {
            // When the check fails, nothing is shown or played.
            return;
        }

        // Interaction according type
        switch (apiItem.getContentType() == null ? "" : apiItem.getContentType()) {
            // Only the "audio" content type is handled; a null type is mapped to "" before the
            // switch, so it falls through silently.
            case "audio":
                // Show loading
                setLoadingVisibility(true);
                // Play audio item
                List<ApiItem> availabledAudios = new ArrayList<>();
                // Recorremos relacionados para quedarnos sólo con audios
                for (ApiItem playItem : related) {
                    // Comprobación de errores
                    if (playItem != null && playItem.getContentType() != null) {
                        // Preparamos sólo los audios
                        if (playItem.getContentType().equalsIgnoreCase("audio")) {
                            // Null items and items that are not audio are dropped, so the playlist
                            // passed on holds audios only.
                            availabledAudios.add(playItem);
                        }
                    }
                }
                // Resolvemos la URL del audio y lo reproducimos
                ZtnerUtils.getInstance(this, this).resolveAudioUrl(this, apiItem, availabledAudios, false);
                // The loading view stays up until STATE_READY or onPlayerError hides it.
                break;
        }
    }

    /**
     * Unregisters from both the player and the binder and stops the progress loop before the
     * activity is torn down, so no callback reaches a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        // Eliminar listeners
        if (AUDIO_SERVICE_BINDER != null) {
            // Both registrations made in afterViews and playAudio are undone.
            AUDIO_SERVICE_BINDER.getAudioPlayer().removeListener(this);
            // The binder listener registration is removed as well.
            AUDIO_SERVICE_BINDER.unregisterListener(this);
        }
        // Destruimos handlers
        initProgressInfoHandler(false);
        // Super method
        super.onDestroy();
    }

    // ============================================================================================================
    // Player callbacks
    // ============================================================================================================

    private void resetPlayerWithLiveData() {
        // Rellenamos con contenidos en directo
        playLiveEstructura(false);
        // Vaciamos lista
        if (mRecycler != null && mRecycler.getAdapter() != null) {
            // Limpiamos lista
            if (mRecycler.getAdapter() instanceof AudioPlayerExpandedPodcastAdapter) {
                ((AudioPlayerExpandedPodcastAdapter) mRecycler.getAdapter()).clearItems();
            } else if (mRecycler.getAdapter() instanceof AudioPlayerExpandedAdapter) {
                ((AudioPlayerExpandedAdapter) mRecycler.getAdapter()).clearItems();
            }
        }
    }

    /**
     * Two cases are handled. The end of a prepared media either autoplays the next list item or
     * pauses and rewinds. The first STATE_READY of a new source finishes the setup and resumes any
     * saved progress.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        // Comprobación de finalización de un media
        if (Player.STATE_ENDED == playbackState && isMediaPlayerIsPrepared) {

            // Verificamos configuración del binder del AudioPlayer
            if (AUDIO_SERVICE_BINDER != null) {

                // Desmarcamos estado del player
                isMediaPlayerIsPrepared = false;
                // Reproducción automática del siguiente elemento de la lista
                boolean autoplay = PreferencesManager.getBoolean("com.sytenex.radio.playback_key", false);
                // Comprobamos si hay siguiente elemento
                boolean hasNextItemToPlay = false;

                // Autoplay is read from preferences with false as the default. The streaming list
                // is checked before the downloaded list, and the next item is resolved only when
                // the current index is below size minus one.
                if (autoplay && AUDIO_SERVICE_BINDER.getAudioPlayList() != null && !AUDIO_SERVICE_BINDER.getAudioPlayList().isEmpty()) {
                    // Compueba si hay siguiente item en la play list
                    if (AUDIO_SERVICE_BINDER.getAudioPlayList().indexOf(AUDIO_SERVICE_BINDER.getAudioItem()) < AUDIO_SERVICE_BINDER.getAudioPlayList().size() - 1) {
                        // Lanzamos reproductor para la URL
                        ZtnerUtils.getInstance(this, this).resolveAudioUrl(this, AUDIO_SERVICE_BINDER.getAudioPlayList().get(AUDIO_SERVICE_BINDER.getAudioPlayList().indexOf(AUDIO_SERVICE_BINDER.getAudioItem()) + 1), AUDIO_SERVICE_BINDER.getAudioPlayList(), false);
                        // Indicamos se ha lanzado un nuevo elemento
                        hasNextItemToPlay = true;
                    }
                } else if (autoplay && AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList() != null && !AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().isEmpty()) {
                    // Compueba si hay siguiente item en la play list
                    if (AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().indexOf(AUDIO_SERVICE_BINDER.getPodcastDownloaded()) < AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().size() - 1) {
                        // The next downloaded podcast is taken at the current index plus one.
                        PodcastDownloaded podcastDownloaded = AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().get(AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().indexOf(AUDIO_SERVICE_BINDER.getPodcastDownloaded()) + 1);
                        // The next podcast is played from its local path, with the same list.
                        playPodcastDownloaded(podcastDownloaded, PodcastUtils.getPodcastDownloadedFilePath(this, podcastDownloaded.getItemId()), AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList());
                        // Indicamos se ha lanzado un nuevo elemento
                        hasNextItemToPlay = true;
                    }
                }

                // Parada porque el media se ha terminado
                if (!hasNextItemToPlay) {
                    // Cambiamos estado del servicio por estado de PAUSA
                    AUDIO_SERVICE_BINDER.pause();
                    // Restauramos progreso del seek bar al inicio
                    AUDIO_SERVICE_BINDER.getAudioPlayer().seekTo(0);
                }
            }

        }

        // Comprobación de media cargado y empezando a reproducir
        else if (playWhenReady && Player.STATE_READY == playbackState && !isMediaPlayerIsPrepared) {

            // Verificamos configuración del binder del AudioPlayer
            if (AUDIO_SERVICE_BINDER == null) {
                // Without a binder, the first-ready setup is skipped.
                return;
            }

            // Actualizar notificación
            if (!DeviceUtils.isAppOnForeground(this)) {
                // The notification is refreshed only when the app is in the background.
                AudioNotificationUtils.updateAudioNotification(this);
            }

            // Marcamos los flags de media player
            isMediaPlayerIsPrepared = true;
            // Ya no es necesario controlar el estado de loading del media
            isLoading = false;

            // Ocultar el loading
            setLoadingVisibility(false);

            // Configuramos datos del reproductor pues se inicia la reproducción
            mBtnPlayPause.setImageResource(R.drawable.btn_pause);
            // setInfo runs again now that the duration is known, which fixes the seek bar maximum
            // and the time labels.
            setInfo();

            // Iniciamos la reproducción
            AUDIO_SERVICE_BINDER.play();

            // Proceso para restaurar último progreso de reproducción si existe
            if (AUDIO_SERVICE_BINDER.getAudioItem() != null) {
                // Obtenemos último progreso guardado
                KeepWatching keepWatching = KeepWatchingUtils.getKeepWatching(AUDIO_SERVICE_BINDER.getAudioItem().getId(), 1);
                // Si hay progreso del keep watching que sea por debajo del 98% de reproducción lo configuramos
                if (keepWatching != null && keepWatching.getPercent() < 98) {
                    // Saved progress below 98 percent is resumed; at 98 percent or more the audio
                    // starts from its beginning. For example, a duration of 1800000 ms and 40
                    // percent seek to 720000 ms.
                    AUDIO_SERVICE_BINDER.getAudioPlayer().seekTo((AUDIO_SERVICE_BINDER.getAudioPlayer().getDuration() * keepWatching.getPercent()) / 100);
                }
            }
        }
    }

    /**
     * Handles both player errors and failures caught in playAudio. It clears the loading and
     * prepared flags, hides the loading view and shows a single error dialog.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {

        // Any exception while showing the dialog is swallowed.
        try {
            // Desactivamos flag de reproducción
            isLoading = false;
            // Clearing the flag lets the next successful STATE_READY run the setup again.
            isMediaPlayerIsPrepared = false;

            // Creamos dialog si no esta inicializado
            if (mErrorDialog == null) {
                // At most one dialog exists at a time. The dismiss listener clears the reference,
                // so a later error builds a new one.
                mErrorDialog = new MaterialDialog.Builder(this)
                        .title(R.string.alert)
                        .content(R.string.error_play_content)
                        .cancelable(false)
                        .positiveText(R.string.accept)
                        .onPositive((dialog, which) -> {
                            // Terminamos audio player si no esta en reproducción
                            if (AUDIO_SERVICE_BINDER != null && !AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady()) {
                                // On accept, only a player that is not set to play is torn down:
                                // the binder notifies its destroy listeners, then playback is
                                // stopped and the item is cleared.
                                AUDIO_SERVICE_BINDER.notifyDestroyListeners();
                                // Playback is stopped.
                                AUDIO_SERVICE_BINDER.getAudioPlayer().setPlayWhenReady(false);
                                // The current item is cleared.
                                AUDIO_SERVICE_BINDER.setAudioItem(null);
                            }
                        })
                        .dismissListener(dialog -> mErrorDialog = null)
                        .build();
            }

            // Ocultar el loading
            setLoadingVisibility(false);

            // Mostramos error
            mErrorDialog.show();

        } catch (Exception ex) { /**/ }
    }
}
