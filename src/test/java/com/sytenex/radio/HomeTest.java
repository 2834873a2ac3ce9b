/*
 * Drives the station home screen under Robolectric. A test starts MainScreen on a Host, waits with
 * host.until for the asynchronous loads, taps views found by text or id, then checks what opened,
 * what plays, what preferences hold, and which alarms and notifications exist. Helpers walk only
 * the visible view tree to collect texts and tab pages, open the drawer without animation, and
 * return to home after each screen so one test can check several options. RxJava plugins are reset
 * after each test because one test replaces the computation scheduler.
 */
package com.sytenex.radio;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sytenex.radio.Fragments.PortadaSeccionesFragment;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.Notifications.AlarmNotificationUtils;
import com.sytenex.radio.ParseObjects.Estructura.Opcion;
import com.sytenex.radio.Screen.AZProgramsScreen_;
import com.sytenex.radio.Screen.ConfigurationScreen_;
import com.sytenex.radio.Screen.DownloadsScreen_;
import com.sytenex.radio.Screen.FavoritesScreen_;
import com.sytenex.radio.Screen.FirstTimeSelectEmisoraScreen_;
import com.sytenex.radio.Screen.HtmlInAppScreen_;
import com.sytenex.radio.Screen.InfoScreen_;
import com.sytenex.radio.Screen.KeepWatchingScreen_;
import com.sytenex.radio.Screen.MainScreen;
import com.sytenex.radio.Screen.MainScreen_;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Screen.NewsDetailScreen_;
import com.sytenex.radio.Screen.NowInLiveScreen_;
import com.sytenex.radio.Screen.PlayerCore.PlayerCoreActivity;
import com.sytenex.radio.Screen.ProgramDetailScreen_;
import com.sytenex.radio.Screen.ScheduleScreen_;
import com.sytenex.radio.Screen.ScraperFeedScreen_;
import com.sytenex.radio.Screen.ScraperSoloScreen_;
import com.sytenex.radio.Screen.SearchResultScreen_;
import com.sytenex.radio.Screen.TerritorialEmissionScreen_;
import com.sytenex.radio.Screen.ThematicSearchScreen_;
import com.sytenex.radio.Services.RneAudioService;
import com.sytenex.radio.Storage.MemoryStorage;
import com.sytenex.radio.Storage.PreferencesManager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home of a station and what hangs from it: station choice, tabs, modules, side menu, exit. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The reminder's expected start is computed in this zone, so it compares with the hour the
     * feed gives.
     */
    private static final DateTimeZone MADRID = DateTimeZone.forID("Europe/Madrid");

    /**
     * Each test sets this, either through home() or directly.
     */
    private Host host;

    @After
    public void restore() throws Exception {
        // This undoes the computation scheduler handler that the structure-version test installs,
        // so later tests don't run on its frozen clock.
        RxJavaPlugins.reset();
    }

    /** The home of the station the app has selected, with its tabs loaded. */
    private MainScreen home() throws Exception {
        host = new Host().started();
        MainScreen home = (MainScreen) host.start(MainScreen_.intent(host.app).get());
        // The home counts as ready only when there is one created tab page per home section of the
        // stored structure and every page shows some text, within 10 seconds.
        assertTrue(host.until(() -> tabs(home).size() == MemoryStorage.getEstructura().getSeccionesPortada().size()
                && tabs(home).stream().allMatch(tab -> !textsIn(tab).isEmpty()), 10000));
        return home;
    }

    @Test
    public void closingTheStationChoiceOpensTheHomeOfTheFirstStation() throws Exception {
        host = new Host();
        // This test uses a plain Host, not a started one, so the structure the choice screen lists
        // is stored in MemoryStorage by hand.
        MemoryStorage.setEstructura(Calls.getEstructura());
        host.start(FirstTimeSelectEmisoraScreen_.intent(host.app).get());
        assertTrue(host.until(() -> host.find("Radio 3") != null, 5000));

        // The choice screen is closed without picking a station.
        host.click(host.find(R.id.select_favorite_emisora_close));

        assertTrue(host.until(() -> host.top() instanceof MainScreen_ && host.find("Directos") != null, 10000));
        // Closing counts as the first run done. The first station's key is saved as the selection.
        assertTrue(PreferencesManager.getBoolean("com.sytenex.radio.first_time_open_app", false));
        assertEquals("rne", PreferencesManager.getString("com.sytenex.radio.radio_selected_key", null));
    }

    @Test
    public void theHomeShowsATabWithItemsForEverySectionOfTheStation() throws Exception {
        MainScreen home = home();

        assertEquals(Arrays.asList("Portada", "Programas", "Audios", "Directos", "Noticias", "Podcasts"), tabTitles(home));
        List<View> tabs = tabs(home);
        assertTrue(textsIn(tabs.get(0)).contains("Lo más escuchado"));
        assertTrue(textsIn(tabs.get(1)).contains("Las mañanas"));
        assertTrue(textsIn(tabs.get(2)).contains("Las mañanas de RNE - Primera hora"));
        // The live tab holds exactly the two station names and no other text.
        assertEquals(Arrays.asList("RNE", "Radio 3"), textsIn(tabs.get(3)));
        assertTrue(textsIn(tabs.get(4)).contains("La entrevista de la mañana, en todos los formatos"));
        assertTrue(textsIn(tabs.get(5)).contains("Podcasts de la semana"));
    }

    @Test
    public void homeItemsOpenWhatTheirKindRoutesTo() throws Exception {
        MainScreen home = home();
        List<View> tabs = tabs(home);

        // open() returns to home after each screen, so the same tab views can still be searched
        // afterwards.
        Activity news = open(home, findIn(tabs.get(0), "24 horas - Edición de las 20:00"));
        assertTrue(news instanceof NewsDetailScreen_);
        Activity section = open(home, findIn(tabs.get(0), "Lo más escuchado"));
        assertTrue(section instanceof SearchResultScreen_);
        // The section screen receives the home block it was opened from.
        assertEquals("mas-escuchado", ((SearchResultScreen_) section).mApartado.getId());
        Activity program = open(home, findIn(tabs.get(1), "Las mañanas"));
        assertTrue(program instanceof ProgramDetailScreen_);
        assertEquals("4001", ((ProgramDetailScreen_) program).mProgram.getId());
        Activity live = open(home, findIn(tabs.get(3), "Radio 3"));
        assertTrue(live instanceof PlayerCoreActivity);
        Activity noticia = open(home, findIn(tabs.get(4), "La entrevista de la mañana, en todos los formatos"));
        assertTrue(noticia instanceof NewsDetailScreen_);
        assertEquals("7001", ((NewsDetailScreen_) noticia).mItem.getId());

        // An audio row plays in place: its item plays and home stays on top with no new screen.
        host.click(findIn(tabs.get(2), "Las mañanas de RNE - Primera hora"));
        assertTrue(host.until(() -> playing("5001"), 5000));
        assertSame(home, host.top());
    }

    @Test
    public void aSwipeReloadsTheSection() throws Exception {
        MainScreen home = home();
        PortadaSeccionesFragment portada = (PortadaSeccionesFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PortadaSeccionesFragment).findFirst().get();
        // Requests are counted before the pull, so exactly one more load proves the refresh asked
        // the server again.
        int loads = requests("/scraper/rne-portada.json");

        // the pull: SwipeRefreshLayout calls its listener from View.onAnimationEnd once its spinner settles, which
        // Robolectric (it runs view animations without drawing) never calls, so the listener is called as it would be
        portada.onRefresh();

        // The test waits for both the new request and the spinner to stop, so the texts checked
        // next are from the reloaded data.
        assertTrue(host.until(() -> requests("/scraper/rne-portada.json") == loads + 1
                && !((SwipeRefreshLayout) portada.getView().findViewById(R.id.portada_secciones_swipe)).isRefreshing(), 5000));
        assertTrue(textsIn(portada.getView()).contains("Lo más escuchado"));
    }

    @Test
    public void aNewerEstructuraOnTheServerRestartsTheApp() throws Exception {
        TestScheduler clock = new TestScheduler();
        // The TestScheduler is set before Host starts, so time-based work on the computation
        // scheduler only moves when the clock is advanced by hand.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        host = new Host().started();
        // the app loaded the previous version; the server now has a higher one
        MemoryStorage.getEstructura().setVersion(MemoryStorage.getEstructura().getVersion() - 1);
        // This is the version the server holds, which the app must have after restarting.
        int serverVersion = Calls.getEstructura().getVersion();
        MainScreen home = (MainScreen) host.start(MainScreen_.intent(host.app).get());
        host.run(2000);

        // a minute later the user comes back to the home from another screen
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        // Opening About and coming back is the return to home that the minute-later check runs on.
        open(home, menuOption(home, "Acerca de"));

        assertTrue(host.until(() -> host.dialog() != null && host.texts().contains(home.getString(R.string.app_estructure_has_changed)), 10000));
        host.click(((MaterialDialog) host.dialog()).getActionButton(DialogAction.POSITIVE));
        // A new MainScreen_ instance, not the old home, marks the restart. The stored structure
        // then carries the server's version.
        assertTrue(host.until(() -> host.top() instanceof MainScreen_ && host.top() != home, 15000));
        assertEquals(serverVersion, (int) MemoryStorage.getEstructura().getVersion());
    }

    @Test
    public void theToolbarSelectorRebuildsTheHomeForTheChosenStation() throws Exception {
        MainScreen home = home();

        host.click(host.find(R.id.radio_selector_toolbar));
        host.click(findIn(home.mRadioSelectorView, "Radio 3"));

        // The other station has only three home sections, so the tabs are rebuilt to three and
        // each must load text.
        assertTrue(host.until(() -> tabTitles(home).equals(Arrays.asList("Portada", "Programas", "Audios"))
                && tabs(home).stream().allMatch(tab -> !textsIn(tab).isEmpty()), 10000));
        assertEquals("R3", MemoryStorage.getEstructura().getRadio().getRadioCode());
        // The current programme's name is taken from that station's feed, so the expectation
        // follows the data.
        String onAir = nowAndNext("r3").get(0);
        assertTrue(host.until(() -> textsIn(home.mNowAndNextView).contains(onAir), 5000));
        // The selector hides itself once a station is picked.
        assertEquals(View.GONE, home.mRadioSelectorView.getVisibility());
        // for this session only: the station chosen on the first run stays
        assertEquals("rne", PreferencesManager.getString("com.sytenex.radio.radio_selected_key", null));
    }

    @Test
    public void everyMenuOptionOpensItsScreen() throws Exception {
        MainScreen home = home();
        Object[][] options = {
                {"Parrilla", ScheduleScreen_.class}, {"Ahora en directo", NowInLiveScreen_.class},
                {"Todos los programas", AZProgramsScreen_.class}, {"Búsqueda temática", ThematicSearchScreen_.class},
                {"Emisiones territoriales", TerritorialEmissionScreen_.class}, {"Podcasts", ScraperSoloScreen_.class},
                {"Noticias", ScraperFeedScreen_.class}, {"Seguir escuchando", KeepWatchingScreen_.class},
                {"Mis descargas", DownloadsScreen_.class}, {"Programación especial", HtmlInAppScreen_.class},
                {"Configuración", ConfigurationScreen_.class}, {"Acerca de", InfoScreen_.class}};
        for (Object[] option : options) {
            // The option title is the assertion message, so a failure names the menu entry that
            // opened the wrong screen.
            assertEquals((String) option[0], option[1], open(home, menuOption(home, (String) option[0])).getClass());
        }

        // html: the web page opens in the browser's Custom Tab
        browser();
        // a tap without running the app on: the browser is not part of the app, its screen is only asked for
        View web = menuOption(home, "Radio Nacional en la web");
        while (!web.isClickable()) web = (View) web.getParent();
        web.performClick();
        // The Custom Tab shows as a VIEW intent for the page, with the session extra that Custom
        // Tabs add.
        Intent tab = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("http://www.broadcaster.example/radio/", tab.getDataString());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void registrationBlocksShowOnlyWithASession() throws Exception {
        MainScreen home = home();
        drawer(home);
        // Without a session, the favourites entry is absent from the drawer.
        assertNull(host.find("Mis favoritos"));

        host.click(host.find(R.id.profile_user));
        List<EditText> fields = new ArrayList<>();
        // The login dialog's fields are taken in tree order: the first is the email, the second
        // the password.
        for (View view : all(host.dialog().getWindow().getDecorView())) {
            if (view instanceof EditText) fields.add((EditText) view);
        }
        fields.get(0).setText("oyente@radio.example");
        fields.get(1).setText("secreto");
        host.click(host.find("Iniciar sesión"));

        assertTrue(host.until(() -> host.find("Mis favoritos") != null, 5000));
        assertTrue(open(home, host.find("Mis favoritos")) instanceof FavoritesScreen_);
    }

    @Test
    public void anOptionOfUnknownTypeOpensNothing() throws Exception {
        host = new Host().started();
        // The option is built with Gson from the same fields the structure's options carry. It is
        // added to the first block before home starts, so the menu lists it.
        Opcion unknown = new Gson().fromJson("{\"orden\": 14, \"titulo\": \"Novedad\", \"tipo\": \"novedad\", \"feed\": \"\"}", Opcion.class);
        MemoryStorage.getEstructura().getMenu().getBloques().get(0).getOpciones().add(unknown);
        MainScreen home = (MainScreen) host.start(MainScreen_.intent(host.app).get());
        host.run(500);

        host.click(menuOption(home, "Novedad"));

        // Nothing happens at all: home stays on top, no intent is started and no dialog shows.
        assertSame(home, host.top());
        assertNull(shadowOf(host.app).getNextStartedActivity());
        assertNull(host.dialog());
    }

    @Test
    public void withoutInternetTheHomeSaysSoAndTheMenuOnlyOpensDownloads() throws Exception {
        host = new Host().started();
        // The networks are cleared before home starts, so its first load already sees no
        // connection.
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        MainScreen home = (MainScreen) host.start(MainScreen_.intent(host.app).get());
        host.run(3000);

        assertEquals(View.VISIBLE, home.mTvNoContentAvailable.getVisibility());
        assertTrue(tabs(home).isEmpty());

        // A menu option that needs data only shows the no-internet dialog. The dialog is accepted
        // so the next tap reaches the drawer.
        host.click(menuOption(home, "Parrilla"));
        assertSame(home, host.top());
        assertTrue(host.texts().contains(home.getString(R.string.error_internet)));
        host.click(((MaterialDialog) host.dialog()).getActionButton(DialogAction.POSITIVE));

        // Downloads still opens offline.
        assertTrue(open(home, menuOption(home, "Mis descargas")) instanceof DownloadsScreen_);
    }

    @Test
    public void aSectionWithoutItemsSaysItHasNoContent() throws Exception {
        host = new Host().started();
        // the server answers the Audios section with an empty list
        MemoryStorage.getEstructura().getSeccionesPortada().get(2).setFeed("http://api.broadcaster.example/api/busqueda/audios.json?q=ninguno");
        MainScreen home = (MainScreen) host.start(MainScreen_.intent(host.app).get());

        // The test waits for six tab pages and six section fragments. An empty page still counts
        // as a tab, because tabs() doesn't need text.
        assertTrue(host.until(() -> tabs(home).size() == 6 && home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PortadaSeccionesFragment).count() == 6, 10000));
        View audios = tabs(home).get(2);
        assertTrue(host.until(() -> audios.findViewById(R.id.no_content_available).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, audios.findViewById(R.id.portada_secciones_recycler).getVisibility());
        // The only text on the page is the load-error string.
        assertEquals(Arrays.asList(home.getString(R.string.scraper_load_error)), textsIn(audios));
    }

    @Test
    public void notifyMeRemindsAtTheStartOfTheNextProgramme() throws Exception {
        host = new Host().started();
        // a reminder of a programme already gone
        PreferencesManager.getPrefs().edit().putString("com.sytenex.radio.now_and_next_alarms_key", "01-01-2020 10:00").commit();
        MainScreen home = (MainScreen) host.start(MainScreen_.intent(host.app).get());
        List<String> feed = nowAndNext("rne");
        // The row is ready once the next programme's name appears.
        assertTrue(host.until(() -> host.find(feed.get(2)) != null, 10000));
        // Row order: the live label, the current name, its presenter, then the notify-me label.
        assertEquals(Arrays.asList(home.getString(R.string.now_in_live), feed.get(0), feed.get(1), home.getString(R.string.notify_me)),
                textsIn(home.mNowAndNextView).subList(0, 4));

        host.click(host.find(feed.get(2)));
        assertTrue(host.texts().contains(home.getString(R.string.notify_me_question_text)));
        host.click(((MaterialDialog) host.dialog()).getActionButton(DialogAction.POSITIVE));

        DateTime now = DateTime.now(MADRID);
        // Start means midnight plus the next programme's start in minutes. If that is not after
        // now, it is tomorrow. For example, at 23:30 a 00:00 start moves to the next day.
        DateTime start = now.withTimeAtStartOfDay().plusMinutes(minutes(feed.get(3)));
        if (!start.isAfter(now)) start = start.plusDays(1);
        AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
        long due = shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs();
        // the app keeps the seconds of the moment it drew the row, and adds the milliseconds field of its gap to the server's time
        assertTrue(due >= start.getMillis() && due < start.getMillis() + 61000);
        // The saved reminder is the start formatted to the minute, as "dd-MM-yyyy HH:mm".
        assertEquals(start.toString("dd-MM-yyyy HH:mm"), PreferencesManager.getPrefs().getString("com.sytenex.radio.now_and_next_alarms_key", null));

        // the programme's start comes: Android fires the alarm
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        host.run(100);
        List<Notification> shown = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // A notification must carry the next programme's name as its title.
        assertTrue(shown.stream().anyMatch(n -> feed.get(2).equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))));
    }

    @Test
    public void theSpecialEmissionsShowTheLiveOnesAndCountDownTheOthers() throws Exception {
        MainScreen home = home();
        // The special block is ready when it shows three texts: the live one, a countdown, and the
        // other emission.
        assertTrue(host.until(() -> textsIn(home.mAlternativeEmissionView).size() == 3, 5000));

        List<String> texts = textsIn(home.mAlternativeEmissionView);
        assertEquals("Especial informativo", texts.get(0));
        // The countdown is the "left" string followed by one or more parts, each a number, a unit
        // d, h or m, and a space, such as "2d 5h 30m ".
        assertTrue(texts.get(1), texts.get(1).matches(home.getString(R.string.left) + " (\\d+[dhm] )+"));
        assertEquals("Debate en vídeo", texts.get(2));

        host.click(host.find("Especial informativo"));
        // Tapping the live special plays its asset 2001.
        assertTrue(host.until(() -> playing("2001"), 5000));
    }

    @Test
    public void theFeaturedCarouselShowsTheFeaturedItemsAndPlaysThem() throws Exception {
        MainScreen home = home();
        assertTrue(host.until(() -> textsIn(home.mHomeContenidoDestacado).size() >= 2, 5000));
        // The first two carousel titles are checked in order. Further items may follow.
        assertEquals(Arrays.asList("Primera hora", "La entrevista en vídeo"), textsIn(home.mHomeContenidoDestacado).subList(0, 2));

        host.click(findIn(home.mHomeContenidoDestacado, "Primera hora"));

        assertTrue(host.until(() -> playing("5001"), 5000));
    }

    @Test
    public void exitAsksThenStopsTheAudioClearsTheNotificationsAndEndsTheApp() throws Exception {
        MainScreen home = home();
        // Home starts the station's live asset by itself before exit is tried.
        assertTrue(host.until(() -> playing(MemoryStorage.getEstructura().getRadio().getRadioLiveAssetID()), 5000));
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // a programme reminder is showing
        host.app.sendBroadcast(new Intent(host.app, AlarmNotificationUtils.AlarmNotificationReceiver.class));
        assertTrue(host.until(() -> !shadowOf(notifications).getAllNotifications().isEmpty(), 5000));

        host.back();
        assertTrue(host.texts().contains(home.getString(R.string.exit_question)));
        View accept = ((MaterialDialog) host.dialog()).getActionButton(DialogAction.POSITIVE);
        Thread ui = Thread.currentThread();
        // checkPermission is empty, so nothing but exit is blocked. checkExit throws only on the
        // UI thread, so the app's System.exit surfaces as a SecurityException carrying the status
        // instead of ending the test JVM. Exits from other threads are not intercepted.
        SecurityManager exit = new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                if (Thread.currentThread() == ui) throw new SecurityException("exit " + status);
            }
        };
        SecurityException ended = null;
        System.setSecurityManager(exit);
        try {
            accept.performClick();
        } catch (SecurityException e) {
            ended = e;
        } finally {
            // The manager is removed in finally, so later tests run without it even if the click
            // fails differently.
            System.setSecurityManager(null);
        }

        assertNotNull(ended);
        assertEquals("exit 0", ended.getMessage());
        // Before exiting, the app had to release the player's media source, mark the audio
        // destroyed, stop the audio service and clear every notification.
        assertNull(MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getMediaSource());
        assertTrue(MediaScreen.AUDIO_SERVICE_BINDER.isAudioDestroyed());
        assertEquals(RneAudioService.class.getName(), shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    // --- what the user sees and taps -------------------------------------------------------------------------

    private boolean playing(String id) {
        // This is true only when the binder exists, its item has this id and the player is set to
        // play. A loaded but paused item doesn't count.
        return MediaScreen.AUDIO_SERVICE_BINDER != null && MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem() != null
                && id.equals(MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem().getId())
                && MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady();
    }

    /** Taps the view, waits for the screen it opens, and goes back home. */
    private Activity open(MainScreen home, View view) {
        // Returns the first screen opened, not whatever is on top after backing out.
        host.click(view);
        assertTrue(host.until(() -> host.top() != home, 5000));
        Activity opened = host.top();
        while (host.top() != home) {
            // Each screen above home is finished in turn, running 100 ms so it leaves the stack
            // before the loop checks again.
            host.top().finish();
            host.run(100);
        }
        return opened;
    }

    private static List<String> tabTitles(MainScreen home) {
        List<String> titles = new ArrayList<>();
        // The titles come from the tab layout itself, independent of whether the pages were
        // created.
        for (int i = 0; i < home.mHomeTabLayout.getTabCount(); i++) {
            titles.add(String.valueOf(home.mHomeTabLayout.getTabAt(i).getText()));
        }
        return titles;
    }

    /** The pages of the home's tabs, in tab order. */
    private static List<View> tabs(MainScreen home) {
        List<View> tabs = new ArrayList<>();
        ViewPager pager = home.mHomeViewPager;
        // Pages are matched to pager positions by comparing the page title with the section title
        // in each fragment's arguments. Fragments without a view yet are skipped, so the list can
        // be shorter than the tab count; home() waits on that. Two sections with the same title
        // would add both pages at each of the two positions.
        for (int position = 0; pager.getAdapter() != null && position < pager.getAdapter().getCount(); position++) {
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof PortadaSeccionesFragment && fragment.getView() != null && pager.getAdapter().getPageTitle(position)
                        .equals(((com.sytenex.radio.ParseObjects.Estructura.SeccionesPortada) fragment.getArguments()
                                .getSerializable(PortadaSeccionesFragment.ARGUMENTS_SECTION_KEY)).getTitulo())) {
                    tabs.add(fragment.getView());
                }
            }
        }
        return tabs;
    }

    private void drawer(MainScreen home) {
        host.click(host.find(R.id.toggle));
        // the drawer slides on drawing frames, which Robolectric does not draw: the slide ends at once
        home.mDrawerLayout.openDrawer(GravityCompat.START, false);
        host.run(100);
    }

    private View menuOption(MainScreen home, String title) {
        drawer(home);
        // The drawer is opened on every call, so options can be looked up after returning from
        // another screen.
        return findIn(home.mMenuView, title);
    }

    /** A device with a browser that shows Custom Tabs. */
    private void browser() {
        // The entry is registered for a bare ACTION_VIEW intent, so the Custom Tab launch finds an
        // app that handles it.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.browser";
        browser.activityInfo.name = "BrowserActivity";
        shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW), browser);
    }

    private int requests(String path) {
        // Counts every request recorded with exactly this path, over the whole test.
        return (int) host.server.requests().stream().filter(request -> request.path.equals(path)).count();
    }

    /** Now and next of a station as its feed says: name and presenter of the current programme, then of the next, and its start. */
    private static List<String> nowAndNext(String station) throws Exception {
        // The expected texts are read from the same feed the home shows, so the test follows the
        // data instead of fixed strings.
        try (InputStreamReader in = new InputStreamReader(new URL("http://api.broadcaster.example/api/nownext/" + station + ".json").openStream(), StandardCharsets.UTF_8)) {
            List<String> texts = new ArrayList<>();
            JsonObject feed = new JsonParser().parse(in).getAsJsonObject();
            for (int i = 0; i < 2; i++) {
                JsonObject programa = feed.getAsJsonObject("programas").getAsJsonArray("items").get(i).getAsJsonObject();
                texts.add(programa.get("nombre").getAsString());
                // For the current programme the pair is name and presenter; for the next, name and
                // start hour. The result is current name, presenter, next name, next hour.
                texts.add(i == 0 ? programa.get("presentador").getAsString() : programa.get("hora").getAsString());
            }
            return Arrays.asList(texts.get(0), texts.get(1), texts.get(2), texts.get(3));
        }
    }

    private static int minutes(String hora) {
        String[] parts = hora.split(":");
        // "HH:mm" becomes minutes since midnight, e.g. "21:30" gives 21*60+30 = 1290. Any further
        // part, such as seconds, is ignored.
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private static View findIn(View root, String text) {
        // Returns the first exact text match in pre-order over the visible tree, or null when
        // there is none.
        for (View view : all(root)) {
            if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
                return view;
            }
        }
        return null;
    }

    private static List<String> textsIn(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : all(root)) {
            // Empty texts are skipped, so blank placeholders don't count as content.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    private static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        // Hidden roots and their whole subtrees are left out, so only what the user could see is
        // searched. A null root gives an empty list.
        if (root != null && root.getVisibility() == View.VISIBLE) {
            views.add(root);
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    views.addAll(all(((ViewGroup) root).getChildAt(i)));
                }
            }
        }
        return views;
    }
}
