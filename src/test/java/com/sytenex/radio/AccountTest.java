/*
 * Robolectric end-to-end tests of the account features: they drive real app screens through a Host
 * helper, tap views found by text or id, and check the result in the UI, in preferences, in the
 * local server's recorded favourites and requests, in the downloaded-podcast database and files,
 * and in the shared audio player. Each test builds its Host through host() or home(), so the host
 * field belongs to one test instance. Downloads can be held open by a proxy selector that blocks
 * on a latch. The @After step opens the latch and restores the default selector so that no thread
 * stays stuck and later tests see normal networking.
 */
package com.sytenex.radio;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.Screen.ConfigurationScreen_;
import com.sytenex.radio.Screen.DownloadsScreen_;
import com.sytenex.radio.Screen.FavoritesScreen_;
import com.sytenex.radio.Screen.KeepWatchingScreen_;
import com.sytenex.radio.Screen.MainScreen_;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Screen.ProgramDetailScreen_;
import com.sytenex.radio.Screen.ProgramInfoScreen_;
import com.sytenex.radio.Singleton.PodcastDownloader;
import com.sytenex.radio.Storage.PreferencesManager;
import com.sytenex.radio.Utils.KeepWatchingUtils;
import com.sytenex.radio.Utils.PodcastUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in and profile, favourite programmes, continue listening, downloading an episode and my
 * downloads, each from the screen the app opens for it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Host name compared with each URI in holdMedia; only connections to this host are made to
     * wait.
     */
    private static final String MEDIA_HOST = "media.broadcaster.example";

    /**
     * Set by host(); it is null until then, and home() uses that to decide whether to start one.
     */
    private Host host;
    /**
     * Captured when the test instance is created, so holdMedia can delegate to it and networkBack
     * can put it back.
     */
    private final ProxySelector standardProxies = ProxySelector.getDefault();
    /**
     * Count of 1: a single countDown releases every thread blocked in holdMedia's selector, and
     * after that await returns at once, so later connections pass freely.
     */
    private final CountDownLatch mediaGate = new CountDownLatch(1);

    @After
    public void networkBack() throws Exception {
        // Runs even when the test never held media or has already opened the gate; counting down a
        // latch already at zero does nothing. Without it, a download thread could stay blocked
        // after the test ends.
        mediaGate.countDown();
        // Restores the selector so holdMedia's override does not leak into other tests running in
        // the same JVM.
        ProxySelector.setDefault(standardProxies);
    }

    // --- sign-in and profile -----------------------------------------------------------------------------------------

    @Test
    public void signInFromTheMenuHeaderThenProfileUpdateAndLogout() throws Exception {
        // Signed out, the header offers sign-in and the menu has no favourites entry; signing in
        // must fill the name, the image and both preference keys, and add that entry.
        MainScreen_ main = home();
        host.drawer();
        assertTrue(host.texts().contains("Inicia sesión o regístrate"));
        assertFalse(host.texts().contains("Mis favoritos"));

        signIn("ana@example.com");

        assertEquals("ana", main.mMenuHeaderView.mProfileUserText.getText().toString());
        assertEquals(View.VISIBLE, main.mMenuHeaderView.mProfileImage.getVisibility());
        assertEquals("ana", PreferencesManager.getString("com.sytenex.radio.key_user_name", null));
        assertNotNull(PreferencesManager.getString("com.sytenex.radio.key_user_profile_image", null));
        assertTrue(host.texts().contains("Mis favoritos"));

        // Profile editing opens from the header; the first EditText in its dialog is taken as the
        // name field.
        host.click(host.find(R.id.profile_user));
        host.click(host.find("Mi perfil"));
        ((EditText) views(host.dialog().getWindow().getDecorView(), EditText.class).get(0)).setText("Ana María");
        host.click(host.find("Guardar"));
        // The header change is polled for up to 3 seconds rather than asserted at once, because
        // saving does not finish within the click.
        assertTrue(host.until(() -> "Ana María".equals(main.mMenuHeaderView.mProfileUserText.getText().toString()), 3000));

        // After logout the stored name must be gone from preferences, not just replaced in the
        // header.
        host.click(host.find("Cerrar sesión"));
        assertEquals("Inicia sesión o regístrate", main.mMenuHeaderView.mProfileUserText.getText().toString());
        assertFalse(host.texts().contains("Mis favoritos"));
        assertNull(PreferencesManager.getString("com.sytenex.radio.key_user_name", null));
    }

    // --- favourite programmes ----------------------------------------------------------------------------------------

    @Test
    public void theHeartInTheProgrammeListKeepsTheFavouriteOnTheServerAndTheFavouritesScreenListsIt() throws Exception {
        // Favouriting from the list: the server must end up holding exactly programme 4001 for
        // this user's uid.
        home();
        signIn("fav@example.com");
        host.click(host.find("Programas"));
        assertTrue(host.until(() -> host.find("Las mañanas") != null, 5000));

        host.click(inRow(host.find("Las mañanas"), R.id.program_item_fav));
        // Both conditions are polled together, so the test goes on only when the server holds the
        // favourite and no dialog covers the screen.
        assertTrue(host.until(() -> host.server.favorites(uid("fav@example.com")).equals(Collections.singletonList("4001"))
                && host.dialog() == null, 5000));

        host.drawer();
        host.click(host.find("Mis favoritos"));
        assertTrue(host.until(() -> host.top() instanceof FavoritesScreen_ && host.find("Las mañanas") != null, 5000));

        // A second tap on the heart, this time on the favourites screen, removes the favourite;
        // the list falls back to its empty-state text and the server list is empty.
        host.click(inRow(host.find("Las mañanas"), R.id.program_item_fav));
        assertTrue(host.until(() -> host.find("No hay contenido disponible.") != null, 5000));
        assertTrue(host.server.favorites(uid("fav@example.com")).isEmpty());
    }

    @Test
    public void theProgrammeDetailShowsTheFavouriteAndItsInfoScreenRemovesIt() throws Exception {
        // The detail heart is read only once it is enabled; its content description carries the
        // favourite state.
        home();
        signIn("detail@example.com");
        host.click(host.find("Programas"));
        assertTrue(host.until(() -> host.find("Las mañanas") != null, 5000));
        host.click(host.find("Las mañanas"));
        assertTrue(host.until(() -> host.top() instanceof ProgramDetailScreen_ && host.top().findViewById(R.id.details_fav_button).isEnabled(), 5000));
        View detailHeart = host.top().findViewById(R.id.details_fav_button);
        assertEquals("Añadir a favoritos", detailHeart.getContentDescription());

        // The same View object is checked again afterwards, so the screen must update this heart
        // in place.
        host.click(detailHeart);
        assertTrue(host.until(() -> "Quitar de favoritos".equals(String.valueOf(detailHeart.getContentDescription())), 5000));
        assertEquals(Collections.singletonList("4001"), host.server.favorites(uid("detail@example.com")));

        // The info screen opened from the detail must show the state set there; removing the
        // favourite there must update both the server and that screen's heart.
        host.click(host.find(R.id.img_details_info));
        assertTrue(host.until(() -> host.top() instanceof ProgramInfoScreen_, 3000));
        View infoHeart = host.find(R.id.btn_fav);
        assertEquals("Quitar de favoritos", infoHeart.getContentDescription());
        host.click(infoHeart);
        assertTrue(host.until(() -> host.server.favorites(uid("detail@example.com")).isEmpty()
                && "Añadir a favoritos".equals(String.valueOf(infoHeart.getContentDescription())), 5000));

        // Going back, the detail heart must change to the removed state, so the detail screen has
        // to pick up a change made on another screen.
        host.back();
        assertTrue(host.until(() -> host.top() instanceof ProgramDetailScreen_
                && "Añadir a favoritos".equals(String.valueOf(detailHeart.getContentDescription())), 5000));
    }

    @Test
    public void withoutASessionTheHeartAsksToSignIn() throws Exception {
        home();
        host.click(host.find("Programas"));
        assertTrue(host.until(() -> host.find("Las mañanas") != null, 5000));

        // Request count before the tap; only requests recorded after this index are checked below,
        // so earlier traffic does not count.
        int before = host.server.requests().size();

        host.click(inRow(host.find("Las mañanas"), R.id.program_item_fav));

        assertTrue(host.until(() -> host.find("Debe iniciar sesión para gestionar sus programas favoritos.") != null, 3000));
        // No request to the favourites API may follow the tap while there is no session.
        for (StandInServer.Request request : host.server.requests().subList(before, host.server.requests().size())) {
            assertFalse(request.path.startsWith("/api/favoritos"));
        }
        host.dialog().dismiss();

        // the info sheet of a programme shown as a favourite: after the alert it is usable again
        host.start(ProgramInfoScreen_.intent(host.app).mProgram(Calls.getProgram("4001")).mIsFavorite(true).get());
        View infoHeart = host.find(R.id.btn_fav);
        host.click(infoHeart);
        assertTrue(host.until(() -> host.find("Debe iniciar sesión para gestionar sus programas favoritos.") != null, 3000));
        host.dialog().dismiss();
        assertNull(host.dialog());
        // After the alert is dismissed the heart must still be enabled, so the user can tap it
        // again.
        assertTrue(infoHeart.isEnabled());
    }

    // --- continue listening ------------------------------------------------------------------------------------------

    @Test
    public void continueListeningListsThePlayedEpisodeAndATapResumesIt() throws Exception {
        home();
        host.click(host.find("Programas"));
        assertTrue(host.until(() -> host.find("Las mañanas") != null, 5000));
        host.click(host.find("Las mañanas"));
        // Waits for the detail's play button before tapping, because the episode list loads after
        // the screen opens.
        assertTrue(host.until(() -> host.top() instanceof ProgramDetailScreen_ && host.find(R.id.img_details_player_play_button) != null, 5000));
        host.click(host.find(R.id.img_details_player_play_button));
        // The play button must prepare episode 5001's remote file.
        assertTrue(host.until(() -> playing().endsWith("/5001.mp3"), 5000));
        // the listener skips ahead; the player saves where it is every 5 seconds
        player().seekTo(150000);
        // The 15-second limit leaves room for more than one save cycle; the saved position must
        // reach the seek target.
        assertTrue(host.until(() -> KeepWatchingUtils.getKeepWatching("5001", 1) != null
                && KeepWatchingUtils.getKeepWatching("5001", 1).getPosition() >= 150000, 15000));
        // Kept so it can be compared with the position after resuming.
        long saved = KeepWatchingUtils.getKeepWatching("5001", 1).getPosition();
        // kept under the programme's id, as its detail looks it up
        assertEquals("4001", KeepWatchingUtils.getKeepWatching("5001", 1).getProgramId());
        host.back();

        host.drawer();
        host.click(host.find("Seguir escuchando"));
        assertTrue(host.until(() -> host.top() instanceof KeepWatchingScreen_ && host.find("Las mañanas de RNE - Primera hora") != null, 5000));

        // The current media source, so the test can tell when the tap prepares a new one.
        BaseMediaSource before = player().getMediaSource();
        host.click(host.find("Las mañanas de RNE - Primera hora"));
        // prepared again from the start, it plays on from the saved position (from 0 it would take a minute)
        assertTrue(host.until(() -> player().getMediaSource() != before && player().getCurrentPosition() >= saved, 5000));
        assertTrue(playing().endsWith("/5001.mp3"));
    }

    @Test
    public void continueListeningShowsTheNewestUnfinishedItemOfEachProgrammeAudioOrVideo() throws Exception {
        // Four entries with times now-3000, now-2000, now-1000 and now: two for programme 4001,
        // one for 4002 and one for 4104.
        home();
        long now = System.currentTimeMillis();
        KeepWatchingUtils.insertOrUpdateKeepWatching("5001", "http://api.broadcaster.example/api/programas/4001", null, 50, 1800000, now - 3000, 1);
        KeepWatchingUtils.insertOrUpdateKeepWatching("5002", "http://api.broadcaster.example/api/programas/4001", null, 30, 450000, now - 2000, 1);
        KeepWatchingUtils.insertOrUpdateKeepWatching("5101", "http://api.broadcaster.example/api/programas/4002", null, 95, 3420000, now - 1000, 1);
        // 6101 is stored with 0 as the last argument where the others have 1, and is still
        // expected, first as the newest.
        KeepWatchingUtils.insertOrUpdateKeepWatching("6101", "http://api.broadcaster.example/api/programas/4104", null, 40, 60000, now, 0);

        host.drawer();
        host.click(host.find("Seguir escuchando"));
        assertTrue(host.until(() -> host.top() instanceof KeepWatchingScreen_ && host.find("Las mañanas de RNE - Entrevista a la ministra") != null, 5000));

        // Expected trace: for programme 4001 only the newer 5002 entry is shown, so the 5001 title
        // is absent; 5101 must be absent even though it is newer than both 4001 entries; 6101
        // comes first.
        List<String> texts = host.texts();
        assertTrue(texts.indexOf("Los conciertos de Radio 3 - Concierto en directo") >= 0);
        assertTrue(texts.indexOf("Los conciertos de Radio 3 - Concierto en directo") < texts.indexOf("Las mañanas de RNE - Entrevista a la ministra"));
        assertFalse(texts.contains("Las mañanas de RNE - Primera hora"));
        assertFalse(texts.contains("24 horas - Edición de las 20:00"));
    }

    // --- downloading an episode --------------------------------------------------------------------------------------

    @Test
    public void theDownloadIconDownloadsTheEpisodeWithAProgressNotification() throws Exception {
        // Storage permission, Wi-Fi only and a held media host keep the download running, so its
        // notification can be inspected while it is in progress.
        shadowOf(host().app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        onWifi();
        holdMedia();
        episodes();

        host.click(host.find(R.id.podcast_download));

        // While the download is held there must be exactly one notification and no database row
        // yet.
        assertTrue(host.until(() -> notifications().size() == 1, 5000));
        // The notification's RemoteViews is inflated into a throwaway FrameLayout so that its
        // title text can be read.
        ViewGroup notification = (ViewGroup) notifications().get(0).contentView.apply(host.app, new FrameLayout(host.app));
        assertEquals("Primera hora", ((TextView) notification.findViewById(R.id.title)).getText().toString());
        assertNull(PodcastUtils.getPodcastDastabaseItem("5001"));

        // Opening the gate lets the transfer finish; the row then appears, the file is non-empty
        // and the notification is removed.
        mediaGate.countDown();
        assertTrue(host.until(() -> PodcastUtils.getPodcastDastabaseItem("5001") != null, 5000));
        File file = new File(PodcastUtils.getPodcastPath(host.app), "5001.mp3");
        assertTrue(file.isFile() && file.length() > 0);
        assertEquals("Las mañanas de RNE - Primera hora", PodcastUtils.getPodcastDastabaseItem("5001").getLongTitle());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void aSecondTapCancelsTheDownload() throws Exception {
        shadowOf(host().app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        onWifi();
        holdMedia();
        episodes();
        View icon = host.find(R.id.podcast_download);
        host.click(icon);
        // Waits until the downloader reports 5001 as running before the second tap, so the tap is
        // taken as a cancel.
        assertTrue(host.until(() -> downloading("5001"), 5000));

        // The gate opens only after the cancel, so the blocked connection returns and the
        // cancelled transfer can end.
        host.click(icon);
        mediaGate.countDown();

        assertTrue(host.until(() -> !downloading("5001"), 5000));
        // An extra half second, so that a late file write or database insert from the ended
        // transfer would show up before the checks.
        host.run(500);
        assertNull(PodcastUtils.getPodcastDastabaseItem("5001"));
        assertFalse(new File(PodcastUtils.getPodcastPath(host.app), "5001.mp3").exists());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void aFifthDownloadAtOnceIsRefused() throws Exception {
        shadowOf(host().app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        onWifi();
        holdMedia();
        episodes();
        // Four downloads started directly through the downloader fill the limit named in the
        // refusal message, so the tap on 5001 is the fifth.
        List<String> running = Arrays.asList("5002", "5003", "5004", "5005");
        for (String id : running) {
            PodcastDownloader.getInstance().downloadPodcast(Calls.getAudioItem(id), host.top());
        }
        assertTrue(host.until(() -> running.stream().allMatch(this::downloading), 5000));

        host.click(host.find(R.id.podcast_download));

        assertNotNull(host.find("Solo se pueden descargar 4 podcasts a la vez. Espere a que termine alguna descarga."));
        assertFalse(downloading("5001"));
        host.dialog().dismiss();
        // Cleanup: cancel the four, then open the gate so their blocked threads return, and wait
        // until none of them is running.
        for (String id : running) {
            PodcastDownloader.getInstance().cancelDownloadPodcast(Calls.getAudioItem(id));
        }
        mediaGate.countDown();
        assertTrue(host.until(() -> running.stream().noneMatch(this::downloading), 5000));
    }

    @Test
    public void onMobileDataWithDownloadsOnlyOnWifiTheAppOffersItsSettings() throws Exception {
        shadowOf(host().app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        episodes();

        host.click(host.find(R.id.podcast_download));

        assertNotNull(host.find("Tiene activadas las descargas solo con wifi. Puede cambiarlo en Configuración."));
        assertFalse(downloading("5001"));
        host.click(host.find("Configuración"));
        assertTrue(host.until(() -> host.top() instanceof ConfigurationScreen_, 3000));
    }

    @Test
    public void withoutStoragePermissionTheDownloadAsksForIt() throws Exception {
        // Permission is not granted here: the tap must request exactly WRITE_EXTERNAL_STORAGE from
        // the detail activity and start nothing.
        host();
        onWifi();
        ProgramDetailScreen_ detail = episodes();

        host.click(host.find(R.id.podcast_download));
        // Gives pending work half a second before the last permission request is read.
        host.run(500);

        assertEquals(Collections.singletonList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(detail).getLastRequestedPermission().requestedPermissions));
        assertFalse(downloading("5001"));
        assertNull(PodcastUtils.getPodcastDastabaseItem("5001"));
    }

    // --- my downloads ------------------------------------------------------------------------------------------------

    @Test
    public void myDownloadsPlaysOfflineWithItsPlaylistAndMarksWhatWasHeard() throws Exception {
        // Two episodes are downloaded while online, then the network is cut before playing, so
        // playback must come from local files.
        shadowOf(host().app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home();
        download("5001");
        download("5101");
        host.drawer();
        host.click(host.find("Mis descargas"));
        assertTrue(host.until(() -> host.top() instanceof DownloadsScreen_ && host.find("Las mañanas de RNE - Primera hora") != null, 5000));
        assertNotNull(host.find("24 horas - Edición de las 20:00"));
        // No heard label is shown before anything is played.
        assertNull(host.find(R.id.hear_yet));

        offline();
        host.click(host.find("Las mañanas de RNE - Primera hora"));
        // A local path ending in /podcast/5001.mp3 rather than the remote URL; the downloaded
        // playlist must hold both episodes.
        assertTrue(host.until(() -> playing().endsWith("/podcast/5001.mp3"), 3000));
        assertEquals(2, MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().size());
        // the listener goes on to the last fifth
        player().seekTo(250000);
        // Seeking that far must mark the item as heard in the database.
        assertTrue(host.until(() -> PodcastUtils.getPodcastDastabaseItem("5001").isHear(), 5000));

        // The Escuchados filter leaves only 5001.
        host.click(host.find(R.id.filterButton));
        host.clickItem("Escuchados");
        assertTrue(host.until(() -> host.find("24 horas - Edición de las 20:00") == null, 3000));
        // assertSame proves that the first view found with the text Escuchado is the heard label
        // in the 5001 row.
        assertSame(inRow(host.find("Las mañanas de RNE - Primera hora"), R.id.hear_yet), host.find("Escuchado"));

        host.click(host.find(R.id.filterButton));
        host.clickItem("No escuchados");
        assertTrue(host.until(() -> host.find("24 horas - Edición de las 20:00") != null, 3000));
        // Under No escuchados only 5101 remains, with its heard label gone, and the adapter holds
        // a single item.
        assertEquals(View.GONE, inRow(host.find("24 horas - Edición de las 20:00"), R.id.hear_yet).getVisibility());
        assertEquals(1, ((RecyclerView) host.find(R.id.downloads_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void myDownloadsSharesShowsInfoAndDeletesOneThenAll() throws Exception {
        shadowOf(host().app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home();
        download("5001");
        download("5101");
        host.drawer();
        host.click(host.find("Mis descargas"));
        assertTrue(host.until(() -> host.top() instanceof DownloadsScreen_ && host.find("24 horas - Edición de las 20:00") != null, 5000));

        // Sharing sends an intent out of the app; the first one recorded is a chooser whose
        // EXTRA_INTENT holds the episode's page as its text.
        host.click(inRow(host.find("24 horas - Edición de las 20:00"), R.id.podcast_share));
        assertTrue(host.until(() -> !host.outside().isEmpty() && host.dialog() == null, 3000));
        Intent share = host.outside().get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://www.broadcaster.example/a/5101/", share.getStringExtra(Intent.EXTRA_TEXT));

        // The info button opens that episode's detail; going back must return to the downloads
        // list with no dialog open.
        host.click(inRow(host.find("24 horas - Edición de las 20:00"), R.id.podcast_info));
        assertTrue(host.until(() -> host.top() instanceof ProgramDetailScreen_ && host.find("Edición de las 20:00") != null, 5000));
        host.back();
        assertTrue(host.until(() -> host.top() instanceof DownloadsScreen_ && host.dialog() == null, 3000));

        // 5001 is played first so the test can check that deleting 5101 leaves the current
        // playback alone.
        host.click(host.find("Las mañanas de RNE - Primera hora"));
        assertTrue(host.until(() -> playing().endsWith("/podcast/5001.mp3"), 3000));
        host.click(inRow(host.find("24 horas - Edición de las 20:00"), R.id.podcast_delete));
        host.click(host.find("Aceptar"));
        assertTrue(host.until(() -> host.find("24 horas - Edición de las 20:00") == null, 3000));
        assertNull(PodcastUtils.getPodcastDastabaseItem("5101"));
        assertFalse(new File(PodcastUtils.getPodcastPath(host.app), "5101.mp3").exists());
        assertTrue(playing().endsWith("/podcast/5001.mp3"));

        // Deleting everything clears the list and the folder, and getAllPodcastDastabaseItem then
        // returns null rather than an empty list.
        host.click(host.find(R.id.deleteAllButton));
        host.click(host.find("Aceptar"));
        assertTrue(host.until(() -> host.find("No hay contenido disponible.") != null, 3000));
        assertNull(PodcastUtils.getAllPodcastDastabaseItem());
        assertEquals(0, new File(PodcastUtils.getPodcastPath(host.app)).list().length);
        // the downloaded episode was playing: the station's live radio takes over
        assertTrue(host.until(() -> MediaScreen.AUDIO_SERVICE_BINDER.isAudioLive(), 3000));
    }

    @Test
    public void offlineTheStartOffersMyDownloadsWithoutThoseWhoseFileIsGone() throws Exception {
        shadowOf(host().app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home();
        download("5001");
        download("5101");
        // The 5101 file is removed without the app knowing; its database row stays until the next
        // start checks it.
        assertTrue(new File(PodcastUtils.getPodcastPath(host.app), "5101.mp3").delete());
        // Finishing the top screen and running for 100 ms ends this session, so launch() begins a
        // fresh start.
        host.top().finish();
        host.run(100);

        offline();
        // An offline launch must drop the row whose file is gone, offer the downloads, and list
        // only 5001.
        host.launch();

        assertTrue(host.until(() -> host.find("No hay conexión a Internet. Puede escuchar sus podcasts descargados.") != null, 5000));
        assertNull(PodcastUtils.getPodcastDastabaseItem("5101"));
        host.click(host.find("Aceptar"));
        assertTrue(host.until(() -> host.top() instanceof DownloadsScreen_ && host.find("Las mañanas de RNE - Primera hora") != null, 5000));
        assertNull(host.find("24 horas - Edición de las 20:00"));
    }

    // --- the user's steps and what the test reads -----------------------------------------------------------------

    private Host host() throws Exception {
        // Creates and starts a Host and stores it in the field that every helper below reads.
        host = new Host().started();
        return host;
    }

    private MainScreen_ home() throws Exception {
        // Reuses a Host the test has already started, for example one on which permissions were
        // granted first.
        if (host == null) {
            host();
        }
        MainScreen_ main = (MainScreen_) host.start(MainScreen_.intent(host.app).get());
        // The result is not asserted here; callers assert on whatever they need next.
        host.until(() -> host.find("Programas") != null, 5000);
        return main;
    }

    /** The episodes of "Las mañanas de RNE" in its programme detail, reached from the home's programme list. */
    private ProgramDetailScreen_ episodes() throws Exception {
        home();
        host.click(host.find("Programas"));
        assertTrue(host.until(() -> host.find("Las mañanas") != null, 5000));
        host.click(host.find("Las mañanas"));
        // Waits for a download icon as well as the screen, since episodes load after the detail
        // opens.
        assertTrue(host.until(() -> host.top() instanceof ProgramDetailScreen_ && host.find(R.id.podcast_download) != null, 5000));
        return (ProgramDetailScreen_) host.top();
    }

    /** Signs in from the side menu's header with the sign-in screen-set's email and password. */
    private void signIn(String email) {
        host.drawer();
        host.click(host.find(R.id.profile_user));
        // Fields are taken in layout order: the first EditText gets the email and the second the
        // password.
        List<View> fields = views(host.dialog().getWindow().getDecorView(), EditText.class);
        ((EditText) fields.get(0)).setText(email);
        ((EditText) fields.get(1)).setText("secreto");
        host.click(host.find("Iniciar sesión"));
    }

    /** The sign-in stand-in's UID of an email address (a name-based UUID of it, without dashes). */
    private static String uid(String email) {
        // nameUUIDFromBytes builds an MD5-based version 3 UUID of the lower-cased UTF-8 bytes, so
        // emails that differ only in case give the same 32-hex-character uid.
        return UUID.nameUUIDFromBytes(email.toLowerCase().getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    /** An episode downloaded with the app's downloader, as its download icon starts it. */
    private void download(String id) {
        // Started with the current top activity and waited on until its database row exists, so
        // the download has finished when this returns.
        PodcastDownloader.getInstance().downloadPodcast(Calls.getAudioItem(id), host.top());
        assertTrue(host.until(() -> PodcastUtils.getPodcastDastabaseItem(id) != null, 5000));
    }

    private boolean downloading(String id) {
        return PodcastDownloader.getInstance().isPodcastItemDownload(Calls.getAudioItem(id));
    }

    /** Connections to the media host wait until the test opens the gate: the download stays running. */
    private void holdMedia() {
        // Installs a JVM-wide selector; the connection asks it for proxies before connecting, so
        // blocking here holds the connection before any data is sent.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (MEDIA_HOST.equals(uri.getHost())) {
                    try {
                        // Blocks this connecting thread until mediaGate opens; connections to
                        // other hosts go straight through.
                        mediaGate.await();
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag and falls through to the normal proxy
                        // choice.
                        Thread.currentThread().interrupt();
                    }
                }
                return standardProxies.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                // Failure reports go on to the previous selector as well.
                standardProxies.connectFailed(uri, address, e);
            }
        });
    }

    /** The device on Wi-Fi only (Robolectric's device has mobile data connected). */
    private void onWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the mobile entry is replaced, with a disconnected one; nothing else about
        // connectivity is changed.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    private void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network list and the active network info are both cleared and the local server is
        // stopped, so connectivity checks and real requests fail alike.
        shadowOf(connectivity).clearAllNetworks();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.serverDown();
    }

    private List<Notification> notifications() {
        // Every notification held by the shadowed NotificationManager for the app.
        return shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static SimpleExoPlayer player() {
        // Taken from the static audio service binder, so the screen must already have bound the
        // service.
        return MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer();
    }

    /** What the player has prepared: a URL, or a local file's path. */
    private static String playing() {
        BaseMediaSource source = player().getMediaSource();
        // An empty string when nothing is prepared, so endsWith checks fail instead of throwing.
        return source == null ? "" : String.valueOf(source.getUri());
    }

    /** The view with this id in the same list row as the given view. */
    private static View inRow(View view, int id) {
        View row = view;
        // Climbs the parents until it reaches the direct child of a RecyclerView, which is the
        // row; the view must lie inside a RecyclerView.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // Searches only inside that row, so equal ids in other rows are never returned.
        return row.findViewById(id);
    }

    private static List<View> views(View root, Class<? extends View> type) {
        List<View> views = new ArrayList<>();
        // Depth-first with the root before its children, so the list follows layout order, which
        // signIn relies on.
        if (type.isInstance(root)) {
            views.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return views;
    }
}
