/*
 * Drives the app through Host under Robolectric to check the settings screen, the sleep timer and
 * push messages from the user's side. Most tests start with home(), which builds a fresh started
 * Host, opens MainScreen_ and waits for its tabs; they then click, open menus and go back, and
 * check screens, stored preferences, the audio binder and the requests the server counts. The
 * timer tests route RxJava's computation scheduler to a TestScheduler and pin Joda's clock, so
 * at() moves the wall time and the tick together. restore() undoes both after each test. Pushes go
 * straight into the messaging service, and each one is followed from its notification to the
 * screen its tap opens.
 */
package com.sytenex.radio;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.messaging.RemoteMessage;
import com.sytenex.radio.Notifications.RneFirebaseMessagingService;
import com.sytenex.radio.Screen.ConfigurationScreen;
import com.sytenex.radio.Screen.MainScreen;
import com.sytenex.radio.Screen.MainScreen_;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Screen.NewsDetailScreen_;
import com.sytenex.radio.Screen.PlayerCore.PlayerCoreActivity;
import com.sytenex.radio.Screen.PlayerCore.VideoCore;
import com.sytenex.radio.Screen.ProgramDetailScreen_;
import com.sytenex.radio.Screen.TerritorialEmissionScreen_;
import com.sytenex.radio.Services.RneAudioService;
import com.sytenex.radio.Storage.MemoryStorage;
import com.sytenex.radio.Storage.PreferencesManager;
import com.sytenex.radio.Utils.TemporizatorUtils;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, the sleep timer and push notifications. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Base of the source URLs given to pushes. Each test names the item it expects under it;
     * audios/9999.json is used where the test expects no item.
     */
    private static final String API = "http://api.broadcaster.example/api/";
    /**
     * Preference key under which the expiry of the timer is kept as a Joda DateTime string.
     * setTimer parses it back, and the tests expect it to be null once a timer closes the app or
     * is cancelled.
     */
    private static final String TIMER = "com.sytenex.radio.timer";

    /**
     * Each test sets this, either directly or through home(). restore() reads host.app, so it must
     * be set before anything in the test can fail.
     */
    private Host host;
    /** The clock of the app's timers (RxJava's computation scheduler). */
    private final TestScheduler clock = new TestScheduler();

    /**
     * Runs after each test. The key is removed before the status check so that the check finds no
     * saved timer. Joda's clock then goes back to system time, and RxJavaPlugins drops the
     * scheduler handler so the next test gets the real schedulers.
     */
    @After
    public void restore() throws Exception {
        // a timer still running ends with the test, as with its process
        PreferencesManager.removeString(TIMER);
        TemporizatorUtils.checkTemporizatorStatus(host.app);
        DateTimeUtils.setCurrentMillisSystem();
        RxJavaPlugins.reset();
    }

    // --- settings ----------------------------------------------------------------------------------------------

    @Test
    public void theSwitchesAreKeptAndTheNotificationsChoiceIsCountedOnTheServer() throws Exception {
        // home() replaces host, so it must run before settings(), which opens the menu of the
        // host's top screen.
        MainScreen home = home();
        ConfigurationScreen settings = settings();
        assertTrue(host.texts().containsAll(Arrays.asList("Reproducción automática", "Descargar solo con wifi",
                "Recibir notificaciones", "Reproducción continua", "Temporizador", "Los podcasts solo se descargan con conexión wifi.")));
        // Order is autoplay, wifi-only downloads, notifications and continuous playback, as
        // switches() reads them. On a fresh Host the first three are on.
        assertEquals(Arrays.asList(true, true, true, false), switches(settings));
        // Baselines are taken before any click because the checks below compare against these
        // counts plus one, not against absolute totals.
        int unsubscribed = host.server.subscriptionCount("unsubscribe", "android");
        int subscribed = host.server.subscriptionCount("subscribe", "android");

        // Each label click flips its own switch once, so all four invert.
        for (String label : Arrays.asList("Reproducción automática", "Descargar solo con wifi", "Recibir notificaciones", "Reproducción continua")) {
            host.click(host.find(label));
        }

        assertEquals(Arrays.asList(false, false, false, true), switches(settings));
        // Switching notifications off must reach the server as one more android unsubscribe. It
        // may arrive after the click returns, hence the wait.
        assertTrue(host.until(() -> host.server.subscriptionCount("unsubscribe", "android") == unsubscribed + 1, 5000));
        // Each default passed to getBoolean is the opposite of the expected value, so an assertion
        // passes only if the key was actually written.
        assertFalse(PreferencesManager.getBoolean("com.sytenex.radio.config_autoplay", true));
        assertFalse(PreferencesManager.getBoolean("com.sytenex.radio.config_downloads", true));
        assertFalse(PreferencesManager.getBoolean("com.sytenex.radio.config_receive_notificacions", true));
        assertTrue(PreferencesManager.getBoolean("com.sytenex.radio.playback_key", false));

        // A second click on the same switch turns notifications back on and must add exactly one
        // subscribe.
        host.click(host.find("Recibir notificaciones"));
        assertTrue(host.until(() -> host.server.subscriptionCount("subscribe", "android") == subscribed + 1, 5000));

        // the settings opened again show what was chosen
        host.back();
        // Back from the settings returns to the same MainScreen instance, not a new one.
        assertSame(home, host.top());
        // A new ConfigurationScreen reads the stored values: only the notifications switch was
        // flipped twice, giving false, false, true, true.
        assertEquals(Arrays.asList(false, false, true, true), switches(settings()));
    }

    @Test
    public void aFavouriteStationChosenInTheSettingsBecomesTheHome() throws Exception {
        MainScreen home = home();
        ConfigurationScreen settings = settings();
        // Before any choice, the station row of the settings shows Radio Nacional.
        assertNotNull(host.find("Radio Nacional"));

        host.click(host.find(R.id.config_emisora));
        // The station row opens a choice whose texts, in this order, are the title, the two
        // stations, the territorial entry and Cancelar.
        assertEquals(Arrays.asList("Elige tu emisora favorita", "Radio Nacional", "Radio 3", "Emisiones territoriales", "Cancelar"), host.texts());
        host.click(host.find("Radio 3"));

        // Picking a station closes the choice and stays on the settings, which now show Radio 3.
        assertSame(settings, host.top());
        assertNotNull(host.find("Radio 3"));
        // The stored key is lower case while the loaded estructura reports R3 as its code; both
        // forms are checked.
        assertEquals("r3", PreferencesManager.getString("com.sytenex.radio.radio_selected_key", null));
        host.back();
        // The home rebuilds its tabs for the chosen station after it is shown again; for Radio 3
        // they are Portada, Programas and Audios.
        assertTrue(host.until(() -> tabTitles(home).equals(Arrays.asList("Portada", "Programas", "Audios")), 10000));
        assertEquals("R3", MemoryStorage.getEstructura().getRadio().getRadioCode());
    }

    @Test
    public void aTerritorialEmissionChosenInTheSettingsShowsOnTheHome() throws Exception {
        MainScreen home = home();
        ConfigurationScreen settings = settings();

        host.click(host.find(R.id.config_emisora));
        host.click(host.find("Emisiones territoriales"));
        // The territorial entry opens its own screen, where a region and then one of its emissions
        // are picked.
        assertTrue(host.top() instanceof TerritorialEmissionScreen_);
        host.click(host.find("Madrid"));
        host.click(host.find("Radio 3 Madrid"));

        assertSame(settings, host.top());
        assertTrue(host.texts().contains("Emisiones territoriales"));
        // An emission stores both its station key and its own id, which is later the id the player
        // must hold.
        assertEquals("r3", PreferencesManager.getString("com.sytenex.radio.radio_selected_key", null));
        assertEquals("1713022", PreferencesManager.getString("com.sytenex.radio.territorial_selected_key", null));
        host.back();
        assertTrue(host.until(() -> tabTitles(home).equals(Arrays.asList("Portada", "Programas", "Audios")), 10000));
        // On the home, the now-and-next strip lists the emission and then its region.
        assertEquals(Arrays.asList("Radio 3 Madrid", "Madrid"), Host.texts(home.mNowAndNextView));

        // Tapping the emission in that strip must start playing the id stored above.
        host.click(Host.find(home.mNowAndNextView, "Radio 3 Madrid"));
        assertTrue(host.until(() -> playing("1713022"), 5000));
    }

    // --- sleep timer -------------------------------------------------------------------------------------------

    @Test
    public void theSleepTimerCountsDownAsksInTheLastMinuteAndClosesTheApp() throws Exception {
        // The handler is set before home() starts anything, so the timer's tick fires only when
        // at() advances the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        MainScreen home = home();
        // Radio must be playing first, so that the close can be checked to have emptied the
        // player's media source.
        assertTrue(host.until(() -> playing(MemoryStorage.getEstructura().getRadio().getRadioLiveAssetID()), 5000));
        settings();
        // Joda's clock is pinned, so the expiry the app computes and DateTime.now() below use the
        // same instant; 15 minutes is exactly 900000 ms after it.
        DateTimeUtils.setCurrentMillisFixed(DateTimeUtils.currentTimeMillis());

        long expiry = setTimer("15 minutos");
        assertEquals(DateTime.now().plusMinutes(15).getMillis(), expiry);
        // The settings show the remaining time as hours, minutes and seconds.
        assertTrue(host.until(() -> host.texts().contains("00:15:00"), 3000));
        host.back();

        // 50 s before expiry is inside the last minute, so a single tick must show the alert_timer
        // dialog over the home.
        at(expiry - 50000);
        assertSame(home, host.top());
        assertTrue(host.texts().contains(home.getString(R.string.alert_timer)));
        // Accepting the dialog lets the timer run on.
        host.click(((MaterialDialog) host.dialog()).getActionButton(DialogAction.POSITIVE));

        // At 400 ms before expiry the tick closes the app: no activity is left, the key is
        // cleared, the player is emptied and RneAudioService is stopped.
        at(expiry - 400);
        assertNull(host.top());
        assertNull(PreferencesManager.getString(TIMER, null));
        assertNull(MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getMediaSource());
        assertEquals(RneAudioService.class.getName(), shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aTimerLeftRunningIsArmedAgainWhenTheAppStarts() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // The host is started without a screen, so the expiry can be written before launch and the
        // app has to find it when it starts.
        host = new Host().started();
        // Joda's clock is not pinned here; at() pins it later to instants measured from this
        // expiry.
        long expiry = DateTime.now().plusMinutes(10).getMillis();
        PreferencesManager.setString(TIMER, new DateTime(expiry).toString());

        host.launch();
        assertTrue(host.until(() -> host.top() instanceof MainScreen_, 10000));

        // 30 s before expiry the armed timer asks, and after it is accepted, 600 ms before expiry
        // closes the app as in the previous test.
        at(expiry - 30000);
        assertTrue(host.texts().contains(host.top().getString(R.string.alert_timer)));
        host.click(((MaterialDialog) host.dialog()).getActionButton(DialogAction.POSITIVE));
        at(expiry - 600);
        assertNull(host.top());
    }

    @Test
    public void aTimerCancelledInItsLastMinuteKeepsTheAppOpenAndTheNextTimerAsksAgain() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        MainScreen home = home();
        settings();
        long expiry = setTimer("5 minutos");
        host.back();

        // In the last minute the dialog is up; its negative button cancels the timer.
        at(expiry - 20000);
        host.click(((MaterialDialog) host.dialog()).getActionButton(DialogAction.NEGATIVE));
        // Ticks at 500 ms before and 700 ms after the old expiry check that nothing closes on
        // either side of it.
        at(expiry - 500);
        at(expiry + 700);

        assertSame(home, host.top());
        assertNull(PreferencesManager.getString(TIMER, null));
        // Cancelling also leaves the timer switch off in a freshly opened settings screen.
        assertFalse(settings().mTimerView.isChecked());

        // settings() above left the settings on top, so a new 10-minute timer can be set directly;
        // 40 s before its expiry it must ask again.
        long next = setTimer("10 minutos");
        at(next - 40000);
        assertTrue(host.texts().contains(home.getString(R.string.alert_timer)));
    }

    @Test
    public void aTimerSwitchedOffInTheSettingsNeverCloses() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        MainScreen home = home();
        ConfigurationScreen settings = settings();
        long expiry = setTimer("5 minutos");

        // With a timer running, clicking Temporizador switches it off instead of offering
        // durations.
        host.click(host.find("Temporizador"));

        assertFalse(settings.mTimerView.isChecked());
        assertNull(PreferencesManager.getString(TIMER, null));
        // After 1.5 s of run time the countdown shows zero.
        host.run(1500);
        assertTrue(host.texts().contains("00:00:00"));
        host.back();
        // With the timer off, there is no dialog in the last minute and no close just before the
        // old expiry.
        at(expiry - 30000);
        assertNull(host.dialog());
        at(expiry - 500);
        assertSame(home, host.top());
    }

    // --- push notifications ------------------------------------------------------------------------------------

    @Test
    public void aPushShowsANotificationWhoseTapOpensItsNewsAndCountsTheOpen() throws Exception {
        home();
        // The source is a news item; the notification text must be the push's message field, which
        // carries its id.
        String id = push("noticia", API + "noticias/7001.json");

        Notification notification = notification(id);
        assertEquals("Mensaje " + id, String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        Activity opened = tap(notification);

        assertTrue(opened instanceof NewsDetailScreen_);
        assertEquals("7001", ((NewsDetailScreen_) opened).mItem.getId());
        assertTrue(host.until(() -> host.texts().contains("La entrevista de la mañana, en todos los formatos"), 5000));
        // Opening through the notification must post an open to the server that carries the push's
        // NotificationId.
        assertTrue(host.until(() -> opens(id), 5000));
    }

    @Test
    public void eachKindOfPushOpensItsOwnScreen() throws Exception {
        MainScreen home = home();

        // the live radio of a station plays on the screen showing
        String radio = push("directo_radio", "1712469");
        assertSame(home, tap(notification(radio)));
        assertTrue(host.until(() -> playing("1712469") && opens(radio), 5000));

        String live = push("directo", API + "directos/rne.json");
        // directo and video both open the full-screen player, whose VideoCore differs in id and in
        // the live flag.
        VideoCore liveVideo = video(tap(notification(live)));
        assertEquals("1712486", liveVideo.getVideoId());
        assertTrue(liveVideo.isLive());
        assertTrue(host.until(() -> opens(live), 5000));
        // Returns to the home so that the next tap starts from the same screen.
        back(home);

        String video = push("video", API + "videos/6001.json");
        VideoCore videoCore = video(tap(notification(video)));
        assertEquals("6001", videoCore.getVideoId());
        assertFalse(videoCore.isLive());
        assertTrue(host.until(() -> opens(video), 5000));
        back(home);

        String audio = push("audio", API + "audios/5001.json");
        // An audio item opens the programme detail that holds it.
        Activity program = tap(notification(audio));
        assertTrue(program instanceof ProgramDetailScreen_);
        assertTrue(host.until(() -> host.texts().contains("Primera hora") && opens(audio), 5000));
        back(home);

        // no item at the source: the screen showing opens again
        String none = push("audio", API + "audios/9999.json");
        Activity again = tap(notification(none));
        // A missing item opens a new MainScreen_, not the existing home instance.
        assertTrue(again instanceof MainScreen_ && again != home);
        assertTrue(host.until(() -> opens(none), 5000));
        back(home);

        // a web item opens in the browser at once, with no notification
        host.install("com.android.browser", new Intent(Intent.ACTION_VIEW));
        String web = push("noticia", API + "enlaces/especial.json");
        assertTrue(host.until(() -> !host.outside().isEmpty(), 5000));
        assertEquals("http://www.broadcaster.example/radio/especial/", host.outside().get(0).getDataString());
        assertNull(shown(web));
    }

    @Test
    public void withTheAppClosedALivePushStartsTheAppAndPlaysTheStation() throws Exception {
        // No screen is opened, so the notification's content intent has to start the app itself.
        host = new Host().started();
        String radio = push("directo_radio", "1712469");

        tap(notification(radio));

        assertTrue(host.until(() -> host.top() instanceof MainScreen_ && playing("1712469"), 10000));
        assertTrue(host.until(() -> opens(radio), 5000));
    }

    @Test
    public void withNotificationsSwitchedOffAPushShowsNothing() throws Exception {
        home();
        settings();
        // Notifications are switched off through the settings before the push arrives.
        host.click(host.find("Recibir notificaciones"));

        String id = push("noticia", API + "noticias/7001.json");
        // A second of run time gives a late notification room to appear before its absence is
        // checked.
        host.run(1000);

        assertNull(shown(id));
    }

    @Test
    public void aPushOfAnUnknownKindShowsNothing() throws Exception {
        MainScreen home = home();

        // podcast is not a kind the app opens; it must neither post a notification nor change the
        // screen.
        String id = push("podcast", API + "audios/5001.json");
        host.run(1000);

        assertNull(shown(id));
        assertSame(home, host.top());

        // nor does one without a kind
        String untyped = push(null, API + "audios/5001.json");
        host.run(1000);

        assertNull(shown(untyped));
        assertSame(home, host.top());
    }

    // --- what the user does and sees ---------------------------------------------------------------------------

    private MainScreen home() throws Exception {
        host = new Host().started();
        MainScreen home = (MainScreen) host.start(MainScreen_.intent(host.app).get());
        // The home counts as loaded once it has one tab for each section of the estructura's home.
        assertTrue(host.until(() -> tabTitles(home).size() == MemoryStorage.getEstructura().getSeccionesPortada().size(), 10000));
        return home;
    }

    private ConfigurationScreen settings() {
        // Opens the Configuración menu item of the top screen and returns the settings once they
        // are on top.
        host.menu("Configuración");
        assertTrue(host.until(() -> host.top() instanceof ConfigurationScreen, 5000));
        return (ConfigurationScreen) host.top();
    }

    private static List<Boolean> switches(ConfigurationScreen settings) {
        // Same order as the labels clicked in the first test.
        return Arrays.asList(settings.mAutoplay.isChecked(), settings.mDownloads.isChecked(), settings.mNotifications.isChecked(), settings.mPlayback.isChecked());
    }

    /** Picks a duration for the sleep timer in the settings, and says when it expires. */
    private long setTimer(String duration) {
        // Switching Temporizador on offers the durations; picking one stores the expiry, which is
        // read back from preferences.
        host.click(host.find("Temporizador"));
        host.click(host.find(duration));
        return new DateTime(PreferencesManager.getString(TIMER, null)).getMillis();
    }

    /** The time of day comes to this instant, and the app's one-second tick runs. */
    private void at(long millis) {
        // The wall time is set before the scheduler moves one second, so the tick that fires reads
        // the new time; the 300 ms run lets the dialog or close it causes take place.
        DateTimeUtils.setCurrentMillisFixed(millis);
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        host.run(300);
    }

    /** A push message as Firebase hands it to the app's messaging service; says the id of its notification. */
    private String push(String type, String source) {
        // the server keeps the opens of every test: each push has an id of its own
        String id = "push-" + System.nanoTime();
        Map<String, String> data = new HashMap<>();
        // Title and message embed the id; shown() finds this push's notification by the title.
        data.put("title", "Aviso " + id);
        data.put("message", "Mensaje " + id);
        data.put("image", "http://img.images.example/i/especial.jpg");
        data.put("source", source);
        data.put("type", type);
        data.put("NotificationId", id);
        data.put("BackendSendDate", "11-12-2026 10:00:00");
        // A freshly created service gets the message as Firebase would deliver it, on the test
        // thread.
        Robolectric.buildService(RneFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        return id;
    }

    private Notification notification(String id) {
        // Fails the test if no notification with this title appears in time.
        assertTrue(host.until(() -> shown(id) != null, 5000));
        return shown(id);
    }

    private Notification shown(String id) {
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            // Matched on the title, which is unique per push because it contains the id.
            if (("Aviso " + id).equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return notification;
            }
        }
        return null;
    }

    /** A tap on the notification: Android sends its content intent; says the screen on top then. */
    private Activity tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        // 500 ms of run time lets the activity that the intent starts come up.
        host.run(500);
        return host.top();
    }

    private boolean opens(String id) {
        // Each recorded open is a JSON text; matching the NotificationId field as text finds this
        // push's open.
        return host.server.notificationOpens().stream().anyMatch(open -> open.contains("\"NotificationId\":\"" + id + "\""));
    }

    private static VideoCore video(Activity player) {
        assertTrue(player instanceof PlayerCoreActivity);
        // The player's VideoCore is read from the intent that launched it, under this extra key.
        return (VideoCore) player.getIntent().getSerializableExtra("player_core.parameter_video_core");
    }

    private void back(MainScreen home) {
        // Finishes screens from the top down; the short run after each lets the next one come to
        // the top.
        while (host.top() != home) {
            host.top().finish();
            host.run(100);
        }
    }

    private static boolean playing(String id) {
        // False if the binder or its item is missing, if the id differs or if the player is not
        // set to play when ready.
        return MediaScreen.AUDIO_SERVICE_BINDER != null && MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem() != null
                && id.equals(MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem().getId())
                && MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady();
    }

    private static List<String> tabTitles(MainScreen home) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < home.mHomeTabLayout.getTabCount(); i++) {
            titles.add(String.valueOf(home.mHomeTabLayout.getTabAt(i).getText()));
        }
        return titles;
    }
}
