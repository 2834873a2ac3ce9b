/*
 * Shows and edits the app's user settings: autoplay, downloads, notifications, background
 * playback, a sleep timer and the preferred station. Each switch reads its start value from
 * PreferencesManager in afterViews and writes the flipped value back on click. Picking a station
 * can open TerritorialEmissionScreen for a result, which onActivityResult stores and then flags
 * the main screen through Constants.MAIN_SCREEN. The sleep timer is kept as a finish time string
 * under "com.sytenex.radio.timer"; a Handler reposts a Runnable every second to show the time
 * left. Screen view stats and MarkCollector active tags are sent on each resume.
 */
package com.sytenex.radio.Screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.bribenia.markcollector.facade.MarkCollector;
import com.bribenia.markcollector.model.ActiveTag;
import com.bribenia.markcollector.task.ActiveTagAsyncTask;
import com.bribenia.markcollector.task.MarkAsyncTask;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.Estructura.Emi;
import com.sytenex.radio.ParseObjects.Estructura.Emisora;
import com.sytenex.radio.R;
import com.sytenex.radio.Storage.Constants;
import com.sytenex.radio.Storage.MemoryStorage;
import com.sytenex.radio.Storage.PreferencesManager;
import com.sytenex.radio.Utils.MarkCollectorUtils;
import com.sytenex.radio.Utils.StatsManagerUtils;
import com.sytenex.radio.Utils.TemporizatorUtils;
import com.sytenex.radio.Widgets.ConfigItemView;
import com.sytenex.radio.Widgets.SearchOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * Configuration Screen.
 */
@EActivity(R.layout.configuration_screen)
public class ConfigurationScreen extends MediaScreen {

    /**
     * Intent extra key under which the territorial screen returns its serializable Emi selection;
     * onActivityResult reads it back with the same key.
     */
    public static final String CONFIG_TERRITORIAL_RESULT_EMI = "com.sytenex.radio.CONFIG_TERRITORIAL_RESULT_EMI";

    /**
     * Request code passed to startForResult when opening the territorial screen, and matched in
     * onActivityResult so other results are ignored.
     */
    public static final int CONFIG_TERRITORIAL_RESULT_REQUEST_CODE = 102;

    @ViewById(R.id.app_bar_layout)
    public AppBarLayout mAppBarLayout;

    @ViewById(R.id.config_autoplay)
    public ConfigItemView mAutoplay;

    @ViewById(R.id.config_downloads)
    public ConfigItemView mDownloads;

    @ViewById(R.id.config_notifications)
    public ConfigItemView mNotifications;

    @ViewById(R.id.config_timer)
    public TextView mTimerText;

    @ViewById(R.id.config_countdown)
    public ConfigItemView mTimerView;

    @ViewById(R.id.config_emisora)
    public SearchOption mConfigEmisora;

    @ViewById(R.id.config_playback)
    public ConfigItemView mPlayback;

    @ViewById(R.id.toggle)
    public View mToggleButton;

    @ViewById(R.id.searchButton)
    public View mSearchButton;

    @ViewById(R.id.toolbar_title)
    public TextView mToolbarTitle;

    @ViewById(R.id.toolbar_logo)
    public View mToolbarLogo;

    /**
     * Toolbar title, filled by AndroidAnnotations from the launching intent's extras; initToolbar
     * shows an empty string when it is absent.
     */
    @Extra
    public String mTitle;

