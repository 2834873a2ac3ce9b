/*
 * Plays programme episodes and live channels in PlayerCoreActivity under Robolectric. It checks
 * the ExoPlayer source and state, the controls, subtitles, the announced next episode,
 * picture-in-picture, resume positions and the Mux and comScore data each video reports. Most
 * tests go through watch(): it opens a programme's detail by id, taps an episode's play image
 * found by scrolling the season list, and waits until playing() holds. player() and playing() read
 * the player from the top activity, so they need the player screen on top. Control views are
 * looked up after controls() taps the video, because the tests treat them as absent while they are
 * hidden.
 */
package com.sytenex.radio;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.comscore.streaming.ReducedRequirementsStreamingAnalytics;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.mux.stats.sdk.core.model.CustomerVideoData;
import com.mux.stats.sdk.muxstats.MuxStatsExoPlayer;
import com.sytenex.radio.Database.Tables.KeepWatching;
import com.sytenex.radio.Fragments.PortadaSeccionesFragment;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.Estructura.SeccionesPortada;
import com.sytenex.radio.Screen.MainScreen;
import com.sytenex.radio.Screen.MainScreen_;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Screen.PlayerCore.PlayerCoreActivity;
import com.sytenex.radio.Screen.ProgramDetailScreen_;
import com.sytenex.radio.Utils.KeepWatchingUtils;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Videos on demand and live in the full-screen player, with no cast device, and their video statistics. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Media URI that the server gives the 6001 interview episode; several tests compare the
     * player's source with it.
     */
    private static final String ENTREVISTA = "http://media.broadcaster.example/media/video/6001.m3u8";

    /**
     * Null until detail() or a test creates it. detail() builds one only when none exists, so a
     * test can first seed data on its own started host.
     */
    private Host host;

    // --- the video player --------------------------------------------------------------------------------------

    @Test
    public void aProgrammesVideoEpisodePlaysFullScreenFromItsZtnrUrlWithTheRadioPaused() throws Exception {
        // An audio episode plays first, so that the video can be shown to pause the radio.
        detail("4001");
        host.click(episode("Primera hora"));
        assertTrue(host.until(() -> MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady(), 10000));
        // Requests before this index belong to the setup; paths() then looks only at those made
        // after the video tap.
        int firstRequest = host.server.requests().size();

        host.click(episode("La entrevista en vídeo"));

        assertTrue(host.until(this::playing, 10000));
        assertFalse(MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady());
        // The media URL is resolved through a request under this ztnr path.
        assertTrue(paths(firstRequest).stream().anyMatch(path -> path.startsWith("/ztnr/consumer/rne_television/video/")));
        assertTrue(player().getMediaSource() instanceof HlsMediaSource);
        assertEquals(ENTREVISTA, player().getMediaSource().getUri().toString());
        controls();
        // Controls show both the title alone and the programme name followed by the title.
        assertTrue(host.texts().containsAll(List.of("La entrevista en vídeo", "Las mañanas de RNE - La entrevista en vídeo")));
    }

    @Test
    public void aLiveOfTheHomesDirectosTabPlaysAsLiveWithoutSeekingOrPlaylistControls() throws Exception {
        // Opens MainScreen_ directly, skipping the station choice.
        host = new Host().started();
        MainScreen home = (MainScreen) host.start(MainScreen_.intent(host.app).get());
        // Waits until the Directos tab is built and lists a Radio 3 entry.
        assertTrue(host.until(() -> findIn(tab(home, "Directos"), "Radio 3") != null, 10000));

        host.click(findIn(tab(home, "Directos"), "Radio 3"));

        assertTrue(host.until(() -> host.top() instanceof PlayerCoreActivity && playing(), 10000));
        assertEquals("http://media.broadcaster.example/media/video/1712470.m3u8", player().getMediaSource().getUri().toString());
        controls();
        assertTrue(host.texts().containsAll(List.of("Radio 3 en directo", "Radio 3 en directo, en vídeo")));
        // Live playback drops back, both skips, next and the controls layout, and keeps only
        // play/pause.
        for (int id : new int[]{R.id.btn_back, R.id.btn_skeep_back, R.id.btn_skeep_foreward, R.id.btn_next, R.id.controls_layout}) {
            assertNull(host.find(id));
        }
        assertNotNull(host.find(R.id.btn_play_pause));
        CustomerVideoData video = MuxStatsExoPlayer.getLastCreated().getCustomerVideoData();
        // For live, Mux gets the id, a true live flag, the live stream type and no duration.
        assertEquals(Arrays.asList("1712470", true, "live", null),
                Arrays.asList(video.getVideoId(), video.getVideoIsLive(), video.getVideoStreamType(), video.getVideoDuration()));
        // The tags are checked once comScore has started playing with the episode tag; the live
        // content type expected here differs from the 112 expected for on-demand.
        assertTrue(host.until(() -> streamTag("ns_st_ep", "Radio 3 en directo")
                && ReducedRequirementsStreamingAnalytics.getLastCreated().getContentType() == 113, 5000));
        assertEquals("Radio 3", ReducedRequirementsStreamingAnalytics.getLastCreated().getMetadata().get("ns_st_st"));
    }

    @Test
    public void theControlsPauseAndPlayAndSkipThirtySecondsEitherWay() throws Exception {
        watch("4001", "La entrevista en vídeo");
        controls();

        long position = player().getCurrentPosition();
        host.click(host.find(R.id.btn_skeep_foreward));
        // Each skip moves 30000 ms; the 150 ms slack covers playback between reading the position
        // and the click.
        assertEquals(position + 30000, player().getCurrentPosition(), 150);
        position = player().getCurrentPosition();
        host.click(host.find(R.id.btn_skeep_back));
        assertEquals(position - 30000, player().getCurrentPosition(), 150);

        host.click(host.find(R.id.btn_play_pause));
        assertFalse(player().getPlayWhenReady());
        position = player().getCurrentPosition();
        host.run(1000);
        // Paused, the position stays the same over a second of run time.
        assertEquals(position, player().getCurrentPosition());
        host.click(host.find(R.id.btn_play_pause));
        assertTrue(player().getPlayWhenReady());
    }

    @Test
    public void theSubtitlesButtonShowsTheEpisodesSrtInStepWithTheVideoAndHidesIt() throws Exception {
        watch("4001", "La entrevista en vídeo");
        controls();
        // Paused first, so that no captions go by while the subtitles load.
        host.click(host.find(R.id.btn_play_pause));
        ImageView subtitles = (ImageView) host.find(R.id.btn_subtitles);

        host.click(subtitles);
        // The wait ends when the button's drawable comes from btn_subtitles, the image used while
        // subtitles are on.
        assertTrue(host.until(() -> shadowOf(subtitles.getDrawable()).getCreatedFromResId() == R.drawable.btn_subtitles, 10000));
        // The controls may have hidden during the wait, so they are shown again before the button
        // is looked up.
        if (host.find(R.id.btn_play_pause) == null) {
            controls();
        }
        host.click(host.find(R.id.btn_play_pause));

        // The captions follow playback: the first line and then the second appear as the video
        // moves on.
        assertTrue(host.until(() -> "Buenos días, bienvenidos.".equals(captions()), 10000));
        assertTrue(host.until(() -> "Hoy entrevistamos a la ministra.".equals(captions()), 10000));
        if (host.find(R.id.btn_subtitles) == null) {
            controls();
        }
        // Clicking again blanks the caption box at once and switches to the off image.
        host.click(subtitles);
        assertEquals("", captions());
        assertEquals(R.drawable.btn_subtitles_off, shadowOf(subtitles.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aVideoWithoutSubtitlesHasNoSubtitlesButton() throws Exception {
        watch("4001", "Resumen de la semana");

        controls();

        assertTrue(host.texts().contains("Resumen de la semana"));
        // This episode has no subtitles, so its controls have no such button.
        assertNull(host.find(R.id.btn_subtitles));
    }

    @Test
    public void atTheEndOfAnEpisodeTheNextOneIsAnnouncedForThreeSecondsThenPlaysAndPreviousGoesBack() throws Exception {
        watch("4001", "La entrevista en vídeo");
        nearTheEnd();

        // At 98 % the next-episode panel appears and counts down from 3 seconds, showing the next
        // title and the programme name followed by it.
        assertTrue(host.until(() -> host.find(R.id.player_next_video_layout) != null, 10000));
        assertEquals(List.of("3 segundos", "Primera hora", "Las mañanas de RNE - Primera hora"), host.texts());
        host.run(1000);
        assertEquals("2 segundos", host.texts().get(0));
        host.run(1000);
        assertEquals("1 segundos", host.texts().get(0));
        host.run(1000);
        // After three one-second runs the panel is gone and episode 5001 plays.
        assertNull(host.find(R.id.player_next_video_layout));
        assertTrue(host.until(() -> player().getMediaSource().getUri().toString().endsWith("/5001.m3u8") && playing(), 10000));

        controls();
        assertEquals("Primera hora", ((TextView) host.find(R.id.title)).getText().toString());
        // This episode shows no next button, and back returns to the interview and plays it again.
        assertNull(host.find(R.id.btn_next));
        host.click(host.find(R.id.btn_back));
        assertTrue(host.until(() -> player().getMediaSource() != null && ENTREVISTA.equals(player().getMediaSource().getUri().toString()) && playing(), 10000));
    }

    @Test
    public void atTheEndOfTheLastEpisodeOfThePlaylistThePlayerCloses() throws Exception {
        watch("4104", "Concierto en directo");
        nearTheEnd();

        // With no episode after it, the player closes and the detail is on top again.
        assertTrue(host.until(() -> host.top() instanceof ProgramDetailScreen_, 10000));
    }

    @Test
    public void pictureInPictureKeepsTheVideoPlayingAndItsActionPausesAndPlays() throws Exception {
        watch("4001", "La entrevista en vídeo");
        // The package manager must report picture-in-picture support before pipButton is tapped.
        shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        controls();
        PlayerCoreActivity video = (PlayerCoreActivity) host.top();

        host.click(host.find(R.id.pipButton));
        assertTrue(video.isInPictureInPictureMode());
        host.pictureInPicture();

        assertTrue(player().getPlayWhenReady());
        // FLAG_NO_CREATE returns only the broadcast the player already made for media_control with
        // request code 1; each send toggles play and pause, as the picture-in-picture action does.
        PendingIntent playPause = PendingIntent.getBroadcast(host.app, 1, new Intent("media_control"), PendingIntent.FLAG_NO_CREATE);
        playPause.send();
        assertTrue(host.until(() -> !player().getPlayWhenReady(), 5000));
        playPause.send();
        assertTrue(host.until(() -> player().getPlayWhenReady(), 5000));
    }

    @Test
    public void leavingAVideoKeepsWhereItWasAndOpeningItAgainResumesThere() throws Exception {
        watch("4001", "La entrevista en vídeo");
        controls();
        host.click(host.find(R.id.btn_skeep_foreward));
        // Two skips put the position about 60 s past where it was.
        host.click(host.find(R.id.btn_skeep_foreward));
        long left = player().getCurrentPosition();

        host.back();

        KeepWatching kept = KeepWatchingUtils.getKeepWatching("6001", 0);
        // Kept under 6001 as a whole percent by integer division: for example 60000 ms of a 900000
        // ms video gives 60000*100/900000 = 6.
        assertEquals(left * 100 / SimpleExoPlayer.DURATION_MS, kept.getPercent());
        assertEquals(left, kept.getPosition(), 100);
        host.click(episode("La entrevista en vídeo"));
        assertTrue(host.until(() -> host.top() instanceof PlayerCoreActivity && playing(), 10000));
        // The resume point is checked against percent times duration, not the kept position, so it
        // can fall up to nearly one percent before where the video was left.
        assertEquals(SimpleExoPlayer.DURATION_MS * kept.getPercent() / 100, player().getCurrentPosition(), 1000);
    }

    @Test
    public void aVideoWatchedToNinetyEightPercentStartsAgainFromTheBeginning() throws Exception {
        host = new Host().started();
        // Seeds a 98 % entry for 6001 before the screen opens.
        KeepWatchingUtils.insertOrUpdateKeepWatching("6001", "http://api.broadcaster.example/api/programas/4001.json", "t40012", 98,
                SimpleExoPlayer.DURATION_MS * 98 / 100, DateTime.now().getMillis(), 0);

        watch("4001", "La entrevista en vídeo");

        // An entry at 98 % starts again from under a second instead of resuming.
        assertTrue(player().getCurrentPosition() < 1000);
    }

    @Test
    public void aGeoBlockedVideoSaysItIsNotAvailableHereAndCloses() throws Exception {
        detail("4104");
        // Season 1 holds the geo-blocked concert, so the season selector must switch to it first.
        host.click(host.find(R.id.tv_details_season_selector));
        host.click(host.find("Temporada 1"));
        assertTrue(host.until(() -> host.top() instanceof ProgramDetailScreen_ && episode("Concierto internacional") != null, 10000));

        host.click(episode("Concierto internacional"));

        // Playback ends in the geo error dialog; its exit button closes the player.
        assertTrue(host.until(() -> host.dialog() != null && host.texts().contains(host.app.getString(R.string.error_geo_play_content)), 10000));
        host.click(host.find(host.app.getString(R.string.video_exit)));
        assertTrue(host.until(() -> host.top() instanceof ProgramDetailScreen_, 5000));
    }

    // --- Mux and comScore ----------------------------------------------------------------------------------------

    @Test
    public void aVideoGetsItsMuxStatsReleasedOnLeavingAndItsComScoreStreamTags() throws Exception {
        watch("4001", "La entrevista en vídeo");

        MuxStatsExoPlayer mux = MuxStatsExoPlayer.getLastCreated();
        assertEquals("PLAYER_RNE_ANDROID", mux.getPlayerName());
        assertEquals("YOUR_MUX_ENVIRONMENT_KEY", mux.getCustomerPlayerData().getEnvironmentKey());
        CustomerVideoData video = mux.getCustomerVideoData();
        // On-demand values: a duration of 900000 ms (15 minutes), not live, the on-demand stream
        // type, the HLS URL and the programme as the series.
        assertEquals(Arrays.asList("6001", "La entrevista en vídeo", "video", 900000L, false, "on-demand", ENTREVISTA, "Las mañanas de RNE", "es", "rtve"),
                Arrays.asList(video.getVideoId(), video.getVideoTitle(), video.getVideoContentType(), video.getVideoDuration(), video.getVideoIsLive(),
                        video.getVideoStreamType(), video.getVideoSourceUrl(), video.getVideoSeries(), video.getVideoLanguageCode(), video.getVideoProducer()));
        assertTrue(host.until(() -> streamTag("ns_st_pr", "La entrevista en vídeo"), 5000));
        ReducedRequirementsStreamingAnalytics comScore = ReducedRequirementsStreamingAnalytics.getLastCreated();
        // On-demand content type 112, with c2, the episode as the programme name followed by the
        // title, and the season.
        assertEquals(112, comScore.getContentType());
        assertEquals("20296420", comScore.getMetadata().get("c2"));
        assertEquals("Las mañanas de RNE - La entrevista en vídeo", comScore.getMetadata().get("ns_st_ep"));
        assertEquals("Temporada actual", comScore.getMetadata().get("ns_st_sn"));

        host.back();

        // Leaving releases Mux at once, while comScore stops playing shortly after.
        assertTrue(mux.isReleased());
        assertTrue(host.until(() -> !comScore.isPlaying(), 5000));
    }

    // --- cast --------------------------------------------------------------------------------------------------

    @Test
    public void withNoCastDeviceTheCastButtonsStayHiddenAndTheVideoPlaysOnThePhone() throws Exception {
        detail("4001");
        // A short run lets the detail finish its layout; with no cast device there is no cast
        // button.
        host.run(200);
        assertNull(host.find(R.id.castButton));
        int firstRequest = host.server.requests().size();

        host.click(episode("La entrevista en vídeo"));

        assertTrue(host.until(() -> host.top() instanceof PlayerCoreActivity && playing(), 10000));
        controls();
        assertTrue(host.texts().contains("La entrevista en vídeo"));
        assertNull(host.find(R.id.castButton));
        assertFalse(MediaScreen.isCastConnected());
        // No request made after the tap has chromecast in its path.
        assertTrue(paths(firstRequest).stream().noneMatch(path -> path.contains("chromecast")));
    }

    // --- what the user sees and taps -------------------------------------------------------------------------

    /** The detail of the programme, with its episodes listed. */
    private void detail(String programId) throws Exception {
        if (host == null) {
            host = new Host().started();
        }
        // The programme from Calls.getProgram goes into the intent that opens the detail.
        host.start(ProgramDetailScreen_.intent(host.app).mProgram(Calls.getProgram(programId)).get());
        // episode(null) matches the first episode, so this waits until the list has items.
        assertTrue(host.until(() -> episode(null) != null, 10000));
    }

    /** Plays the episode of the programme's detail in the full-screen player. */
    private void watch(String programId, String title) throws Exception {
        detail(programId);
        host.click(episode(title));
        assertTrue(host.until(() -> host.top() instanceof PlayerCoreActivity && playing(), 10000));
    }

    /** The play image of the episode with this title in the detail's list (scrolled to), or of the first one. */
    private View episode(String title) {
        View view = host.find(R.id.rv_details_season_videos);
        // Returns null while the list or its adapter is missing, so until() callers can keep
        // polling.
        if (!(view instanceof RecyclerView) || ((RecyclerView) view).getAdapter() == null) {
            return null;
        }
        RecyclerView list = (RecyclerView) view;
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            // Each position is scrolled into view and laid out first, since findViewByPosition
            // gives null for items that are not laid out.
            list.scrollToPosition(position);
            host.run(50);
            View item = list.getLayoutManager().findViewByPosition(position);
            if (item != null && (title == null || findIn(item, title) != null)) {
                // The item's play image is the view the tests click.
                return item.findViewById(R.id.img_season_item);
            }
        }
        return null;
    }

    private SimpleExoPlayer player() {
        return ((PlayerView) host.top().findViewById(R.id.player_view)).getPlayer();
    }

    private boolean playing() {
        // The progress view must also be gone, so that buffering does not count as playing.
        return player().getMediaSource() != null && player().getPlayWhenReady() && host.top().findViewById(R.id.progress).getVisibility() == View.GONE;
    }

    /** A tap on the video shows its controls. */
    private void controls() {
        host.click(host.find(R.id.player_view));
    }

    /** Drags the seek bar to 98 % of the video, once it shows the video's length. */
    private void nearTheEnd() {
        controls();
        SeekBar seekBar = (SeekBar) host.find(R.id.seekbar);
        assertTrue(host.until(() -> seekBar.getMax() == SimpleExoPlayer.DURATION_MS, 5000));
        // x is at 98 % of the track between the paddings; for example, width 1000 with 20 each
        // side gives 20 + 0.98 * 960 = 960.8.
        float x = seekBar.getPaddingLeft() + 0.98f * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight());
        float y = seekBar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point move the thumb there, which makes the player seek.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        host.run(100);
    }

    private String captions() {
        return ((TextView) host.top().findViewById(R.id.subs_box)).getText().toString();
    }

    private static boolean streamTag(String key, String value) {
        ReducedRequirementsStreamingAnalytics comScore = ReducedRequirementsStreamingAnalytics.getLastCreated();
        // Only a playing comScore session that has metadata can match.
        return comScore != null && comScore.isPlaying() && comScore.getMetadata() != null && value.equals(comScore.getMetadata().get(key));
    }

    private List<String> paths(int fromRequest) {
        List<String> paths = new ArrayList<>();
        List<Request> requests = host.server.requests();
        // Only requests from the given index onward are kept.
        for (Request request : requests.subList(fromRequest, requests.size())) {
            paths.add(request.path);
        }
        return paths;
    }

    /** The page of the home's tab with this title. */
    private static View tab(MainScreen home, String title) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // Matches a section fragment that has a view and whose section argument's title equals
            // the tab name.
            if (fragment instanceof PortadaSeccionesFragment && fragment.getView() != null && title.equals(((SeccionesPortada) fragment.getArguments()
                    .getSerializable(PortadaSeccionesFragment.ARGUMENTS_SECTION_KEY)).getTitulo())) {
                return fragment.getView();
            }
        }
        return null;
    }

    private static View findIn(View root, String text) {
        // Depth-first search for a TextView showing exactly this text; a view that is not visible
        // is skipped together with its whole subtree.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findIn(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
