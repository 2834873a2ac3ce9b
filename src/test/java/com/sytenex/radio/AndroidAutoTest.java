/*
 * Robolectric tests that play the part of an Android Auto head unit: each binds
 * AndroidAutoMusicServiceBrowser and drives it only through MediaBrowserCompat for browsing and
 * searching, and through a MediaControllerCompat on its session for playback. A test first builds
 * a Host, optionally plants a download with downloaded, then calls car(), which fills the shared
 * fields service, browser, connected and controller; the helpers further down read those fields,
 * so car() or bind() must have run first. Network answers and outages come from Host's server, and
 * the service's player is read back by reflection to see which URI it was given.
 */
package com.sytenex.radio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.Services.AndroidAuto.AndroidAutoMusicServiceBrowser;
import com.sytenex.radio.Storage.MemoryStorage;
import com.sytenex.radio.Utils.PodcastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A car connects to the Android Auto browser before the app's UI ever ran, browses, plays and searches. */
@RunWith(RobolectricTestRunner.class)
public class AndroidAutoTest {

    /**
     * Media id of the first station in the root, and the station an empty voice query plays.
     */
    private static final String LIVE_RNE = "1712486";
    /**
     * Prefix of the URLs the player ends up with: the stream for an id is MEDIA + id + ".mp3".
     */
    private static final String MEDIA = "http://media.broadcaster.example/media/audio/";

    private Host host;
    private AndroidAutoMusicServiceBrowser service;
    private MediaBrowserCompat browser;
    /**
     * Only ever set to true, by the browser's connection callback.
     */
    private boolean connected;
    private MediaControllerCompat controller;

    // --- browse ------------------------------------------------------------------------------------------------

    @Test
    public void carBrowsesStationsTheirLiveAndTopListAndTheDownloads() throws Exception {
        host = new Host().mediaSessions();
        // The download is planted before the car connects, so the service finds it when it builds
        // its root.
        String file = downloaded("5001");
        car();

        List<MediaBrowserCompat.MediaItem> root = children(browser.getRoot());
        assertEquals(Arrays.asList("Radio Nacional", "Radio 3", "Mis descargas"), titles(root));
        // The root lists each station by its id and ends with the DOWNLOADS node.
        assertEquals(Arrays.asList(LIVE_RNE, "1712469", "DOWNLOADS"), ids(root));
        assertTrue(root.get(0).isBrowsable() && root.get(2).isBrowsable());

        List<MediaBrowserCompat.MediaItem> station = children(LIVE_RNE);
        assertEquals(Arrays.asList("Radio Nacional", "Lo más escuchado"), titles(station));
        // A station holds its own id again as the playable live item, plus a browsable node with a
        // TOP- prefix for its most listened episodes.
        assertEquals(Arrays.asList(LIVE_RNE, "TOP-" + LIVE_RNE), ids(station));
        assertEquals("Ahora en directo", station.get(0).getDescription().getSubtitle());
        assertTrue(station.get(0).isPlayable() && station.get(1).isBrowsable());

        assertEquals(Arrays.asList("Primera hora", "Edición de las 20:00", "Los sonidos del sábado", "Premios de literatura"),
                titles(children("TOP-" + LIVE_RNE)));
        assertEquals(Arrays.asList("Concierto en el estudio", "Electrónica de hoy", "Concierto acústico"), titles(children("TOP-1712469")));

        List<MediaBrowserCompat.MediaItem> downloads = children("DOWNLOADS");
        assertEquals(Arrays.asList("Primera hora"), titles(downloads));
        // A downloaded episode's media id is the absolute path of its file.
        assertEquals(Arrays.asList(file), ids(downloads));
        assertTrue(downloads.get(0).isPlayable());
    }

    @Test
    public void withoutDownloadsTheRootHasOnlyTheStations() throws Exception {
        host = new Host().mediaSessions();
        car();

        // With no download, the DOWNLOADS node is left out rather than shown empty.
        assertEquals(Arrays.asList("Radio Nacional", "Radio 3"), titles(children(browser.getRoot())));
    }

