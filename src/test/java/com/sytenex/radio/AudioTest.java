/*
 * Robolectric tests that drive the app through its screens via Host to check audio: live stations
 * and emissions, on-demand lists with saved progress, the mini and expanded players, downloads,
 * the background notification, audio focus, continuous playback and sharing. Each test builds a
 * Host, sets any PreferencesManager flags before starting a screen, taps views found by id or
 * text, and waits with host.until for the player to reach the expected state. The player, its
 * playlist and its listeners are all reached through the static MediaScreen.AUDIO_SERVICE_BINDER,
 * the same object the screens use. The helpers home, audios and expanded each build on the one
 * before, and the w411dp-h891dp qualifier fixes the screen size the layouts are measured in, which
 * drag relies on.
 */
package com.sytenex.radio;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sytenex.radio.Database.Tables.KeepWatching;
import com.sytenex.radio.Interfaces.IOnAudioPlayerStatusListener;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.NowAndNext.Programa;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.Screen.AudioPlayerExpandedScreen_;
import com.sytenex.radio.Screen.DownloadsScreen_;
import com.sytenex.radio.Screen.MainScreen_;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Screen.TerritorialEmissionScreen_;
import com.sytenex.radio.Storage.PreferencesManager;
import com.sytenex.radio.Utils.KeepWatchingUtils;
import com.sytenex.radio.Utils.PodcastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live and on-demand audio, the audio engine and its controls, sharing an item. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AudioTest {

    /**
     * The URL a played id resolves to is MEDIA + id + ".mp3"; playing compares against it.
     */
    private static final String MEDIA = "http://media.broadcaster.example/media/audio/";

    /**
     * Set by each test or by home(), and read by the helpers.
     */
    private Host host;

    // ---------------------------------------------------------------- live radio

    @Test
    public void homePlaysTheStationLiveFromTheOneRedirectOfItsZtnrUrl() throws Exception {
        host = new Host().started();
        // Requests already made during startup are set aside, so only those caused by opening the
        // home are inspected.
        int before = host.server.requests().size();
        host.start(MainScreen_.intent(host.app).get());

        // With autoplay left on, station 1712486 starts with no tap, and the mini player then
        // shows the same title as the now card.
        assertTrue(host.until(() -> playing("1712486"), 15000));
        assertTrue(host.until(() -> mini(R.id.player_title).equals(text(R.id.now_next_title)), 5000));
        assertEquals(View.VISIBLE, host.find(R.id.player_live).getVisibility());
        List<String> ztnr = new ArrayList<>();
        List<StandInServer.Request> requests = host.server.requests();
        for (StandInServer.Request request : requests.subList(before, requests.size())) {
            if (request.host.equals("www.broadcaster.example") && request.path.startsWith("/ztnr/")) {
                ztnr.add(request.path);
            }
        }
        assertEquals(1, ztnr.size());
        assertTrue(ztnr.get(0).startsWith("/ztnr/consumer/rne_radio/audio/"));
    }

    @Test
    public void withoutAutoplayTheNowCardPlaysTheLive() throws Exception {
        host = new Host().started();
        // Autoplay is turned off before the home starts, so it applies to this launch.
        PreferencesManager.setBoolean("com.sytenex.radio.config_autoplay", false);
        host.start(MainScreen_.intent(host.app).get());
        assertTrue(host.until(() -> host.find(R.id.now_next_title) != null, 15000));
        // Waiting 2000 more after the card appears gives autoplay time to act; the player must
        // still have no source.
        host.run(2000);
        assertNull(uri());

        host.click(host.find(R.id.now_next_title));

        assertTrue(host.until(() -> playing("1712486"), 10000));
        assertEquals(text(R.id.now_next_title), mini(R.id.player_title));
    }

    @Test
    public void aSpecialAudioEmissionPlaysLive() throws Exception {
        host = home();

        host.click(host.find("Especial informativo"));

        // The special emission plays as id 2001 and shows the live badge.
        assertTrue(host.until(() -> playing("2001"), 10000));
        assertEquals("Especial informativo", mini(R.id.player_title));
        assertEquals(View.VISIBLE, host.find(R.id.player_live).getVisibility());
    }

    @Test
    public void aTerritorialEmissionPlaysFromTheMenu() throws Exception {
        host = home();
        // Opens the side menu by its toggle, then the territorial emissions screen.
        host.click(host.find(R.id.toggle));
        host.click(host.find("Emisiones territoriales"));
        assertTrue(host.until(() -> host.top() instanceof TerritorialEmissionScreen_, 5000));

        host.click(host.find("Madrid"));
        host.click(host.find("Radio Nacional Madrid"));

        assertTrue(host.until(() -> playing("1713021"), 10000));
        assertEquals("Radio Nacional Madrid", mini(R.id.player_title));
        // The territory's name becomes the mini player's subtitle.
        assertEquals("Madrid", mini(R.id.player_subtitle));
    }

    @Test
    public void aStreamThatCannotBeResolvedShowsTheErrorDialog() throws Exception {
        host = home();
        // The home has already loaded, so the outage only hits the stream's resolution.
        host.serverDown();

        host.click(host.find("Especial informativo"));

        assertTrue(host.until(() -> host.find("No se ha podido reproducir el contenido.") != null, 10000));
        // No source reaches the player when resolution fails.
        assertNull(uri());
    }

    // ---------------------------------------------------------------- on-demand audio

    @Test
    public void anAudioOfAListPlaysWithTheListAndSavesItsProgress() throws Exception {
        host = audios();

        host.click(row("Las mañanas de RNE - Primera hora"));

        assertTrue(host.until(() -> playing("5001"), 10000));
        assertEquals("Primera hora", mini(R.id.player_title));
        assertEquals("Las mañanas de RNE - Primera hora", mini(R.id.player_subtitle));
        // On-demand audio hides the live badge that live stations show.
        assertEquals(View.GONE, host.top().findViewById(R.id.player_live).getVisibility());
        List<String> playlist = new ArrayList<>();
        for (ApiItem item : MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayList()) {
            playlist.add(item.getId());
        }
        // The whole list becomes the playlist in its shown order, not only the tapped audio.
        assertEquals("[5001, 5101, 5002, 5301]", playlist.toString());
        // saved every 5 s of real time
        assertTrue(host.until(() -> KeepWatchingUtils.getKeepWatching("5001", 1) != null, 8000));
        // The saved position is above zero, so the row records real progress.
        assertTrue(KeepWatchingUtils.getKeepWatching("5001", 1).getPosition() > 0);
    }

    @Test
    public void anAudioResumesAtItsSavedPositionUnder98Percent() throws Exception {
        host = audios();
        long now = System.currentTimeMillis();
        // 5001 gets a row with 40 and position 120000, 5101 one with 98 and 294000; the first must
        // resume at or past 120000, the second start again from the beginning.
        KeepWatchingUtils.insertOrUpdateKeepWatching("5001", "4001", null, 40, 120000, now, 1);
        KeepWatchingUtils.insertOrUpdateKeepWatching("5101", "4002", null, 98, 294000, now, 1);

        host.click(row("Las mañanas de RNE - Primera hora"));
        assertTrue(host.until(() -> playing("5001") && player().getCurrentPosition() >= 120000, 10000));

        host.click(row("24 horas - Edición de las 20:00"));
        assertTrue(host.until(() -> playing("5101"), 10000));
        // The extra 500 gives any seek time to happen before checking that 5101 stayed under 5000.
        host.run(500);
        assertTrue(player().getCurrentPosition() < 5000);
    }

    // ---------------------------------------------------------------- engine and controls

    @Test
    public void theMiniPlayerPausesAndPlays() throws Exception {
        host = new Host().started();
        host.start(MainScreen_.intent(host.app).get());
        assertTrue(host.until(() -> playing("1712486"), 15000));

        host.click(host.find(R.id.player_btn));
        // The click acts at once, with no wait; the button's content description follows the
        // state, Escuchar while paused and Pausar while playing.
        assertFalse(player().getPlayWhenReady());
        assertEquals("Escuchar", host.find(R.id.player_btn).getContentDescription());

        host.click(host.find(R.id.player_btn));
        assertTrue(player().getPlayWhenReady());
        assertEquals("Pausar", host.find(R.id.player_btn).getContentDescription());
    }

    @Test
    public void theExpandedPlayerSeeksAndSkips30Seconds() throws Exception {
        host = expanded();
        assertEquals("Primera hora", text(R.id.audio_player_expanded_title));
        assertEquals("Las mañanas de RNE - Primera hora", text(R.id.audio_player_expanded_subtitle));

        // Lifting the finger halfway seeks to about half of SimpleExoPlayer.DURATION_MS, within
        // 5000.
        drag((SeekBar) host.find(R.id.audio_player_expanded_seekbar), 0.5f);
        long position = player().getCurrentPosition();
        assertTrue(Math.abs(position - SimpleExoPlayer.DURATION_MS / 2) < 5000);

        // Forward adds 30000 and skip back takes it away again, each within 1000 of the expected
        // position.
        host.click(host.find(R.id.audio_player_expanded_foreward));
        assertTrue(Math.abs(player().getCurrentPosition() - (position + 30000)) < 1000);
        host.click(host.find(R.id.audio_player_expanded_skeep_back));
        assertTrue(Math.abs(player().getCurrentPosition() - position) < 1000);
    }

    @Test
    public void theExpandedPlayerMovesThroughItsList() throws Exception {
        host = expanded();

        // Next moves to 5101, second in the list, and the expanded title follows it.
        host.click(host.find(R.id.audio_player_expanded_next));
        assertTrue(host.until(() -> playing("5101"), 10000));
        assertTrue(host.until(() -> "Edición de las 20:00".equals(text(R.id.audio_player_expanded_title)), 2000));

        host.click(host.find(R.id.audio_player_expanded_back));
        assertTrue(host.until(() -> playing("5001"), 10000));

        // Tapping an entry of the expanded list jumps straight to it, here 5301, the last one.
        host.click(host.find("Premios de literatura"));
        assertTrue(host.until(() -> playing("5301"), 10000));
        assertTrue(host.until(() -> "El ojo crítico - Premios de literatura".equals(text(R.id.audio_player_expanded_subtitle)), 2000));
    }

    @Test
    public void downloadedPodcastsPlayThroughTheExpandedList() throws Exception {
        host = new Host().started();
        // Both podcasts are planted before the downloads screen opens, so it lists them.
        downloaded("5001");
        downloaded("5002");
        host.start(DownloadsScreen_.intent(host.app).get());
        assertTrue(host.until(() -> host.find("Entrevista a la ministra") != null, 5000));

        host.click(host.find("Primera hora"));
        // A download plays from its file path, which playing accepts as well as an id.
        assertTrue(host.until(() -> playing(PodcastUtils.getPodcastDownloadedFilePath(host.app, "5001")), 5000));
        // Tapping the mini player's title opens the expanded player, whose list is now the
        // downloads.
        host.click(host.find(R.id.player_title));
        assertTrue(host.until(() -> host.top() instanceof AudioPlayerExpandedScreen_, 5000));

        host.click(host.find("Entrevista a la ministra"));

        assertTrue(host.until(() -> playing(PodcastUtils.getPodcastDownloadedFilePath(host.app, "5002")), 5000));
        assertTrue(host.until(() -> "Entrevista a la ministra".equals(text(R.id.audio_player_expanded_title)), 2000));
    }

    @Test
    public void theNotificationPausesAndPlaysInTheBackground() throws Exception {
        host = new Host().started();
        host.start(MainScreen_.intent(host.app).get());
        assertTrue(host.until(() -> playing("1712486"), 15000));
        String title = mini(R.id.player_title);

        // Sending the app home brings up the playback notification.
        host.home();

        assertTrue(host.until(() -> notification() != null, 5000));
        assertEquals(title, notification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ahora en directo", notification().extras.getString(Notification.EXTRA_SUB_TEXT));
        assertEquals("Pausar", notification().actions[0].title);
        List<Boolean> onMainThread = new CopyOnWriteArrayList<>();
        // The listener records, for each play and pause callback, whether it ran on the main
        // looper.
        MediaScreen.AUDIO_SERVICE_BINDER.registerListener(new IOnAudioPlayerStatusListener() {
            public void setPlayerTitleFromNowAndNext(Programa programa) { }
            public void onChromecastInfoReceived(ApiItem item, List<ApiItem> relatedItems) { }
            public void listenerPlay() { onMainThread.add(Looper.myLooper() == Looper.getMainLooper()); }
            public void listenerPause() { onMainThread.add(Looper.myLooper() == Looper.getMainLooper()); }
            public void listenerReset() { }
            public void listenerDestroy() { }
            public void onAudioCompletion() { }
        });
        // Firing the notification's first action toggles playback, and that action's title
        // follows: Escuchar while paused, Pausar while playing.
        notification().actions[0].actionIntent.send();
        assertTrue(host.until(() -> !player().getPlayWhenReady() && "Escuchar".equals(notification().actions[0].title), 5000));
        notification().actions[0].actionIntent.send();
        assertTrue(host.until(() -> player().getPlayWhenReady() && "Pausar".equals(notification().actions[0].title), 5000));
        // the player and its listeners are used on the main thread, as the screens use them
        assertEquals(List.of(true, true), onMainThread);
    }

    @Test
    public void losingTheAudioFocusPauses() throws Exception {
        host = new Host().started();
        host.start(MainScreen_.intent(host.app).get());
        assertTrue(host.until(() -> playing("1712486"), 15000));
        // Same background setup as the notification test, so the focus is lost while no screen is
        // in front.
        host.home();
        assertTrue(host.until(() -> notification() != null, 5000));

        // another app takes the audio focus
        AudioManager audioManager = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
        // A permanent AUDIOFOCUS_LOSS this time; host.run(100) lets the pause reach the player and
        // the notification.
        shadowOf(audioManager).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        host.run(100);

        assertFalse(player().getPlayWhenReady());
        assertEquals("Escuchar", notification().actions[0].title);
    }

    @Test
    public void atTheEndOfATrackContinuousPlaybackPlaysTheNextUntilTheListEnds() throws Exception {
        host = expanded();
        // without continuous playback the track stops
        drag((SeekBar) host.find(R.id.audio_player_expanded_seekbar), 0.99f);
        // At the end the track rewinds to 0 and stays loaded instead of moving on.
        assertTrue(host.until(() -> !player().getPlayWhenReady(), 5000));
        assertEquals(0, player().getCurrentPosition());
        assertTrue(uri().endsWith("5001.mp3"));

        // Turning on playback_key enables continuous playback; the track is played again before
        // seeking near its end.
        PreferencesManager.setBoolean("com.sytenex.radio.playback_key", true);
        host.click(host.find(R.id.audio_player_expanded_play_pause));
        drag((SeekBar) host.find(R.id.audio_player_expanded_seekbar), 0.99f);
        assertTrue(host.until(() -> playing("5101"), 10000));

        // the last of the list stops
        host.click(host.find("Premios de literatura"));
        // 5301 closes the list, so with no next it stops and rewinds like a single track.
        assertTrue(host.until(() -> playing("5301"), 10000));
        drag((SeekBar) host.find(R.id.audio_player_expanded_seekbar), 0.99f);
        assertTrue(host.until(() -> !player().getPlayWhenReady(), 5000));
        assertEquals(0, player().getCurrentPosition());
        assertTrue(uri().endsWith("5301.mp3"));
    }

    // ---------------------------------------------------------------- share

    @Test
    public void sharingAnItemOpensTheShareSheetWithItsLink() throws Exception {
        host = audios();

        host.click(inRow("Las mañanas de RNE - Primera hora", R.id.podcast_share));

        // The share sheet is the last intent Host saw leaving the app: a chooser that wraps an
        // ACTION_SEND whose text is the item's link.
        Intent chooser = host.outside().get(host.outside().size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://www.broadcaster.example/a/5001/", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // ---------------------------------------------------------------- helpers

    /** The home without autoplay, its modules loaded. */
    private Host home() throws Exception {
        // Assigns the field as well as the local, since helpers such as text and mini read the
        // field.
        Host host = this.host = new Host().started();
        PreferencesManager.setBoolean("com.sytenex.radio.config_autoplay", false);
        host.start(MainScreen_.intent(host.app).get());
        // Waits for both the emission module and the now card, so tests can tap either.
        assertTrue(host.until(() -> host.find("Especial informativo") != null && host.find(R.id.now_next_title) != null, 15000));
        return host;
    }

    /** The home's "Audios" tab. */
    private Host audios() throws Exception {
        Host host = home();
        host.click(host.find("Audios"));
        // The first audio row appearing means the tab's list has loaded.
        assertTrue(host.until(() -> row("Las mañanas de RNE - Primera hora") != null, 5000));
        return host;
    }

    /** The expanded player of the first audio of the home's list. */
    private Host expanded() throws Exception {
        Host host = audios();
        host.click(row("Las mañanas de RNE - Primera hora"));
        assertTrue(host.until(() -> playing("5001"), 10000));
        host.click(host.find(R.id.player_title));
        // Waits until the expanded screen is on top and still playing.
        assertTrue(host.until(() -> host.top() instanceof AudioPlayerExpandedScreen_ && player().getPlayWhenReady(), 5000));
        return host;
    }

    /** A podcast as a download leaves it: its file and its row. */
    private void downloaded(String id) throws Exception {
        // The item, fetched through the app's client, gives the file URL of its first quality and
        // the data for its database row.
        ApiItem audio = Calls.getAudioItem(id);
        // The directory is made first, since Files.copy does not create parent directories.
        Files.createDirectories(Paths.get(PodcastUtils.getDownloadPodcastPath(host.app)));
        try (InputStream in = new URL(audio.getQualities().get(0).getFilePath()).openStream()) {
            Files.copy(in, Paths.get(PodcastUtils.getPodcastDownloadedFilePath(host.app, id)));
        }
        PodcastUtils.insertPodcastBatabaseItem(audio);
    }

    private SimpleExoPlayer player() {
        // Throws a NullPointerException until a screen has bound the service; uri() checks for
        // that first.
        return MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer();
    }

    private String uri() {
        // null before the service is bound or before any source is set.
        return MediaScreen.AUDIO_SERVICE_BINDER == null || player().getMediaSource() == null ? null : player().getMediaSource().getUri().toString();
    }

    /** The player plays the audio of this id (or this file). */
    private boolean playing(String idOrPath) {
        String uri = uri();
        // Both the URI and playWhenReady must match: playing("5001") holds only while MEDIA +
        // "5001.mp3" is loaded and set to play, and a file path matches itself.
        return uri != null && player().getPlayWhenReady() && (uri.equals(MEDIA + idOrPath + ".mp3") || uri.equals(idOrPath));
    }

    private String text(int id) {
        View view = host.find(id);
        // null when no view with that id is on screen; a view that is found is cast to TextView.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private String mini(int id) {
        // Reads inside the top screen's R.id.audio_player container, the mini player, so views
        // with the same id elsewhere on the screen are not picked.
        return ((TextView) host.top().findViewById(R.id.audio_player).findViewById(id)).getText().toString();
    }

    private Notification notification() {
        List<Notification> notifications = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The first notification posted, or null when there is none.
        return notifications.isEmpty() ? null : notifications.get(0);
    }

    /** The row of a list (a RecyclerView's item) showing this text and a share button, or null. */
    private View row(String text) {
        View share = inRow(text, R.id.podcast_share);
        View row = share;
        // Climbs from the share button to the view whose parent is the RecyclerView, which is the
        // row; null when no row with a share button shows the text.
        while (row != null && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The view of this id in the list row that shows the text, or null. */
    private View inRow(String text, int id) {
        // Goes through every visible TextView whose text equals the given one exactly, since the
        // same text can also appear outside lists.
        for (TextView view : texts(host.top().getWindow().getDecorView(), text, new ArrayList<>())) {
            View row = view;
            // Climbs until the parent is a RecyclerView or is no longer a View, which is the top
            // of the hierarchy.
            while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            // Only a view inside a list row that holds the wanted id counts, and the first such
            // match wins.
            if (row.getParent() instanceof RecyclerView && row.findViewById(id) != null) {
                return row.findViewById(id);
            }
        }
        return null;
    }

    private static List<TextView> texts(View view, String text, List<TextView> found) {
        // Hidden views and all their descendants are skipped, whether INVISIBLE or GONE, so only
        // text on screen is found.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                found.add((TextView) view);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), text, found);
                }
            }
        }
        return found;
    }

    /** A finger put on the seek bar at this fraction of its track and lifted. */
    private void drag(SeekBar bar, float fraction) {
        // x is measured inside the padding: for a width of 500 with 20 on each side, 0.5 lands at
        // 20 + 0.5 × 460 = 250.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 apart and at mid height, like a tap on the track;
        // host.run(100) then lets the seek be applied.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        host.run(100);
    }
}
