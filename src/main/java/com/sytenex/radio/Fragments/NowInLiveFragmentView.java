/*
 * Shows one programme entry from a radio station's live schedule: name and presenter, a programme
 * image, the station logo and a status line. Position 0 is the programme on air, with a progress
 * bar; tapping it starts the station's live stream in the player. Any other position shows the
 * time left until the programme starts, and tapping it offers to schedule a notification. setData
 * must run before the views are bound, because afterViews renders nothing while the emission, item
 * or date is null. Scheduled alarms are kept in shared preferences as one '#'-joined string of
 * "dd-MM-yyyy HH:mm" keys, which both the icon state and the click handler check.
 */
package com.sytenex.radio.Fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sytenex.radio.Notifications.AlarmNotificationUtils;
import com.sytenex.radio.ParseObjects.Estructura.Emisora;
import com.sytenex.radio.ParseObjects.NowAndNext.Programa;
import com.sytenex.radio.ParseObjects.NowInLive.Emisione;
import com.sytenex.radio.ParseObjects.NowInLive.Item;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio.Storage.MemoryStorage;
import com.sytenex.radio.Storage.PreferencesManager;
import com.sytenex.radio.Utils.AlertDialogHelper;
import com.sytenex.radio.Utils.DateFormatUtils;
import com.sytenex.radio.Utils.ElementProgressBarUtils;
import com.sytenex.radio.Utils.MarkCollectorUtils;
import com.sytenex.radio.Utils.ProgressBarUtils;
import com.sytenex.radio.Utils.StatsManagerUtils;
import com.sytenex.radio.Widgets.NowAndNextView;

import io.reactivex.Observable;

import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Interval;
import org.joda.time.Period;

/**
 * Fragment whose layout is bound by annotation; the subclass with the trailing underscore does the
 * binding and then calls afterViews.
 */
@EFragment(R.layout.now_in_live_fragment_layout)
public class NowInLiveFragmentView extends Fragment implements View.OnClickListener {

    // '#'-separated list of alarm dates ("dd-MM-yyyy HH:mm")
    private static final String PREF_NOW_AND_NEXT_ALARMS = "com.sytenex.radio.now_and_next_alarms_key";

    @ViewById(R.id.now_in_live_root)
    public View mRoot;
    @ViewById(R.id.now_in_live_text)
    public TextView mText;
    @ViewById(R.id.now_in_live_radio_icon)
    public ImageView mRadioIcon;
    @ViewById(R.id.now_in_live_image)
    public ImageView mImg;
    @ViewById(R.id.now_in_live_progress)
    public ProgressBar mProgressBar;
    @ViewById(R.id.now_in_live_play_icon)
    public ImageView mPlayIcon;
    @ViewById(R.id.now_in_live_text_state_now)
    public TextView mNowText;

    /**
     * Reference "now" used both for the progress bar and for the countdown to the programme's
     * start.
     */
    private DateTime mActualDate;
    private Emisione mEmision;
    private Context mContext;
    private Item mItem;
    /**
     * 0 marks the programme on air; any other value is treated as an upcoming programme.
     */
    private int mPosition;
    /**
     * Kept as a field so the lambda in removePastAlarmEntries can append to it; it is reset at the
     * start of each call.
     */
    private String filteredSet;

    public NowInLiveFragmentView() {

    }

