/*
 * Shows one program card in a now-and-next list: title, presenter, image, and either a countdown
 * with an alarm toggle for an upcoming program or a live badge with a progress bar for the current
 * one. The caller must pass the program with setProgram and the reference time with
 * setCurrentDateTime before the view is built, because afterViews reads both once to fill the
 * card. Clicking a current card may restart the live stream, and clicking an upcoming one offers
 * to schedule a notification. Scheduled alarms are kept in shared preferences as one '#'-joined
 * string of "dd-MM-yyyy HH:mm" start times, and each new entry drops times already past.
 */
package com.sytenex.radio.Fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sytenex.radio.Notifications.AlarmNotificationUtils;
import com.sytenex.radio.ParseObjects.NowAndNext.Programa;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Screen.MediaScreen;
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
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Interval;
import org.joda.time.Period;

@EFragment(R.layout.now_and_next_item_fragment)
public class NowAndNextItemFragment extends Fragment {

    @ViewById(R.id.now_next_notify_me_text)
    public TextView mTvNotifyMe;
    @ViewById(R.id.now_next_notify_me_time)
    public TextView mTvNotifyMeTime;
    @ViewById(R.id.now_next_title)
    public TextView mTvTitle;
    @ViewById(R.id.now_next_subtitle)
    public TextView mTvSubtitle;
    @ViewById(R.id.now_next_image)
    public ImageView mProgramImageView;
    @ViewById(R.id.now_next_notify_me_image)
    public ImageView mNotifyMeImageView;
    @ViewById(R.id.now_next_progress_time)
    public ProgressBar mProgressBar;

    /**
     * Program shown on this card; while null, initProgramViews leaves the views untouched and
     * clicks do nothing.
     */
    private Programa mProgram;
    /**
     * Reference time passed in from outside, used for the countdown, the progress bar and the
     * alarm interval.
     */
    private DateTime mActualDate;
    /**
     * Next occurrence of the program's start time, computed in initProgramViews and reused by
     * onRootClick for the alarm key.
     */
    private DateTime mStartDate;
    private boolean mIsCurrentProgram;

    private Context mContext;

    /**
     * Accumulator for removePastAlarmEntries, kept as a field because the lambda there cannot
     * reassign a local variable.
     */
    private String filteredSet;

    @AfterViews
    public void afterViews() {
        mContext = getContext();
        initProgramViews();
    }

    /**
     * Requires an attached view, since the injected views are only bound once the layout exists.
     */
    private void initProgramViews() {

        if (mProgram != null && getView() != null) {
            mTvTitle.setText(mProgram.getNombre());
            mTvSubtitle.setText(mProgram.getPresentador());

            DateTime nowTimeDate = DateTime.now(DateTimeZone.forID("Europe/Madrid"));
            // Minutes since midnight in Madrid time, e.g. 23:30 gives 1410.
            int nowTimeInMinutes = nowTimeDate.getHourOfDay() * 60 + nowTimeDate.getMinuteOfHour();

            int startHourMinutes = mProgram.getStartHourInMinutes();
            DateTime tempDateTime = nowTimeDate.withHourOfDay(0).withMinuteOfHour(0).plusMinutes(startHourMinutes);
            // A start earlier than now is taken as tomorrow: at 23:30 a program starting at 00:15
            // (15 minutes) moves to the next day's 00:15. An equal value stays today.
            if(startHourMinutes < nowTimeInMinutes) {
                tempDateTime = tempDateTime.plusDays(1);
            }
            mStartDate = tempDateTime;

            String remainingTime = getRemainingTime(tempDateTime);

            // An upcoming card whose start is not after mActualDate gets a null remaining time and
            // falls into the live branch.
            if(!mIsCurrentProgram && remainingTime != null) {

                // Alarm keys use the same "dd-MM-yyyy HH:mm" pattern that onRootClick stores and
                // removePastAlarmEntries parses.
                boolean notifyEnabled = containsAlarmForKey(tempDateTime.toString("dd-MM-yyyy HH:mm"));

                RNEGlide.with(mContext).load(notifyEnabled ? R.drawable.ico_alarm_activa : R.drawable.ico_alarm).into(mNotifyMeImageView);
                mTvNotifyMeTime.setVisibility(View.VISIBLE);
                mTvNotifyMeTime.setText(remainingTime);
                mTvNotifyMe.setText(getString(R.string.notify_me));
                mTvNotifyMe.setTypeface(null, Typeface.NORMAL);
                mProgressBar.setProgress(0);

            } else {
                mTvNotifyMeTime.setVisibility(View.GONE);
                mTvNotifyMe.setText(getString(R.string.now_in_live));
                mTvNotifyMe.setTypeface(null, Typeface.BOLD);
                RNEGlide.with(mContext).load(R.drawable.ic_play_now_and_next).into(mNotifyMeImageView);

                // The progress bar needs both the current and following program from
                // NowAndNextView; otherwise it resets to zero.
                if(NowAndNextView.getActualProgram() != null && NowAndNextView.getSiguientePrograma() != null) {
                    ElementProgressBarUtils elementProgressBarUtils = ProgressBarUtils.getElementNowAndNextProgressBar(mActualDate, NowAndNextView.getActualProgram(), NowAndNextView.getSiguientePrograma());
                    if (elementProgressBarUtils != null) {
                        mProgressBar.setMax(elementProgressBarUtils.totalBarProgress);
                        mProgressBar.setProgress(elementProgressBarUtils.progressBarProgress.intValue());
                    }
                } else {
                    mProgressBar.setProgress(0);
                }

            }
            RNEGlide.with(mContext).load(mProgram.getImagen()).centerCrop().into(mProgramImageView);
        }

    }