    @Test
    public void withoutTheEstructuraTheCarIsNotConnectedUntilItConnectsAgainAndTheEstructuraLoads() throws Exception {
        host = new Host().mediaSessions();
        // The server is down before binding, so the service cannot load its structure and the
        // connection never completes; settle waits for the queued work to finish before the check.
        host.serverDown();
        bind();
        browser.connect();
        settle();

        assertFalse(connected);

        // the server answers again; the car's next connection gets the session
        StandInServer.get().useAsProxy();
        // The same browser disconnects and connects again, now with the server answering.
        browser.disconnect();
        browser.connect();
        assertTrue(host.until(() -> connected, 8000));
        assertEquals(Arrays.asList("Radio Nacional", "Radio 3"), titles(children(browser.getRoot())));
    }

    @Test
    public void topListThatDoesNotLoadGivesTheCarAnError() throws Exception {
        host = new Host().mediaSessions();
        car();
        // The connection succeeds first and the server goes down afterwards, so only the top
        // list's own load fails and the subscription gets onError.
        host.serverDown();

        assertNull(children("TOP-" + LIVE_RNE));
    }

    // --- play --------------------------------------------------------------------------------------------------

    @Test
    public void liveStationIsResolvedPlayedPausedResumedAndStopped() throws Exception {
        host = new Host().mediaSessions();
        car();
        // The station's node is loaded first, as a car browses it before choosing one of its
        // items.
        children(LIVE_RNE);
        MediaControllerCompat.TransportControls controls = controller.getTransportControls();
        ShadowAudioManager audio = shadowOf((AudioManager) service.getSystemService(Context.AUDIO_SERVICE));

        controls.playFromMediaId(LIVE_RNE, null);
        // The live id is not played directly: a request under /ztnr/consumer/rne_radio/audio/
        // resolves it, and the player receives MEDIA + "1712486.mp3".
        assertTrue(host.until(() -> (MEDIA + LIVE_RNE + ".mp3").equals(source()), 8000));
        assertTrue(host.server.requests().stream().anyMatch(r -> r.path.startsWith("/ztnr/consumer/rne_radio/audio/")));
        assertTrue(host.until(() -> state() == PlaybackStateCompat.STATE_PLAYING && player().getPlayWhenReady(), 2000));
        // The service itself is the audio-focus listener while playing, and it hands the focus
        // back on pause.
        assertEquals(service, audio.getLastAudioFocusRequest().listener);

        controls.pause();
        assertTrue(host.until(() -> state() == PlaybackStateCompat.STATE_PAUSED, 2000));
        assertFalse(player().getPlayWhenReady());
        assertEquals(service, audio.getLastAbandonedAudioFocusListener());

        controls.play();
        assertTrue(host.until(() -> state() == PlaybackStateCompat.STATE_PLAYING && player().getPlayWhenReady(), 2000));

        // another app takes the audio focus (a call, a navigation prompt): the station pauses
        audio.getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // A transient focus loss pauses and clears playWhenReady; the next play brings both back.
        assertTrue(host.until(() -> state() == PlaybackStateCompat.STATE_PAUSED && !player().getPlayWhenReady(), 2000));

        controls.play();
        assertTrue(host.until(() -> state() == PlaybackStateCompat.STATE_PLAYING && player().getPlayWhenReady(), 2000));
        controls.stop();
        // After stop the player must also have playWhenReady false, not only report STATE_STOPPED.
        assertTrue(host.until(() -> state() == PlaybackStateCompat.STATE_STOPPED, 2000));
        assertFalse(player().getPlayWhenReady());
    }

    @Test
    public void topListPlaysItsEpisodesWithNextAndPreviousGoingRound() throws Exception {
        host = new Host().mediaSessions();
        car();
        children("TOP-1712469");
        MediaControllerCompat.TransportControls controls = controller.getTransportControls();

        // Traces the top list of "1712469": 5951, next gives 5701, next gives 5801, and two
        // previous steps lead back through 5701 to 5951.
        controls.playFromMediaId("5951", null);
        assertTrue(host.until(() -> (MEDIA + "5951.mp3").equals(source()), 8000));
        controls.skipToNext();
        assertTrue(host.until(() -> (MEDIA + "5701.mp3").equals(source()), 8000));
        controls.skipToNext();
        assertTrue(host.until(() -> (MEDIA + "5801.mp3").equals(source()), 8000));
        controls.skipToPrevious();
        assertTrue(host.until(() -> (MEDIA + "5701.mp3").equals(source()), 8000));
        controls.skipToPrevious();
        assertTrue(host.until(() -> (MEDIA + "5951.mp3").equals(source()), 8000));
    }