    /**
     * Runs after the subclass has looked up all annotated views, and again each time the
     * fragment's view is recreated.
     */
    @AfterViews
    public void afterViews() {
        mContext = getContext();

        if(mEmision != null && mActualDate != null && mItem != null) {
            mRoot.setOnClickListener(this);

            String name = mItem.getNombre();
            String presentador = mItem.getPresentador();

            // Bold name, a line break, then the presenter; both values are inserted as is, so any
            // markup they contain is interpreted by Html.fromHtml.
            String str = "<b>" + name + "</b><br>" + presentador;
            mText.setText(Html.fromHtml(str));

            // Image load errors are swallowed, so the image view keeps whatever it showed before.
            try{
                RNEGlide.with(mContext)
                        .load(mItem.getImagen())
                        .centerCrop()
                        .into(mImg);
            } catch (Exception e) {
            }

            if(mPosition == 0) {
                Programa p = new Programa();
                p.setHora(mItem.getHora());

                Programa p1 = new Programa();
                p1.setHoraFin(mItem.getHoraFin());

                // Progress comes from the current date, a Programa holding only the start hour,
                // and the next programme from NowAndNextView; when the helper returns null, the
                // bar keeps the visibility set in the layout.
                ElementProgressBarUtils progressBarUtils = ProgressBarUtils.getElementNowAndNextProgressBar(mActualDate, p, NowAndNextView.getSiguientePrograma());
                if(progressBarUtils != null) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setMax(progressBarUtils.totalBarProgress);
                    mProgressBar.setProgress(progressBarUtils.progressBarProgress.intValue());
                }

                mPlayIcon.setImageResource(R.drawable.ic_play_now_and_next);
                mNowText.setText(R.string.now_in_live);
            } else {

                // Joins the reference date with the item's hour string and reads it in the
                // Europe/Madrid zone; the result is reformatted into the same "dd-MM-yyyy HH:mm"
                // key used in preferences, so the icon reflects alarms saved from onClick.
                String date = mActualDate.getYear()+"-"+mActualDate.getMonthOfYear()+"-"+mActualDate.getDayOfMonth()+"T"+mItem.getHora();
                DateTime next = new DateTime(date, DateTimeZone.forID("Europe/Madrid"));
                String alarmDate = new DateTime(next, DateTimeZone.forID("Europe/Madrid")).toString("dd-MM-yyyy HH:mm");

                if(containsAlarmForKey(alarmDate)) {
                    mPlayIcon.setImageResource(R.drawable.ico_alarm_activa);
                } else {
                    mPlayIcon.setImageResource(R.drawable.ico_alarm);
                }

                mProgressBar.setVisibility(View.GONE);

                // getRemainingTime gives strings such as "1h5m" or "40m".
                String text = getRemainingTime(date);
                mNowText.setText(getString(R.string.notify_me) + " " + text);
            }

            // Scans every station and loads the logo of each one whose radio code equals the
            // emission id; several matches would load one after another into the same view.
            if(MemoryStorage.getEstructura() != null && MemoryStorage.getEstructura().getEmisoras() != null) {
                for (Emisora e : MemoryStorage.getEstructura().getEmisoras()) {
                    if (e.getRadio() != null && e.getRadio().getRadioCode() != null && mEmision.getId() != null && e.getRadio().getRadioCode().equals(mEmision.getId())) {
                        try {
                            RNEGlide.with(mContext)
                                    .load(e.getRadio().getRadioLogo())
                                    .into(mRadioIcon);
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Only stores the values; it must be called before the view is created for afterViews to show
     * anything.
     */
    public void setData(Emisione emision, Item i, DateTime actualDate, int position) {
        mEmision = emision;
        mActualDate = actualDate;
        mItem = i;
        mPosition = position;
    }

    @Override
    public void onClick(View v) {
        // The on-air entry starts playback; other entries go to the alarm flow below.
        if(mPosition == 0) {
            if(mContext != null && mEmision != null && mEmision.getId() != null && MemoryStorage.getEstructura() != null && MemoryStorage.getEstructura().getEmisoras() != null) {
                for(Emisora e : MemoryStorage.getEstructura().getEmisoras()) {
                    if(e.getRadio() != null && e.getRadio().getRadioCode() != null && mEmision.getId() != null && e.getRadio().getRadioCode().equals(mEmision.getId())) {
                        ApiItem item = new ApiItem();
                        item.setId(e.getRadio().getRadioLiveAssetID());
                        item.setTitle(e.getRadio().getRadioName());
                        item.setImageSEO(e.getRadio().getRadioLogoPeq());

                        // Casts the context to MediaScreen, so the host activity must be a
                        // MediaScreen or this throws ClassCastException; the item carries the
                        // station's live asset id, name and small logo.
                        ZtnerUtils.getInstance(mContext, (MediaScreen) mContext).resolveAudioUrl(mContext, item, null, true, true);
                    }
                }
            }
        } else {
            if(mItem != null && mActualDate != null) {

                // Builds the date and key exactly as afterViews does, so the click and the icon
                // test the same key.
                String date = mActualDate.getYear() + "-" + mActualDate.getMonthOfYear() + "-" + mActualDate.getDayOfMonth() + "T" + mItem.getHora();
                DateTime next = new DateTime(date, DateTimeZone.forID("Europe/Madrid"));
                String alarmDate = new DateTime(next, DateTimeZone.forID("Europe/Madrid")).toString("dd-MM-yyyy HH:mm");


                // An alarm already exists for this start time, so only an informational dialog is
                // shown and nothing is scheduled.
                if (containsAlarmForKey(alarmDate)) {
                    AlertDialogHelper.showGeneralAlertDialog(mContext, R.string.alarm_error_message, R.string.alert, false, null);
                } else {
                    // Non-cancelable confirmation; scheduling happens only on the positive button.
                    new MaterialDialog.Builder(mContext)
                            .title(R.string.alert)
                            .positiveText(android.R.string.yes)
                            .negativeText(android.R.string.no)
                            .content(R.string.notify_me_question_text)
                            .cancelable(false)
                            .onPositive((dialog, which) -> {
                                try {
                                    DateTime due = new DateTime(date, DateTimeZone.forID("Europe/Madrid"));
                                    DateTime today = mActualDate;
                                    Interval interval1 = new Interval(today, due);
                                    Period period = interval1.toPeriod();
                                    due = due.plus(period.getMillis());
                                    // Everything in this try block is swallowed on error, so a
                                    // failure at any step skips the steps after it (stats, mark
                                    // collector, saved key, icon change).
                                    AlarmNotificationUtils.scheduleNotification(mContext, due.getMillis(), mItem.getNombre());

                                    StatsManagerUtils.sendRFStats(mContext.getApplicationContext(), new ApiItem(), null, 0, "avisame");

                                    //Mark collector
                                    MarkCollectorUtils.initMarkCollector(getActivity(), "avisame", new ApiItem(), false);

                                    // Saving the key makes later renders and clicks treat this
                                    // programme's alarm as active.
                                    addAlarmToPreferences(alarmDate);

                                    // Swaps the icon in place, since afterViews does not run again
                                    // after the dialog.
                                    RNEGlide.with(mContext)
                                            .load(R.drawable.ico_alarm_activa)
                                            .into(mPlayIcon);
                                } catch (Exception e) {
                                }
                            }).show();
                }
            }
        }
    }

    /**
     * Appends the key only if the stored string does not already contain it; for example, stored
     * "A" plus new key "B" becomes "A#B". The result is then pruned and written synchronously with
     * commit().
     */
    private void addAlarmToPreferences(String key) {
        SharedPreferences sharedPreferences = PreferencesManager.getPrefs();
        String now_and_next_alarms_key = sharedPreferences.getString(PREF_NOW_AND_NEXT_ALARMS, "");

        if(!now_and_next_alarms_key.contains(key)) {
            if(now_and_next_alarms_key.isEmpty()) {
                now_and_next_alarms_key = key;
            } else {
                now_and_next_alarms_key += "#"+key;
            }
        }

        // Expired entries are dropped only here, when an alarm is added.
        String newSet = removePastAlarmEntries(now_and_next_alarms_key);

        sharedPreferences.edit().putString(PREF_NOW_AND_NEXT_ALARMS, newSet).commit();
    }

    // Keeps only the alarms that are still in the future
    @SuppressLint("CheckResult")
    private String removePastAlarmEntries(String now_and_next_alarms_key) {
        filteredSet = "";
        List<String> alarmsList = Arrays.asList(now_and_next_alarms_key.split("#"));

        if(!alarmsList.isEmpty()) {
            // No scheduler is set, so forEach emits synchronously on this thread and filteredSet
            // is complete before the return below.
            Observable.fromIterable(alarmsList)
                    .forEach(alarm -> {
                        if (alarm != null) {
                            DateTime date = DateFormatUtils.getDateFromString(alarm, "dd-MM-yyyy HH:mm");

                            if (date != null && date.isAfterNow()) {
                                if (filteredSet.isEmpty()) {
                                    filteredSet = alarm;
                                } else {
                                    filteredSet += "#" + alarm;
                                }
                            }
                        }
                    });
        }

        return filteredSet;
    }

    /**
     * Returns null when the start is not after mActualDate or parsing fails; otherwise it uses
     * only the hours and minutes fields of the period, for example 1 hour 5 minutes gives "1h5m"
     * and 40 minutes gives "40m".
     */
    private String getRemainingTime(String date) {
        String remainingTime = null;

        try {
            DateTime nxtProgramaFecha = new DateTime(date, DateTimeZone.forID("Europe/Madrid"));

            if(nxtProgramaFecha.isAfter(mActualDate)) {
                Interval interval = new Interval(mActualDate, nxtProgramaFecha);
                Period period = interval.toPeriod();

                String hourPeriod = String.valueOf(period.getHours());
                String minutesPeriod = String.valueOf(period.getMinutes());

                if (hourPeriod.equals("0")) {
                    remainingTime = String.format("%sm", minutesPeriod);
                } else {
                    remainingTime = String.format("%sh%sm", hourPeriod, minutesPeriod);
                }
            }
        } catch (Exception e) {
        }

        return remainingTime;
    }

    /**
     * A substring test on the stored '#'-joined string rather than a match against each separate
     * entry.
     */
    public boolean containsAlarmForKey(String key) {
        SharedPreferences sharedPreferences = PreferencesManager.getPrefs();
        String now_and_next_alarms_key = sharedPreferences.getString(PREF_NOW_AND_NEXT_ALARMS, "");
        return now_and_next_alarms_key.contains(key);
    }
}
