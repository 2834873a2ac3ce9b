/*
 * Base activity for the app's screens that carry an audio player. Shared static state ties every
 * screen together. A screen created while no binder is set binds RneAudioService through the
 * application context and keeps its binder. One becoming-noisy receiver is registered for the
 * whole app, and the current Casty instance is held for Chromecast. Resolved audio and video
 * arrive through the ZtnrListener callbacks and go either to a connected Chromecast or to the
 * local launchers. The class also reports opens from push notifications and offers sharing,
 * permission requests, snackbars, message dialogs and two reusable progress dialogs.
 */
package com.sytenex.radio.Screen;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.mediarouter.app.MediaRouteButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;
import com.google.android.material.snackbar.Snackbar;
import com.sytenex.radio.Database.Tables.PodcastDownloaded;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.Notifications.AudioNotificationUtils;
import com.sytenex.radio.ParseObjects.Estructura.Radio;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;
import com.sytenex.radio.Screen.PlayerCore.VideoCore;
import com.sytenex.radio.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio.Services.RneAudioService;
import com.sytenex.radio.Services.RneAudioServiceBinder;
import com.sytenex.radio.Storage.MemoryStorage;
import com.sytenex.radio.Utils.AlertDialogHelper;
import com.sytenex.radio.Utils.DeviceUtils;
import com.sytenex.radio.Utils.ImageUtils;
import com.sytenex.radio.Utils.MultimediaLauncherUtils;
import com.sytenex.radio.Widgets.AudioPlayer;
import com.sytenex.stats.StatsManage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import pl.droidsonroids.casty.Casty;
import pl.droidsonroids.casty.ExpandedControlsActivity;

@EActivity
public class MediaScreen extends AppCompatActivity implements ZtnerUtils.ZtnrListener {

    // Binder del servicio de audio, compartido por todas las pantallas
    public static RneAudioServiceBinder AUDIO_SERVICE_BINDER;

    // El receptor de audio se registra una sola vez en la aplicacion
    public static boolean isRegisterReceiver = false;

    /**
     * Replaced by each setupCasty call; the static cast helpers below use whichever instance was
     * set last.
     */
    private static Casty mCasty;
    /**
     * Saved in every onCreate; used to bind the service, register the receiver and start the cast
     * controller outside any single screen's lifetime.
     */
    private static Context mApplicationContext;