    /**
     * Created during field initialisation, so it posts to the looper of the thread that builds the
     * activity, which lets the Runnable update views directly.
     */
    private final Handler mBackCountHandler = new Handler();
    /**
     * Countdown tick: redraws the time left until the stored finish time, then reposts itself one
     * second later while a timer is stored.
     */
    private final Runnable mBackCountRunnable = new Runnable() {
        @Override
        public void run() {
            // Any exception, such as a stored value that DateTime cannot parse, ends this tick
            // without reposting, so the countdown stops and the text keeps its last value.
            try {
                String timer = PreferencesManager.getString("com.sytenex.radio.timer", null);

                if (timer != null) {
                    DateTime now = DateTime.now();
                    // Parses the string written by showTimerPickerDialog through
                    // DateTime.toString(), so the stored format and this parse must stay in step.
                    DateTime finishTimer = new DateTime(timer);
                    // Only hours, minutes and seconds are shown; because the longest picker choice
                    // is 4 hours, the larger Period fields stay zero. Example: 1h 5m 3s left gives
                    // "01:05:03".
                    Period p = new Period(now, finishTimer);

                    String hour = String.valueOf(p.getHours());
                    String minutes = String.valueOf(p.getMinutes());
                    String second = String.valueOf(p.getSeconds());

                    // Pads single-digit parts with one leading zero so each part shows two digits,
                    // e.g. 7 minutes becomes "07".
                    hour = hour.length() < 2 ? "0" + hour : hour;
                    minutes = minutes.length() < 2 ? "0" + minutes : minutes;
                    second = second.length() < 2 ? "0" + second : second;

                    String timerText = String.valueOf(hour + ":" + minutes + ":" + second);

                    mTimerText.setText(timerText);

                    mBackCountHandler.postDelayed(mBackCountRunnable, 1000);
                } else {
                    // The timer key was removed while counting, so this stops further ticks,
                    // resets the text to 00:00:00 and unchecks the timer switch.
                    checkTimerText();
                }
                } catch (Exception e) {
                // do nothing
            }
        }
    };



    @SuppressWarnings("unused")
    @AfterViews
    public void afterViews() {
        initToolbar();
        initConfigValues();
        setupCasty();
        initTimer();
    }

    /**
     * Inits toolbar items.
     */
    private void initToolbar() {

        mToolbarLogo.setVisibility(View.GONE);
        mToggleButton.setVisibility(View.INVISIBLE);
        mSearchButton.setVisibility(View.GONE);

        mToolbarTitle.setVisibility(View.VISIBLE);
        mToolbarTitle.setText(mTitle == null ? "" : mTitle);
    }

    /**
     * Inits timer button and its countdown if a timer is already set.
     */
    private void initTimer() {
        String timerText = PreferencesManager.getString("com.sytenex.radio.timer", null);
        if(timerText!=null){
            mTimerView.setChecked(true);
            checkTimerText();
        }
    }

    /**
     * Inits configuration values.
     */
    private void initConfigValues() {
        boolean autoplay = PreferencesManager.getBoolean("com.sytenex.radio.config_autoplay", true);
        mAutoplay.setChecked(autoplay);

        boolean download  = PreferencesManager.getBoolean("com.sytenex.radio.config_downloads", true);
        mDownloads.setChecked(download);

        boolean receiveNotifications  = PreferencesManager.getBoolean("com.sytenex.radio.config_receive_notificacions", true);
        mNotifications.setChecked(receiveNotifications);

        boolean  backgroundPlayback = PreferencesManager.getBoolean("com.sytenex.radio.playback_key", false);
        mPlayback.setChecked(backgroundPlayback);

        // A stored territorial selection wins over the plain station: the label then reads
        // territorial emissions even though a radio ID is stored with it.
        String currentTerritorialEmission = PreferencesManager.getString("com.sytenex.radio.territorial_selected_key", null);
        if(currentTerritorialEmission!=null) {
            mConfigEmisora.setText(getString(R.string.territorial_emissions));
        } else {
            String currentEmision = PreferencesManager.getString("com.sytenex.radio.radio_selected_key", null);
            if(currentEmision!=null && MemoryStorage.getEstructura()!=null && MemoryStorage.getEstructura().getEmisoras()!=null){
                // Looks the stored radio ID up in the in-memory station list; the loop does not
                // stop at a match, so the last matching station sets the label. If nothing
                // matches, or the station list is not loaded, the label keeps its layout text.
                for(Emisora current : MemoryStorage.getEstructura().getEmisoras()) {
                    if(current.getRadio()!=null
                            && current.getRadio().getRadioID()!=null
                            && current.getRadio().getRadioID().equals(currentEmision)){
                        mConfigEmisora.setText(current.getRadio()!=null && current.getRadio().getRadioName()!=null?current.getRadio().getRadioName():"");
                    }
                }
            }
        }

    }