    @Test
    public void downloadedFileIsPlayedFromItsPath() throws Exception {
        host = new Host().mediaSessions();
        String file = downloaded("5001");
        car();
        children("DOWNLOADS");
        // Requests made before playing are set aside so the check below sees only those the play
        // caused: a downloaded file needs no /ztnr/ resolution.
        int before = host.server.requests().size();

        controller.getTransportControls().playFromMediaId(file, null);
        assertTrue(host.until(() -> file.equals(source()), 2000));
        assertTrue(host.until(() -> state() == PlaybackStateCompat.STATE_PLAYING, 2000));
        assertTrue(host.server.requests().subList(before, host.server.requests().size()).stream().noneMatch(r -> r.path.startsWith("/ztnr/")));
    }

    // --- search and voice --------------------------------------------------------------------------------------

    @Test
    public void emptyVoiceQueryPlaysTheDefaultStationLive() throws Exception {
        host = new Host().mediaSessions();
        car();

        // An empty query falls back to LIVE_RNE, played live.
        controller.getTransportControls().playFromSearch("", null);
        assertTrue(host.until(() -> (MEDIA + LIVE_RNE + ".mp3").equals(source()), 8000));
    }

    @Test
    public void voiceQueryBeforeTheAppsUiRanPlaysTheEpisodesOfTheProgrammesFound() throws Exception {
        host = new Host().mediaSessions();
        car();
        // No screen has run, so the app's in-memory structure is still empty and the voice search
        // must load what it needs by itself.
        assertNull(MemoryStorage.getEstructura());

        // "Los conciertos de Radio 3" in the search index, without its accents or case
        controller.getTransportControls().playFromSearch("CONCIÉRTOS", null);
        assertTrue(host.until(() -> (MEDIA + "5951.mp3").equals(source()), 8000));
    }

    @Test
    public void carSearchListsTheEpisodesOfTheProgrammesFoundAndAnErrorForNoMatch() throws Exception {
        host = new Host().mediaSessions();
        car();

        assertEquals(Arrays.asList("Electrónica de hoy", "Sonidos del siglo"), titles(search("siglo")));
        // A query with no match answers the search callback with onError, returned here as null.
        assertNull(search("zarzuela"));

        int before = host.server.requests().size();
        controller.getTransportControls().playFromSearch("zarzuela", null);
        // host.run lets the search start and settle waits for the app's serial tasks, so the
        // requests and the player are checked after the search has finished.
        host.run(100);
        settle();
        // The voice search does reach /api/buscador/global.json and, finding nothing, leaves the
        // player without a source.
        assertTrue(host.server.requests().subList(before, host.server.requests().size()).stream().anyMatch(r -> r.path.equals("/api/buscador/global.json")));
        assertNull(source());
    }

    // --- the car's part ----------------------------------------------------------------------------------------

    /** The car binds the browser service (as Android binds it for a client) and connects. */
    private void car() throws Exception {
        bind();
        browser.connect();
        assertTrue(host.until(() -> connected, 8000));
        // The session token exists only once the browser is connected, hence the wait before
        // building the controller.
        controller = new MediaControllerCompat(host.app, browser.getSessionToken());
    }

    private void bind() {
        ComponentName component = new ComponentName(host.app, AndroidAutoMusicServiceBrowser.class);
        // The intent carries the standard MediaBrowserService action with the component set, the
        // way the system binds a browser service for a client.
        service = host.bind(AndroidAutoMusicServiceBrowser.class, new Intent("android.media.browse.MediaBrowserService").setComponent(component));
        browser = new MediaBrowserCompat(host.app, component, new MediaBrowserCompat.ConnectionCallback() {
            @Override
            public void onConnected() {
                connected = true;
            }
        }, null);
    }