    /**
     * Sets the shared binder when the service connects and clears it on disconnect; the binder
     * stays null until the connection completes, so code must check it for null before use.
     */
    private static final ServiceConnection AUDIO_SERVICE_CONNECTION = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AUDIO_SERVICE_BINDER = (RneAudioServiceBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AUDIO_SERVICE_BINDER = null;
        }
    };

    // Al desconectar los auriculares pausamos el audio
    private static final BroadcastReceiver AUDIO_BECOMING_NOISY_RECEIVER = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Pauses only while playback is active; when the app is in the background, the
            // notification is switched to its paused state as well.
            if (AUDIO_SERVICE_BINDER != null && AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady()) {
                AUDIO_SERVICE_BINDER.pause();
                if (!DeviceUtils.isAppOnForeground(context)) {
                    AudioNotificationUtils.updateAudioNotificationPlayStatus(false);
                }
            }
        }
    };

    /**
     * Becomes true at the first resume, and nothing in this class sets it back.
     */
    protected boolean DO_ON_RESUME = false;

    @ViewById(R.id.castButton)
    public MediaRouteButton mMediaRouteButton;
    @ViewById(R.id.audio_player)
    public AudioPlayer mAudioPlayerView;

    @Extra("com.sytenex.radio.KEY_NOTIFICATION_ID")
    public String mNotificationId;
    @Extra("com.sytenex.radio.KEY_NOTIFICATION_SOURCE")
    public String mNotificationSource;
    @Extra("com.sytenex.radio.KEY_BACKEND_SEND_DATE")
    public String mBackendSendDate;
    @Extra("com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION")
    public boolean mOpenedFromNotification;

    /**
     * Built on first use and then reused; the general dialog and the Chromecast dialog are
     * separate, so hiding one does not close the other.
     */
    private MaterialDialog mIndeterminateProgressDialog;
    private MaterialDialog mChromecastProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplicationContext = getApplicationContext();

        //Enlazamos el servicio de audio con el contexto de la aplicacion para que sobreviva a las pantallas
        if (AUDIO_SERVICE_BINDER == null) {
            // BIND_AUTO_CREATE starts the service if needed; the binder only appears later in
            // onServiceConnected, not on return from this call.
            mApplicationContext.bindService(new Intent(mApplicationContext, RneAudioService.class), AUDIO_SERVICE_CONNECTION, Context.BIND_AUTO_CREATE);
        }

        if (!isRegisterReceiver) {
            // The flag keeps later screens from registering the receiver again.
            mApplicationContext.registerReceiver(AUDIO_BECOMING_NOISY_RECEIVER, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            isRegisterReceiver = true;
        }

        //Send to server Notification Open
        if (mOpenedFromNotification && mNotificationId != null && !mNotificationId.isEmpty() && mNotificationSource != null && !mNotificationSource.isEmpty() && mBackendSendDate != null && !mBackendSendDate.isEmpty()) {
            sendOpenNotification(mNotificationId, mBackendSendDate, mNotificationSource);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DO_ON_RESUME = true;
        StatsManage.resumeActivity(this);
        if (mAudioPlayerView != null) {
            // The player view is null on layouts without an audio_player view; otherwise it is
            // refreshed each time the screen returns.
            mAudioPlayerView.refreshState();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsManage.pauseActivity();
    }

    @Override
    protected void onStop() {
        super.onStop();
        //Si la app pasa a segundo plano con audio mostramos la notificacion del reproductor
        if (AUDIO_SERVICE_BINDER != null && !AUDIO_SERVICE_BINDER.isAudioDestroyed() && !DeviceUtils.isAppOnForeground(this)) {
            // Runs only when the audio is still alive and the app has left the foreground, so
            // moving between the app's own screens posts no notification.
            AudioNotificationUtils.updateAudioNotification(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the player view from the service before the screen goes away, so the long-lived
        // binder keeps no listener from a destroyed screen.
        if (mAudioPlayerView != null && AUDIO_SERVICE_BINDER != null) {
            mAudioPlayerView.removeAudioPlayerListener();
            AUDIO_SERVICE_BINDER.unregisterListener(mAudioPlayerView);
        }
        super.onDestroy();
    }

    @SuppressLint("StaticFieldLeak")
    private void sendOpenNotification(String id, String backendSendDate, String source) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return Calls.sendOpenNotification(id, backendSendDate, source);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // ---------------------------------------------------------------
    // Audio
    // ---------------------------------------------------------------

    public AudioPlayer getAudioPlayerView() {
        return mAudioPlayerView;
    }

    // Reproduce el directo de la emisora seleccionada
    public void playLiveEstructura(boolean autoStart) {
        // Does nothing unless the stored structure, its radio and its live asset id are all
        // present.
        if (MemoryStorage.getEstructura() != null && MemoryStorage.getEstructura().getRadio() != null && MemoryStorage.getEstructura().getRadio().getRadioLiveAssetID() != null) {
            Radio radio = MemoryStorage.getEstructura().getRadio();
            // A minimal item carrying only the live asset id and the radio name is resolved as
            // live, with the given autoStart.
            ApiItem liveItem = new ApiItem();
            liveItem.setId(radio.getRadioLiveAssetID());
            liveItem.setTitle(radio.getRadioName());
            ZtnerUtils.getInstance(this, this).resolveAudioUrl(this, liveItem, null, true, autoStart);
        }
    }

    public void playPodcastDownloaded(PodcastDownloaded podcastDownloaded, String filePath, List<PodcastDownloaded> podcastDownloadedPlayList) {
        // Playback of downloaded files goes to MultimediaLauncherUtils with the file path and the
        // playlist.
        MultimediaLauncherUtils.launchPodcastAudio(this, podcastDownloaded, filePath, podcastDownloadedPlayList);
    }

    @Override
    public void onAudioResolved(String url, ApiItem currentWhenOnline, List<ApiItem> items, boolean isLive, boolean isAutoStart) {
        // A connected Chromecast takes priority over local playback for both live and on-demand
        // audio.
        if (isCastConnected()) {
            //El audio local se detiene mientras se envia al Chromecast
            if (AUDIO_SERVICE_BINDER != null && AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady()) {
                AUDIO_SERVICE_BINDER.pause();
            }
            MediaMetadata mediaMetadata = new MediaMetadata();
            mediaMetadata.putString(MediaMetadata.KEY_TITLE, currentWhenOnline.getTitle());
            mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, currentWhenOnline.getLongTitle());
            // The cover image URL is built from the item id through the image resizer.
            mediaMetadata.addImage(new WebImage(Uri.parse(ImageUtils.getAudioImageUrlResizer(currentWhenOnline.getId()))));
            // Live audio is sent as a live stream and on-demand audio as buffered, both as
            // audio/mpeg, and playback starts at position 0.
            MediaInfo mediaInfo = new MediaInfo.Builder(url)
                    .setStreamType(isLive ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType("audio/mpeg")
                    .setMetadata(mediaMetadata)
                    .build();
            mCasty.getPlayer().loadMediaAndPlay(mediaInfo, true, 0);
        } else if (isLive) {
            // Without a cast session, live audio launches with just the URL and the item, while
            // on-demand audio also gets the item list.
            MultimediaLauncherUtils.launchLiveAudio(this, url, currentWhenOnline);
        } else {
            MultimediaLauncherUtils.launchVodAudio(this, url, currentWhenOnline, items);
        }
    }

    // Resto de la lista enviada al Chromecast: ya esta resuelta
    @Override
    public void onAudioPlaylistResolved(List<String> audioUrls, List<ApiItem> apiItems, boolean isLive) {
        // Only closes the cast progress dialog; the URLs and items are not used here.
        showChromecastIndeterminateProgressDialog(false);
    }

    // Los videos se resuelven y reproducen en PlayerCoreActivity
    @Override
    public void onVideoResolved(String url) {
    }

    @Override
    public void onChromeCastVideoResolved(String url, VideoCore videoCore, boolean isOnlineContent) {
        MediaMetadata mediaMetadata = new MediaMetadata();
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, videoCore.getTitle());
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, videoCore.getSubtitle());
        // The image is optional for videos, unlike the audio path, which always adds one built
        // from the id.
        if (videoCore.getImageVideoUrl() != null) mediaMetadata.addImage(new WebImage(Uri.parse(videoCore.getImageVideoUrl())));

        MediaInfo.Builder mediaInfoBuilder = new MediaInfo.Builder(url)
                .setStreamType(videoCore.isLive() ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("video/mp4")
                .setMetadata(mediaMetadata);
        // A non-empty subtitles URL adds one Spanish text track with id 0; without it the media
        // carries no tracks.
        if (videoCore.getSubtitlesUrl() != null && !videoCore.getSubtitlesUrl().isEmpty()) {
            List<MediaTrack> mediaTracks = new ArrayList<>();
            mediaTracks.add(new MediaTrack.Builder(0, MediaTrack.TYPE_TEXT)
                    .setContentId(videoCore.getSubtitlesUrl())
                    .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                    .setContentType("ISO-8859-1")
                    .setLanguage(new Locale("es", "ES"))
                    .setName(getString(R.string.spanish))
                    .build());
            mediaInfoBuilder.setMediaTracks(mediaTracks);
        }
        // Uses the shared Casty instance, so setupCasty must have run first.
        mCasty.getPlayer().loadMediaAndPlay(mediaInfoBuilder.build(), true, 0);
    }

    @Override
    public void onResolvingError() {
        // Closes the non-cancelable cast loading dialog before the error dialog is shown.
        showChromecastIndeterminateProgressDialog(false);
        showMessageDialog(R.string.error_play_content);
    }

    // ---------------------------------------------------------------
    // Chromecast
    // ---------------------------------------------------------------

    public void setupCasty() {
        // Creates a fresh Casty for this activity and replaces the shared one. It needs the
        // injected route button, so it must be called after the views are bound, as
        // DownloadsScreen does in afterViews.
        mCasty = Casty.create(this).withMiniController();
        mCasty.setUpMediaRouteButton(mMediaRouteButton);
    }

    public Casty getCasty() {
        return mCasty;
    }

    public static void setCasty(Casty casty) {
        mCasty = casty;
    }

    public static boolean isCastConnected() {
        // False until some screen has called setupCasty.
        return mCasty != null && mCasty.isConnected();
    }

    public static boolean isCastPlaying() {
        return isCastConnected() && mCasty.getPlayer().isPlaying();
    }

    public static boolean isCastPaused() {
        return isCastConnected() && mCasty.getPlayer().isPaused();
    }

    public static void castPlay() {
        // Both cast controls assume setupCasty has run and the audio service is bound, and each
        // one mirrors its call on the audio binder.
        mCasty.getPlayer().play();
        AUDIO_SERVICE_BINDER.castPlay();
    }

    public static void castPause() {
        mCasty.getPlayer().pause();
        AUDIO_SERVICE_BINDER.castPause();
    }

    public static boolean castHasContent() {
        // True while the cast device is playing or paused, and false when nothing is connected.
        return isCastPlaying() || isCastPaused();
    }

    public static void startCastExpandedController() {
        // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to start
        // the expanded controls; a prior onCreate must have stored the context.
        mApplicationContext.startActivity(new Intent(mApplicationContext, ExpandedControlsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    // ---------------------------------------------------------------
    // Utilidades de pantalla
    // ---------------------------------------------------------------

    public void requestPermission(final String permission, final int requestCode, int rationaleMessage) {
        // When the system asks for a rationale, a non-cancelable dialog explains it and the
        // request only goes out on accept; otherwise the request is made straight away. The answer
        // arrives in onRequestPermissionsResult with requestCode.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(rationaleMessage)
                    .cancelable(false)
                    .positiveText(R.string.accept)
                    .onPositive((dialog, which) -> ActivityCompat.requestPermissions(MediaScreen.this, new String[]{permission}, requestCode))
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    public void shareItem(ApiItem apiItem) {
        // Prefers the short URL, then the full URL; with neither, the title itself is sent as the
        // text. For example, an item with only an html URL shares that URL, with its title as the
        // subject.
        String link = apiItem.getHtmlShortUrl() != null ? apiItem.getHtmlShortUrl() : apiItem.getHtmlUrl();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, apiItem.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, link != null ? link : apiItem.getTitle());
        // A null chooser title leaves the system's default heading.
        startActivity(Intent.createChooser(intent, null));
    }

    // El podcast descargado no guarda su enlace: se pide el audio a la API
    @SuppressLint("StaticFieldLeak")
    public void shareItem(PodcastDownloaded podcastDownloaded) {
        new AsyncTask<Void, Void, ApiItem>() {
            @Override
            protected void onPreExecute() {
                showIndeterminateProgressDialog(true);
            }

            @Override
            protected ApiItem doInBackground(Void... voids) {
                // Fetches the audio item by the downloaded podcast's id off the main thread,
                // between showing and hiding the progress dialog.
                return Calls.getAudioItem(podcastDownloaded.getItemId());
            }

            @Override
            protected void onPostExecute(ApiItem audio) {
                showIndeterminateProgressDialog(false);
                // A null result only hides the dialog and shares nothing.
                if (audio != null) {
                    shareItem(audio);
                }
            }
        }.execute();
    }

    public int getActionBarHeight() {
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's action bar size and converts it to pixels for the screen density;
        // returns 0 when the theme does not define it.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            return TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }
        return 0;
    }

    @UiThread
    public void showSnackMessage(int resid) {
        // Anchored to the activity's content root; the UiThread annotation lets background code
        // call these methods.
        Snackbar.make(findViewById(android.R.id.content), resid, Snackbar.LENGTH_SHORT).show();
    }

    @UiThread
    public void showSnackMessage(String message) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
    }

    @UiThread
    public void showMessageDialog(int resid) {
        AlertDialogHelper.showGeneralAlertDialog(this, resid);
    }

    @UiThread
    public void showIndeterminateProgressDialog(boolean show) {
        if (mIndeterminateProgressDialog == null) {
            mIndeterminateProgressDialog = buildProgressDialog();
        }
        showProgressDialog(mIndeterminateProgressDialog, show);
    }

    @UiThread
    public void showChromecastIndeterminateProgressDialog(boolean show) {
        if (mChromecastProgressDialog == null) {
            mChromecastProgressDialog = buildProgressDialog();
        }
        showProgressDialog(mChromecastProgressDialog, show);
    }

    private MaterialDialog buildProgressDialog() {
        // Non-cancelable indeterminate dialog, so the user cannot dismiss it while work is
        // pending.
        return new MaterialDialog.Builder(this)
                .title(R.string.loading)
                .content(R.string.please_wait)
                .cancelable(false)
                .progress(true, 0)
                .build();
    }

    private void showProgressDialog(MaterialDialog dialog, boolean show) {
        // Only changes the dialog when its state differs, so repeated show or hide calls do
        // nothing.
        if (show && !dialog.isShowing()) {
            dialog.show();
        } else if (!show && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