    @Click(R.id.config_emisora)
    public void clickSelectEmisora(final View view) {
        final ConfigurationScreen thatScreen = this;
        if(MemoryStorage.getEstructura()!=null
                &&MemoryStorage.getEstructura().getEmisoras()!=null
                && !MemoryStorage.getEstructura().getEmisoras().isEmpty()) {
            // items and itemEmisoras are filled in step, so a list index maps to the same station
            // in both. The territorial label appended after them has no entry in itemEmisoras.
            final List<CharSequence> items = new ArrayList<>();
            final List<Emisora> itemEmisoras = new ArrayList<>();
            for(Emisora current : MemoryStorage.getEstructura().getEmisoras()) {
                if(current.getRadio()!=null
                        && current.getRadio().getRadioName()!=null) {
                    items.add(current.getRadio().getRadioName());
                    itemEmisoras.add(current);
                }
            }
            if(!items.isEmpty()) {
                // Territorial emissions entry
                items.add(getString(R.string.territorial_emissions));
                new MaterialDialog.Builder(this)
                        .items(items)
                        .title(R.string.select_favorite_emisora)
                        .negativeText(R.string.cancel)
                        .cancelable(false)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                                // The territorial entry is detected by its text before
                                // itemEmisoras is indexed, because its index equals
                                // itemEmisoras.size() and would be out of range there.
                                if(items.get(i).equals(thatScreen.getString(R.string.territorial_emissions))){
                                    doMarkCollectorActions("Configuracion Emisoras_Territoriales");

                                    // Opens the territorial list in config mode and waits for its
                                    // result under CONFIG_TERRITORIAL_RESULT_REQUEST_CODE; nothing
                                    // is stored until onActivityResult.
                                    TerritorialEmissionScreen_.intent(thatScreen)
                                            .isFromConfig(true)
                                            .mTitle(thatScreen.getString(R.string.territorial_emissions))
                                            .startForResult(CONFIG_TERRITORIAL_RESULT_REQUEST_CODE);
                                } else {
                                    mConfigEmisora.setText(charSequence!=null?charSequence.toString():"");
                                    // Any exception while storing skips the remaining steps,
                                    // leaving the label already changed while later preferences
                                    // may be unchanged.
                                    try{
                                        // Storing a plain station clears the in-memory override
                                        // and the territorial key, so initConfigValues later shows
                                        // this station's name, and the main screen is told to
                                        // refresh its cover from config.
                                        PreferencesManager.setString("com.sytenex.radio.radio_selected_key", itemEmisoras.get(i).getRadio().getRadioID());
                                        MemoryStorage.setOverrideRadioSelectedId(null);
                                        PreferencesManager.setString("com.sytenex.radio.territorial_selected_key", null);
                                        if(Constants.MAIN_SCREEN!=null) {
                                            Constants.MAIN_SCREEN.setDoChangePortadaFromConfig(true);
                                        }
                                    } catch (Exception e){
                                        // Do nothing
                                    }
                                }
                            }
                        })
                        .show();

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==CONFIG_TERRITORIAL_RESULT_REQUEST_CODE) {
            if(Activity.RESULT_OK==resultCode
                    && data!=null && data.hasExtra(CONFIG_TERRITORIAL_RESULT_EMI)) {
                Emi pts = (Emi)data.getSerializableExtra(CONFIG_TERRITORIAL_RESULT_EMI);
                // The returned getE() value is used as a radio code to find the station; an empty
                // value, an unloaded station list or a station without radio ID stores nothing.
                if(pts!=null && pts.getE()!=null && !pts.getE().isEmpty()
                        && MemoryStorage.getEstructura()!=null) {
                    Emisora emisora = MemoryStorage.getEstructura().getEmisoraFromRadioCode(pts.getE());
                    if(emisora!=null && emisora.getRadio()!=null && emisora.getRadio().getRadioID()!=null) {
                        // RADIO SELECTED
                        PreferencesManager.setString("com.sytenex.radio.radio_selected_key", emisora.getRadio().getRadioID());
                        // TERRITORIAL SELECTED
                        PreferencesManager.setString("com.sytenex.radio.territorial_selected_key", pts.getId());
                        // Same order as a plain pick: store the radio ID, store the territorial
                        // id, clear the override, flag the main screen, then update the label.
                        MemoryStorage.setOverrideRadioSelectedId(null);
                        // HOME REFRESH
                        if(Constants.MAIN_SCREEN!=null) {
                            Constants.MAIN_SCREEN.setDoChangePortadaFromConfig(true);
                        }
                        mConfigEmisora.setText(getString(R.string.territorial_emissions));
                    }
                }
            }
        }
    }

    /**
     * On Autoplay button click.
     *
     * @param view
     */
    @SuppressWarnings("unused")
    @Click(R.id.config_autoplay)
    public void onAutoplayClick(final View view) {
        final boolean isChecked = mAutoplay.isChecked();
        PreferencesManager.setBoolean("com.sytenex.radio.config_autoplay", !isChecked);
        mAutoplay.setChecked(!isChecked);
    }

    /**
     * On Downloads button click.
     *
     * @param view
     */
    @SuppressWarnings("unused")
    @Click(R.id.config_downloads)
    public void onDownloadsClick(final View view) {
        final boolean isChecked = mDownloads.isChecked();
        PreferencesManager.setBoolean("com.sytenex.radio.config_downloads", !isChecked);
        mDownloads.setChecked(!isChecked);
    }

    /**
     * On Notifications button click.
     *
     * @param view
     */
    @SuppressWarnings("unused")
    @Click(R.id.config_notifications)
    public void onNotificationsClick(final View view) {
        final boolean isChecked = mNotifications.isChecked();
        PreferencesManager.setBoolean("com.sytenex.radio.config_receive_notificacions", !isChecked);
        mNotifications.setChecked(!isChecked);
        // isChecked is the state before the click, so false here means notifications were just
        // turned on and a "subscribe" count is sent; otherwise "unsubscribe".
        if(!isChecked) {
            sendCountSuscribeNotification("subscribe", "android");
        } else {
            sendCountSuscribeNotification("unsubscribe", "android");
        }
    }

    /**
     * On Timer button click.
     *
     * @param view
     */
    @SuppressWarnings("unused")
    @Click(R.id.config_countdown)
    public void onTimerClick(final View view) {
        final boolean isChecked = !mTimerView.isChecked();
        mTimerView.setChecked(isChecked);
        if(isChecked) {
            showTimerPickerDialog();
        } else {
            PreferencesManager.removeString("com.sytenex.radio.timer");
            checkTimerText();
            TemporizatorUtils.checkTemporizatorStatus(this);
        }
    }

    /**
     * On Playback button click.
     * @param view
     */
    @SuppressWarnings("unused")
    @Click(R.id.config_playback)
    public void onPlaybackClick(final View view) {
        final boolean isChecked = mPlayback.isChecked();
        PreferencesManager.setBoolean("com.sytenex.radio.playback_key", !isChecked);
        mPlayback.setChecked(!isChecked);
    }

    /**
     * Maps the chosen row index to a duration: 0 to 3 give 5, 10, 15 and 30 minutes, and 4 to 7
     * give 1 to 4 hours. Example: index 4 stores now plus 1 hour.
     */
    private void showTimerPickerDialog() {
        final ConfigurationScreen thatScreen = this;
        new MaterialDialog.Builder(this)
                .items(R.array.timer_items)
                .title(R.string.config_timer)
                .negativeText(R.string.cancel)
                .cancelable(false)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {

                        int hour = 0;
                        int minutes = 0;
                        switch (i) {
                            case 0:
                                hour = 0;
                                minutes = 5;
                                break;

                            case 1:
                                hour = 0;
                                minutes = 10;
                                break;

                            case 2:
                                hour = 0;
                                minutes = 15;
                                break;

                            case 3:
                                hour = 0;
                                minutes = 30;
                                break;

                            case 4:
                                hour = 1;
                                minutes = 0;
                                break;

                            case 5:
                                hour = 2;
                                minutes = 0;
                                break;

                            case 6:
                                hour = 3;
                                minutes = 0;
                                break;

                            case 7:
                                hour = 4;
                                minutes = 0;
                                break;
                            // Any index beyond 7 leaves both values at zero, which leads to the
                            // error alert below instead of a zero-length timer.
                            default:
                                break;
                        }

                    if (hour > 0 || minutes > 0) {
                        DateTime now = DateTime.now();

                        DateTime finish = now.plusHours(hour).plusMinutes(minutes);
                        thatScreen.mTimerView.setChecked(true);
                        // The finish time is stored as an absolute instant rather than a duration,
                        // so the countdown and TemporizatorUtils can work it out again on any
                        // later read.
                        PreferencesManager.setString("com.sytenex.radio.timer", finish.toString());
                        // checkTimerText posts the first countdown tick;
                        // TemporizatorUtils.checkTemporizatorStatus is called after the new finish
                        // time is already stored.
                        checkTimerText();
                        TemporizatorUtils.checkTemporizatorStatus(thatScreen);
                    } else {
                        new MaterialDialog.Builder(thatScreen)
                                .title(R.string.alert)
                                .content(R.string.error_hour_set_timer)
                                .cancelable(false)
                                .positiveText(R.string.accept)
                                .show();
                    }

                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Cancel restores the switch to match storage: it stays checked only if an
                        // earlier timer is still stored, because onTimerClick checked it before
                        // the dialog opened.
                        if(PreferencesManager.getString("com.sytenex.radio.timer", null)!=null) {
                            // a timer is already running => do nothing
                        } else {
                            // no timer running => uncheck the switch
                            thatScreen.mTimerView.setChecked(false);
                        }
                    }
                }).show();
    }

    @SuppressWarnings("unused")
    @Click(R.id.backButton)
    public void onBackClick() {
        // The toolbar back button behaves exactly like the system back key.
        onBackPressed();
    }

    /**
     * Starts or stops the countdown to match storage: with a finish time it posts a tick one
     * second ahead; without one it drops pending ticks, shows 00:00:00 and unchecks the switch.
     */
    private void checkTimerText() {
        if(PreferencesManager.getString("com.sytenex.radio.timer", null)!=null) {
            mBackCountHandler.postDelayed(mBackCountRunnable, 1000);
        } else {
            mBackCountHandler.removeCallbacks(mBackCountRunnable);
            mTimerText.setText("00:00:00");
            mTimerView.setChecked(false);
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so screen view stats and MarkCollector tags are sent
        // each time, not only on the first open.
        super.onResume();
        StatsManagerUtils.sendScreenView(this, "Configuracion", null);
        doMarkCollectorActions();
    }

    /**
     * Runs on the calling thread, which is the UI thread from onResume, and always under the fixed
     * "Configuracion Notificaciones" screen name; nothing happens when no stats map is returned.
     */
    private void doMarkCollectorActions() {
        HashMap<String,Object> mcStats = MarkCollectorUtils.getMarkCollectorScreenStats(this, "Configuracion Notificaciones", null);
        if(mcStats!=null){
            MarkCollector.init( "YOUR_MARKCOLLECTOR_APP_ID",
                    getApplicationContext().getPackageName(),
                    "Configuracion Notificaciones", mcStats,
                    true, true, this, new ActiveTagAsyncTask.OnEventListener() {
                        @Override
                        public void onSuccess(List<ActiveTag> result) {
                            if(result!=null){
                                ActiveTag heartbeat = null;
                                // Takes the first tag whose event is named "View Heartbeat" and
                                // restarts it with periodicity 30000, stopping it before the
                                // change and starting it again afterwards.
                                for(int i=0; i<result.size() && heartbeat==null; i++){
                                    if(result.get(i).getEvent().getEventName().equals("View Heartbeat")){
                                        heartbeat = result.get(i);
                                    }
                                }
                                if(heartbeat!=null){
                                    MarkCollector.eventController.stopTimedActiveTag(heartbeat);
                                    heartbeat.getEvent().setPeriodicity(30000);
                                    MarkCollector.eventController.startTimedActiveTag(heartbeat);
                                }
                                ActiveTag view = null;
                                // Records only the first "View" tag with the same stats map;
                                // success and failure are both ignored.
                                for(int i=0; i<result.size() && view==null; i++){
                                    if(result.get(i).getEvent().getEventName().equals("View")){
                                        view = result.get(i);
                                    }
                                }
                                if(view!=null){
                                    MarkCollector.eventController.recordActiveTagEvent(view,
                                            mcStats,
                                            new MarkAsyncTask.OnMarkListener() {
                                                @Override
                                                public void onSuccess(String result) { }
                                                @Override
                                                public void onFailure(Exception e) { }
                                            });
                                }
                            }
                        }
                        @Override
                        public void onFailure(Exception e) {

                        }
                    });

        }
    }

    /**
     * Same tag handling as the no-argument version but for a given screen name, and run on a new
     * plain thread, so the stats lookup and MarkCollector.init happen off the UI thread.
     */
    private void doMarkCollectorActions(final String screenName) {
        final ConfigurationScreen thatScreen = this;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String,Object> mcStats = MarkCollectorUtils.getMarkCollectorScreenStats(thatScreen, screenName, null);
                if(mcStats!=null){
                    MarkCollector.init( "YOUR_MARKCOLLECTOR_APP_ID",
                            getApplicationContext().getPackageName(),
                            screenName, mcStats,
                            true, true, thatScreen, new ActiveTagAsyncTask.OnEventListener() {
                                @Override
                                public void onSuccess(List<ActiveTag> result) {
                                    if(result!=null){
                                        ActiveTag heartbeat = null;
                                        for(int i=0; i<result.size() && heartbeat==null; i++){
                                            if(result.get(i).getEvent().getEventName().equals("View Heartbeat")){
                                                heartbeat = result.get(i);
                                            }
                                        }
                                        if(heartbeat!=null){
                                            MarkCollector.eventController.stopTimedActiveTag(heartbeat);
                                            heartbeat.getEvent().setPeriodicity(30000);
                                            MarkCollector.eventController.startTimedActiveTag(heartbeat);
                                        }
                                        ActiveTag view = null;
                                        for(int i=0; i<result.size() && view==null; i++){
                                            if(result.get(i).getEvent().getEventName().equals("View")){
                                                view = result.get(i);
                                            }
                                        }
                                        if(view!=null){
                                            MarkCollector.eventController.recordActiveTagEvent(view,
                                                    mcStats,
                                                    new MarkAsyncTask.OnMarkListener() {
                                                        @Override
                                                        public void onSuccess(String result) { }
                                                        @Override
                                                        public void onFailure(Exception e) { }
                                                    });
                                        }
                                    }
                                }
                                @Override
                                public void onFailure(Exception e) {

                                }
                            });

                }
            }
        }).start();
    }

    @Background
    public void sendCountSuscribeNotification( final String current_action, final String platform ) {
        Calls.sendCountSubscribeNotification(current_action, platform);
    }

}