    /** Waits for the tasks the app queued so far on its serial executor, and for their results to be handed on. */
    private void settle() {
        boolean[] done = {false};
        // AsyncTask.SERIAL_EXECUTOR runs tasks one after another in order, so this marker runs
        // only after everything queued before it; host.run(100) then lets results posted to the
        // main thread arrive.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done[0] = true);
        assertTrue(host.until(() -> done[0], 8000));
        host.run(100);
    }

    /** The children of a node, or null if the service answered with an error. */
    private List<MediaBrowserCompat.MediaItem> children(String parentId) {
        List<List<MediaBrowserCompat.MediaItem>> answer = new ArrayList<>();
        browser.subscribe(parentId, new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String parent, List<MediaBrowserCompat.MediaItem> children) {
                answer.add(children);
            }

            @Override
            public void onError(String parent) {
                answer.add(null);
            }
        });
        // Waits for either callback; if neither comes in time the assertion fails instead of
        // returning.
        assertTrue(host.until(() -> !answer.isEmpty(), 8000));
        // Unsubscribing lets a later call for the same parentId subscribe afresh and get a new
        // answer.
        browser.unsubscribe(parentId);
        return answer.get(0);
    }

    /** What the car's search shows, or null if the service answered with an error. */
    private List<MediaBrowserCompat.MediaItem> search(String query) {
        List<List<MediaBrowserCompat.MediaItem>> answer = new ArrayList<>();
        browser.search(query, null, new MediaBrowserCompat.SearchCallback() {
            @Override
            public void onSearchResult(String q, Bundle extras, List<MediaBrowserCompat.MediaItem> items) {
                answer.add(items);
            }

            @Override
            public void onError(String q, Bundle extras) {
                answer.add(null);
            }
        });
        assertTrue(host.until(() -> !answer.isEmpty(), 8000));
        return answer.get(0);
    }

    private static List<String> titles(List<MediaBrowserCompat.MediaItem> items) {
        List<String> titles = new ArrayList<>();
        for (MediaBrowserCompat.MediaItem item : items) {
            // A missing title comes out as "null" through String.valueOf.
            titles.add(String.valueOf(item.getDescription().getTitle()));
        }
        return titles;
    }

    private static List<String> ids(List<MediaBrowserCompat.MediaItem> items) {
        List<String> ids = new ArrayList<>();
        for (MediaBrowserCompat.MediaItem item : items) {
            ids.add(item.getMediaId());
        }
        return ids;
    }

    private int state() {
        PlaybackStateCompat state = controller.getPlaybackState();
        // -1 when no playback state exists yet, a value that matches none of PlaybackStateCompat's
        // STATE_ constants.
        return state == null ? -1 : state.getState();
    }

    /** The service's own player (the ExoPlayer stand-in). */
    private SimpleExoPlayer player() {
        try {
            // Reads the service's private mPlayer field; if it is renamed the lookup throws and
            // the test fails with IllegalStateException.
            Field player = AndroidAutoMusicServiceBrowser.class.getDeclaredField("mPlayer");
            player.setAccessible(true);
            return (SimpleExoPlayer) player.get(service);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private String source() {
        // null until the player has been given a source; otherwise the URI of that source, which
        // tests compare with MEDIA URLs or file paths.
        return player().getMediaSource() == null ? null : player().getMediaSource().getUri().toString();
    }

    /** An episode downloaded earlier by the app: its row in the app's database and its file. */
    private String downloaded(String id) throws Exception {
        // The database row is filled with the item fetched through the app's own
        // Calls.getAudioItem, and the file gets the bytes of MEDIA + id + ".mp3". Files.copy fails
        // if the file already exists, so each id can be planted once per test.
        PodcastUtils.insertPodcastBatabaseItem(Calls.getAudioItem(id));
        File file = new File(PodcastUtils.getPodcastDownloadedFilePath(host.app, id));
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(MEDIA + id + ".mp3").openStream()) {
            Files.copy(in, file.toPath());
        }
        assertTrue(PodcastUtils.existPodcastDownloadedFileAndDatabase(host.app, id));
        return file.getAbsolutePath();
    }
}