    /**
     * Returns null when the target is not after mActualDate or when any exception is thrown. For
     * 90 minutes ahead the period has hours 1 and minutes 30, giving "1h30m"; for 45 minutes,
     * hours is "0" and the result is "45m".
     */
    private String getRemainingTime(DateTime targetDateTime){
        String remainingTime = null;
        try {
            if(targetDateTime.isAfter(mActualDate)) {
                Interval interval = new Interval(mActualDate, targetDateTime);
                Period p = interval.toPeriod();

                String hours = String.valueOf(p.getHours());
                String minutes = String.valueOf(p.getMinutes());

                if(hours.equals("0")) {
                    remainingTime = String.format("%sm", minutes);
                } else {
                    remainingTime = String.format("%sh%sm", hours, minutes);
                }
            }
        } catch (Exception ignored){}

        return remainingTime;
    }


    public void setProgram(Programa program, boolean isNow) {
        mProgram = program;
        mIsCurrentProgram = isNow;
    }

    public void setCurrentDateTime(DateTime dateTime) {
        mActualDate = dateTime;
    }

    @Click(R.id.now_next_root)
    public void onRootClick() {
        // He hecho click en un programa ya emitido/en emisión
        if(mProgram != null && mIsCurrentProgram) {

            // Restarts live playback only from a MediaScreen with a bound audio service, and only
            // when one of three holds: a structure is loaded and non-live audio is playing, live
            // audio is paused, or the live item's id differs from the structure's live asset id,
            // compared ignoring case.
            if (mContext instanceof MediaScreen && MediaScreen.AUDIO_SERVICE_BINDER != null && ((MemoryStorage.getEstructura() != null && !MediaScreen.AUDIO_SERVICE_BINDER.isAudioLive()) ||

                    (MediaScreen.AUDIO_SERVICE_BINDER.isAudioLive() && MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer() != null &&
                            !MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady())

                    ||

                    (MediaScreen.AUDIO_SERVICE_BINDER.isAudioLive() && MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer() != null

                            && MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem() != null && MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem().getId() != null
                            && MemoryStorage.getEstructura().getRadio() != null && MemoryStorage.getEstructura().getRadio().getRadioLiveAssetID() != null &&
                            !MemoryStorage.getEstructura().getRadio().getRadioLiveAssetID().equalsIgnoreCase(MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem().getId())))) {
                ((MediaScreen) mContext).playLiveEstructura(true);
            }
        } else if (mProgram != null) {
            // He hecho click en un programa futuro

            // Primero compruebo que no haya ya un aviso guardado con la fecha actual

            DateTime tempDateTime = mStartDate;
            // The key is captured as final so the dialog's positive-button lambda can store the
            // same string.
            final String tempDateString = tempDateTime.toString("dd-MM-yyyy HH:mm");
            if(containsAlarmForKey(tempDateString)) {
                AlertDialogHelper.showGeneralAlertDialog(mContext, R.string.alarm_error_message, R.string.alert, false, null);
            } else {
                new MaterialDialog.Builder(mContext)
                        .title(R.string.alert)
                        .positiveText(android.R.string.yes)
                        .negativeText(android.R.string.no)
                        .content(R.string.notify_me_question_text)
                        .cancelable(false)
                        .onPositive((dialog, which) -> {
                            try {
                                DateTime actualDateTime = mStartDate;
                                Interval interval = new Interval(mActualDate, actualDateTime);
                                actualDateTime = actualDateTime.plus(interval.toPeriod().getMillis());

                                // Schedules at the absolute epoch milliseconds of actualDateTime,
                                // labelled with the program name.
                                AlarmNotificationUtils.scheduleNotification(mContext, actualDateTime.getMillis(), mProgram.getNombre());

                                StatsManagerUtils.sendRFStats(mContext.getApplicationContext(), new ApiItem(), null, 0, "avisame");
                                MarkCollectorUtils.initMarkCollector(getActivity(), "avisame", new ApiItem(), false);

                                // The alarm is recorded only after scheduling and stats calls
                                // succeed, because an exception skips the rest of the block.
                                addAlarmToPreferences(tempDateString);

                                // Switches the icon to the active alarm without rebuilding the
                                // card.
                                RNEGlide.with(mContext).load(R.drawable.ico_alarm_activa).into(mNotifyMeImageView);
                            } catch (Exception ignored){}
                        })
                        .show();
            }
        }
    }

