/*
 * Drives the schedule, now-on-air and territorial-emission screens under Robolectric through the
 * Host helper, checking texts, the player's media source, alarms and the requests the server
 * logged. Time is controlled in two ways. For the schedule tests Joda's clock is fixed to a Madrid
 * wall time, and for the refresh test a TestScheduler replaces RxJava's computation scheduler, so
 * the refresh runs only when the test advances it; restore() undoes both after every test.
 * Now-on-air tests may also feed data straight into postLoadData with a chosen server time.
 * Helpers find the schedule page on screen, the heart beside a programme, the now-on-air cards and
 * their pagers, and count favourite or now-on-air requests.
 */
package com.sytenex.radio;

import android.app.AlarmManager;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.NowInLive.NowInLive;
import com.sytenex.radio.Screen.ConfigurationScreen_;
import com.sytenex.radio.Screen.MainScreen_;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Screen.NowInLiveScreen_;
import com.sytenex.radio.Screen.ProgramDetailScreen_;
import com.sytenex.radio.Screen.ScheduleScreen_;
import com.sytenex.radio.Screen.TerritorialEmissionScreen_;
import com.sytenex.radio.Storage.MemoryStorage;
import com.sytenex.radio.Storage.PreferencesManager;
import com.sytenex.radio.Widgets.NowInLiveItemView;
import com.sytenex.radio.Widgets.ScheduleRadiosText;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Schedule, now on air, territorial emissions. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * Every fixed instant is built in this zone, so the screens see a Madrid wall-clock time
     * whatever zone the JVM runs in.
     */
    private static final DateTimeZone MADRID = DateTimeZone.forID("Europe/Madrid");
    /**
     * Address of the now-on-air data; tests load it with Calls.getNowInLive and hand it to the
     * screen themselves.
     */
    private static final String AHORA = "http://api.broadcaster.example/api/ahora.json";

    private Host host;

    @After
    public void restore() throws Exception {
        DateTimeUtils.setCurrentMillisSystem();
        RxJavaPlugins.reset();
    }

    // --- schedule ----------------------------------------------------------------------------------------------------

    @Test
    public void scheduleOpensOnMadridsTodayAtTheProgrammeOnAirAndAProgrammeOpensItsDetail() throws Exception {
        ScheduleScreen_ schedule = scheduleOnWednesdayNight();
        assertEquals("Parrilla", schedule.mToolbarTitle.getText().toString());
        // Seven tabs, one per day, and the selected one must be Wednesday: only Madrid's date is
        // Wednesday at this instant, so the check fails if the screen took the day from UTC.
        assertEquals(7, schedule.mTabLayout.getTabCount());
        assertEquals("Miércoles", schedule.mTabLayout.getTabAt(schedule.mTabLayout.getSelectedTabPosition()).getText().toString());
        // The day's page begins with the 01:00 programme, the one on air at 01:30.
        assertEquals(List.of("01:00", "Sin fronteras"), today().subList(0, 2));
        // Two station entries; the one at index 1 switches the page to that station's schedule.
        assertEquals(2, schedule.mRadiosContainer.getChildCount());

        host.click(((ScheduleRadiosText) schedule.mRadiosContainer.getChildAt(1)).mRoot);
        assertTrue(host.until(() -> today().contains("Los conciertos de Radio 3"), 5000));
        assertEquals(List.of("01:00", "Los conciertos de Radio 3"), today().subList(0, 2));

        // Host.find with a view searches only inside today's page, so a text with the same name on
        // a neighbouring page kept by the pager is not picked.
        host.click(Host.find(page(), "Los conciertos de Radio 3"));
        assertTrue(host.until(() -> host.top() instanceof ProgramDetailScreen_, 5000));
        assertTrue(host.until(() -> host.texts().contains("Los conciertos de Radio 3"), 5000));
    }

    @Test
    public void aProgrammeTappedJustBeforeTheDeviceTurnsOpensNothingFromTheScreenThatWent() throws Exception {
        ScheduleScreen_ schedule = scheduleOnWednesdayNight();
        host.click(((ScheduleRadiosText) schedule.mRadiosContainer.getChildAt(1)).mRoot);
        assertTrue(host.until(() -> today().contains("Los conciertos de Radio 3"), 5000));

        // the programme's request answers only once the device has turned
        List<Runnable> held = new ArrayList<>();
        // AsyncTask work started by the tap is kept in held instead of running; the override is
        // cleared right after, so the rotation and later tasks run normally.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        host.click(Host.find(page(), "Los conciertos de Radio 3"));
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The rotation destroys the schedule that made the request; only then do the held tasks
        // run on the real pool, and the 1000 ms run lets their results arrive.
        host.rotate();
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        host.run(1000);

        // The answer meant for the destroyed screen must open no detail, so the new schedule stays
        // on top.
        assertTrue(host.top() instanceof ScheduleScreen_);
    }

    @Test
    public void aScheduleHeartAddsTheProgrammeToTheFavouritesAndRemovesItAgain() throws Exception {
        // A fixed Madrid afternoon instant at 13:30, in winter time.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 12, 9, 13, 30, MADRID).getMillis());
        host = new Host().started();
        host.start(MainScreen_.intent(host.app).get());
        // A new address on each run, made from System.nanoTime, so the user has no favourites left
        // over from an earlier login with the same address.
        logIn("parrilla-" + System.nanoTime() + "@example.com");
        host.menu("Parrilla");
        assertTrue(host.until(() -> today().contains("El ojo crítico"), 5000));

        host.click(heart("El ojo crítico"));
        // The test reads the state from the heart's content description, which flips to the remove
        // text after the tap.
        assertTrue(host.until(() -> "Quitar de favoritos".contentEquals(heart("El ojo crítico").getContentDescription()), 5000));
        // lastFavoriteRequest gives the method and path of the latest favourites call, here a POST
        // for programme 4004.
        assertEquals("POST /api/favoritos/4004.json", lastFavoriteRequest());

        // the schedule opened again shows the heart from the user's favourites
        host.back();
        host.menu("Parrilla");
        assertTrue(host.until(() -> today().contains("El ojo crítico")
                && "Quitar de favoritos".contentEquals(heart("El ojo crítico").getContentDescription()), 5000));

        // A second tap on the same heart removes the favourite again, sent as a DELETE to the same
        // path.
        host.click(heart("El ojo crítico"));
        assertTrue(host.until(() -> "Añadir a favoritos".contentEquals(heart("El ojo crítico").getContentDescription()), 5000));
        assertEquals("DELETE /api/favoritos/4004.json", lastFavoriteRequest());
    }

    @Test
    public void aScheduleTheServerCannotGiveSaysSoUntilAStationsScheduleLoads() throws Exception {
        host = new Host().started();
        host.start(MainScreen_.intent(host.app).get());
        // the server has no schedule at the first station's address
        MemoryStorage.getEstructura().getEmisoras().get(0).setParrilla("http://api.broadcaster.example/api/parrilla/ninguna.json");

        host.menu("Parrilla");

        // The screen is awaited with its no-content view shown; the progress view must also be
        // gone, so no loading state is left behind the message.
        assertTrue(host.until(() -> host.top() instanceof ScheduleScreen_
                && ((ScheduleScreen_) host.top()).mNoContentView.getVisibility() == View.VISIBLE, 5000));
        ScheduleScreen_ schedule = (ScheduleScreen_) host.top();
        assertEquals(View.GONE, schedule.mProgress.getVisibility());

        // Picking the second station loads a schedule that exists, and its arrival hides the
        // no-content view.
        host.click(((ScheduleRadiosText) schedule.mRadiosContainer.getChildAt(1)).mRoot);
        assertTrue(host.until(() -> today().contains("Los conciertos de Radio 3"), 5000));
        assertEquals(View.GONE, schedule.mNoContentView.getVisibility());
    }

    // --- now on air --------------------------------------------------------------------------------------------------

    @Test
    public void nowOnAirShowsEachStationFromTheServersTimeRefreshedEachMinute() throws Exception {
        // The handler is installed before the Host starts, so the screen's periodic refresh gets
        // the TestScheduler and fires only on advanceTimeBy.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        host = new Host().started();
        // Autoplay is off, so the player's media source checked later comes from the tap on the
        // card.
        PreferencesManager.setBoolean("com.sytenex.radio.config_autoplay", false);
        host.start(MainScreen_.intent(host.app).get());
        // Waits out the last 30 seconds of an hour, so the programme read below is the same one
        // the screen shows.
        awayFromTheHour();

        host.menu("Ahora en directo");

        assertTrue(host.until(() -> host.top() instanceof NowInLiveScreen_ && cards().getChildCount() == 2 && pager(0).getAdapter() != null, 5000));
        // The expected programme is read from the station's now-and-next data rather than written
        // here, so the check holds at any hour; the card's second text starts with that name and a
        // line break.
        String onAir = Calls.getNowAndNext("http://api.broadcaster.example/api/nownext/rne.json").getProgramaActual().getNombre();
        List<String> rne = Host.texts(cards().getChildAt(0));
        assertEquals("Ahora en directo", rne.get(0));
        assertTrue(rne.get(1), rne.get(1).startsWith(onAir + "\n"));

        // the first programme plays the station live
        host.click(Host.find(cards().getChildAt(0), "Ahora en directo"));
        // Playback is awaited by the media source's address ending in the station's file and by
        // playWhenReady being true.
        assertTrue(host.until(() -> player().getMediaSource() != null
                && player().getMediaSource().getUri().toString().endsWith("/1712486.mp3") && player().getPlayWhenReady(), 5000));

        // Counts the now-on-air loads so far; 60 seconds on the test clock must bring exactly one
        // more.
        int loads = ahoraRequests();
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        assertTrue(host.until(() -> ahoraRequests() == loads + 1, 5000));
        assertTrue(host.until(() -> cards().getChildCount() == 2 && pager(0).getAdapter() != null, 5000));

        // the screen left, it loads no more
        host.back();
        // After back, another 60 seconds and a 1000 ms run must add no request, so the refresh
        // stops with the screen.
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        host.run(1000);
        assertEquals(loads + 1, ahoraRequests());
    }

    @Test
    public void nowOnAirDropsTheFinishedProgrammesAndOffersAReminderOfALaterOne() throws Exception {
        NowInLiveScreen_ screen = nowInLive();

        // 14:30: on weekdays 24 horas runs 14-16, at weekends 13-16; then two more programmes on every day
        DateTime serverTime = DateTime.now(MADRID).withTime(14, 30, 0, 0);
        // The data and a server time of 14:30 in Madrid go to the screen directly, so what counts
        // as finished depends on that time, not on the device's clock.
        screen.postLoadData(Calls.getNowInLive(AHORA), serverTime);

        // Three programmes remain on the first card, 24 horas on air and the two after it; those
        // that ended before 14:30 are dropped.
        assertTrue(host.until(() -> pager(0).getAdapter() != null && pager(0).getAdapter().getCount() == 3, 5000));
        List<String> rne = Host.texts(cards().getChildAt(0));
        assertEquals("Ahora en directo", rne.get(0));
        assertTrue(rne.get(1), rne.get(1).startsWith("24 horas\n"));
        // The next programme starts at 16:00, which is 1h30m after 14:30, hence the reminder
        // button's label.
        assertEquals("Avísame 1h30m", rne.get(2));

        // The pager moves to the second programme, whose card shows the reminder; confirming the
        // dialog schedules an alarm.
        pager(0).setCurrentItem(1);
        host.click(Host.find(cards().getChildAt(0), "Avísame 1h30m"));
        assertEquals(List.of("Aviso", "¿Quiere que le avisemos cuando empiece este programa?"), host.texts().subList(0, 2));
        host.click(host.dialog().findViewById(com.afollestad.materialdialogs.R.id.md_buttonDefaultPositive));
        // The alarm is due at 16:00 on the server time's date, in milliseconds, when the programme
        // 1h30m away starts.
        assertEquals(serverTime.withTime(16, 0, 0, 0).getMillis(),
                shadowOf(host.app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void aStationWithAnEmptyDayGetsNoCard() throws Exception {
        NowInLiveScreen_ screen = nowInLive();
        NowInLive nowInLive = Calls.getNowInLive(AHORA);
        // The second station's programmes are emptied before the data reach the screen, so only
        // the first station gets a card.
        nowInLive.getEmisiones().get(1).getProgramas().getItems().clear();

        screen.postLoadData(nowInLive, DateTime.now(MADRID).withTime(14, 30, 0, 0));

        assertTrue(host.until(() -> cards().getChildCount() == 1, 5000));
        assertTrue(Host.texts(cards().getChildAt(0)).get(1).startsWith("24 horas\n"));
    }

    // --- territorial emissions ---------------------------------------------------------------------------------------

    @Test
    public void aRegionOfTheTerritorialEmissionsPlaysItsFeed() throws Exception {
        host = new Host().started();
        host.start(MainScreen_.intent(host.app).get());

        host.menu("Emisiones territoriales");

        assertTrue(host.until(() -> host.top() instanceof TerritorialEmissionScreen_, 5000));
        // The regions are listed in order under the title; tapping Madrid expands its two feeds
        // below it.
        assertEquals(List.of("Emisiones territoriales", "Andalucía", "Cataluña", "Madrid"), host.texts().subList(0, 4));
        host.click(host.find("Madrid"));
        assertEquals(List.of("Madrid", "Radio Nacional Madrid", "Radio 3 Madrid"), host.texts().subList(3, 6));
        host.click(host.find("Radio 3 Madrid"));
        // Both the title held by the audio service and the media source's file are checked, so the
        // chosen region's feed is the one playing.
        assertTrue(host.until(() -> "Radio 3 Madrid".equals(MediaScreen.AUDIO_SERVICE_BINDER.getAudioTitle())
                && player().getMediaSource().getUri().toString().endsWith("/1713022.mp3"), 5000));
    }

    @Test
    public void theTerritorialEmissionChosenInConfigurationBecomesTheHomesLive() throws Exception {
        host = new Host().started();
        host.start(MainScreen_.intent(host.app).get());
        host.menu("Configuración");
        assertTrue(host.until(() -> host.top() instanceof ConfigurationScreen_, 5000));

        // The station setting leads to the territorial list; choosing a feed returns to
        // configuration and stores the station and feed keys.
        host.click(host.find(R.id.config_emisora));
        host.click(host.find("Emisiones territoriales"));
        assertTrue(host.until(() -> host.top() instanceof TerritorialEmissionScreen_, 5000));
        host.click(host.find("Andalucía"));
        host.click(host.find("Radio Nacional Málaga"));

        assertTrue(host.until(() -> host.top() instanceof ConfigurationScreen_, 5000));
        assertEquals("rne", PreferencesManager.getString("com.sytenex.radio.radio_selected_key", null));
        assertEquals("1713002", PreferencesManager.getString("com.sytenex.radio.territorial_selected_key", null));
        // Back at the home, the live entry now carries the chosen feed's name and plays its file.
        host.back();
        assertTrue(host.until(() -> host.top() instanceof MainScreen_ && host.find("Radio Nacional Málaga") != null, 5000));
        host.click(host.find("Radio Nacional Málaga"));
        assertTrue(host.until(() -> "Radio Nacional Málaga".equals(MediaScreen.AUDIO_SERVICE_BINDER.getAudioTitle())
                && player().getMediaSource().getUri().toString().endsWith("/1713002.mp3"), 5000));
    }

    // --- helpers -----------------------------------------------------------------------------------------------------

    /** The schedule opened from the home's menu on Wednesday 01:30 in Madrid (summer time), still Tuesday 23:30 in UTC. */
    private ScheduleScreen_ scheduleOnWednesdayNight() throws Exception {
        // The instant is built in MADRID, so the screens see 01:30 local time.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 6, 10, 1, 30, MADRID).getMillis());
        host = new Host().started();
        host.start(MainScreen_.intent(host.app).get());

        host.menu("Parrilla");

        // Waits for the schedule and a non-empty page, since the page's texts arrive after the
        // screen opens.
        assertTrue(host.until(() -> host.top() instanceof ScheduleScreen_ && today().size() > 0, 5000));
        return (ScheduleScreen_) host.top();
    }

    /** The texts of the schedule's page on screen (today's unless another tab was chosen). */
    private List<String> today() {
        // An empty list, not null, when no page is found, so callers can call contains or size
        // while polling.
        View page = page();
        return page == null ? List.of() : Host.texts(page);
    }

    private View page() {
        // Null while another screen is on top, so callers polling through a transition get nothing
        // instead of a cast failure.
        if (!(host.top() instanceof ScheduleScreen_)) {
            return null;
        }
        ViewPager pager = ((ScheduleScreen_) host.top()).mViewPager;
        // The pager keeps neighbouring pages as children too; the page on screen is the child
        // whose left edge equals the pager's scroll offset. With pages 1080 px wide and scrollX
        // 2160, that is the child at left 2160. While the offset lies between pages none matches,
        // and null is returned.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** The heart of a programme's row on the page on screen. */
    private View heart(String programme) {
        // The heart is a sibling of the programme's title in the same row, so the title's parent
        // is searched for it.
        return ((ViewGroup) Host.find(page(), programme).getParent()).findViewById(R.id.schedule_program_item_fav_button);
    }

    private String lastFavoriteRequest() {
        // Null when no favourites call was made; otherwise the loop overwrites it, so the last
        // call wins.
        String last = null;
        for (standin.StandInServer.Request request : host.server.requests()) {
            if (request.path.startsWith("/api/favoritos/")) {
                last = request.method + " " + request.path;
            }
        }
        return last;
    }

    /** Logs in from the side menu's header with the sign-in screen-set. */
    private void logIn(String email) {
        // openMenu returns the side menu's view, and the sign-in entry is searched inside it.
        host.click(Host.find(host.openMenu(), "Inicia sesión o regístrate"));
        Dialog login = host.dialog();
        ((EditText) hinted(login.getWindow().getDecorView(), "Email")).setText(email);
        ((EditText) hinted(login.getWindow().getDecorView(), "Contraseña")).setText("secreta");
        host.click(host.find("Iniciar sesión"));
    }

    private static View hinted(View view, String hint) {
        // Depth-first search that returns the first EditText whose hint matches, or null when none
        // does; fields are told apart by hint, so their order in the form does not matter.
        if (view instanceof EditText && hint.contentEquals(((EditText) view).getHint())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = hinted(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private NowInLiveScreen_ nowInLive() throws Exception {
        host = new Host().started();
        // Opens the screen directly, without the home, and waits for two station cards.
        host.start(NowInLiveScreen_.intent(host.app).mTitle("Ahora en directo").get());
        assertTrue(host.until(() -> cards().getChildCount() == 2, 5000));
        return (NowInLiveScreen_) host.top();
    }

    private LinearLayout cards() {
        // When another screen is on top, a new empty layout is returned, so getChildCount() gives
        // 0 while polling instead of failing.
        return host.top() instanceof NowInLiveScreen_ ? ((NowInLiveScreen_) host.top()).mList : new LinearLayout(host.app);
    }

    private ViewPager pager(int card) {
        // Callers wait for the card to exist first; the child is cast to NowInLiveItemView to
        // reach its pager.
        return ((NowInLiveItemView) cards().getChildAt(card)).mPager;
    }

    private int ahoraRequests() {
        // Counts the now-on-air requests over the server's whole log, so callers compare values
        // taken before and after rather than absolute counts.
        return (int) host.server.requests().stream().filter(request -> request.path.equals("/api/ahora.json")).count();
    }

    private static SimpleExoPlayer player() {
        // Read from the audio service binder that is static on MediaScreen.
        return MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer();
    }

    /** Programmes change on the hour (the last one of the day ends at 23:59:59): a test of what is on air keeps off it. */
    private static void awayFromTheHour() throws InterruptedException {
        // Uses the real Madrid wall clock, not Joda's fixed time or the TestScheduler. In the last
        // 30 seconds of an hour it sleeps until one second past the next hour: at 59:45 it sleeps
        // 61 - 45 = 16 s.
        LocalTime now = LocalTime.now(ZoneId.of("Europe/Madrid"));
        if (now.getMinute() == 59 && now.getSecond() >= 30) {
            Thread.sleep((61 - now.getSecond()) * 1000L);
        }
    }
}