    private void addAlarmToPreferences(String alarmKey) {
        SharedPreferences prefs = PreferencesManager.getPrefs();

        String storedAlarms = prefs.getString("com.sytenex.radio.now_and_next_alarms_key", "");
        String finalAlarms = alarmKey;

        // An empty store yields just the new key, a stored key is kept as is, and otherwise the
        // key is appended after '#'.
        if (!storedAlarms.contains(alarmKey) && !storedAlarms.isEmpty()) {
            finalAlarms = storedAlarms + "#" + alarmKey;
        } else if (storedAlarms.contains(alarmKey)) {
            finalAlarms = storedAlarms;
        }

        finalAlarms = removePastAlarmEntries(finalAlarms);

        // commit writes synchronously, so a following containsAlarmForKey already sees the new
        // entry.
        prefs.edit().putString("com.sytenex.radio.now_and_next_alarms_key", finalAlarms).commit();
    }

    @SuppressLint("CheckResult")
    private String removePastAlarmEntries(String alarms) {
        filteredSet = "";

        String[] splitSet = alarms.split("#");
        List<String> stringList = Arrays.asList(splitSet);

        if (!stringList.isEmpty()) {
            // forEach on an Observable built from a list runs synchronously, so filteredSet is
            // complete before the return.
            Observable.fromIterable(stringList).forEach(string -> {
                if (string != null) {
                    DateTime dateTime = DateFormatUtils.getDateFromString(string, "dd-MM-yyyy HH:mm");

                    if (dateTime != null && dateTime.isAfterNow()) {
                        if (filteredSet.isEmpty()) {
                            filteredSet = string;
                        } else {
                            filteredSet += "#" + string;
                        }
                    }
                }
            });
        }

        return filteredSet;
    }

    /**
     * Matches by substring against the whole joined string rather than by splitting into entries.
     */
    public boolean containsAlarmForKey(String key) {
        SharedPreferences prefs = PreferencesManager.getPrefs();

        String storedAlarms = prefs.getString("com.sytenex.radio.now_and_next_alarms_key", "");
        return storedAlarms.contains(key);
    }

}
