/*
 * Runs a sleep timer whose end time is stored as a date string in preferences under the timer key.
 * checkTemporizatorStatus reads that value and, if it is still in the future, polls once per
 * second. In the last minute it shows one warning dialog, and at expiry it removes the key and
 * opens DestroyAppScreen. disposeTimer is the shared reset for expiry, cancel and a missing value:
 * it clears the key, the subscription and the warning flag.
 */
package com.sytenex.radio.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sytenex.radio.R;
import com.sytenex.radio.RneApp;
import com.sytenex.radio.Screen.DestroyAppScreen;
import com.sytenex.radio.Storage.PreferencesManager;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import it.sauronsoftware.cron4j.Scheduler;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Seconds;

/**
 * Scheduler que se encarga de matar la app cuando finaliza el tiempo del temporizador
 */
public class TemporizatorUtils {

    private static final String TAG = "TEMPORIZATOR";

    private static Scheduler mScheduler;
    private static String mSchedulerTaskId;
    private static Disposable mTimerDisposable;
    /**
     * Set on the first attempt to show the last-minute dialog so later ticks skip it; only
     * disposeTimer resets it.
     */
    private static boolean isShowMessageBeforeHour = false;

    /**
     * Checkea las preferencias para saber cuándo expira si se ha programado algun temporizador
     */
    public static void checkTemporizatorStatus(Context context) {
        final String SchedulerId = "com.sytenex.radio.timer";
        final String timerValue = PreferencesManager.getString(SchedulerId, null);
        if (timerValue != null) {

            // Parsed by Joda's default string constructor, so the stored value must be in a form
            // it accepts, such as ISO 8601.
            DateTime timer = new DateTime(timerValue);

            if (timer.isBeforeNow()) {
                disposeTimer();
            } else {
                // Only one polling subscription exists at a time; a later call while it runs keeps
                // the first subscription and its captured timerValue.
                if (mTimerDisposable == null) {
                    mTimerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                            .doOnNext(aLong -> {
                                try {
                                    final DateTime now = DateTime.now();
                                    final DateTime timer1 = new DateTime(timerValue);
                                    // After the expiry branch below removes the key, the next tick
                                    // sees a past time with no stored value and stops polling.
                                    if (timer1.isBeforeNow() && PreferencesManager.getString(SchedulerId, null) == null) {
                                        disposeTimer();
                                    } else {
                                        // Example: with the timer at 12:00:00, the tick at
                                        // 11:59:00 gives 60 seconds and shows the warning, and the
                                        // tick at 12:00:00 gives 0 and closes the app.
                                        if (Seconds.secondsBetween(now, timer1).getSeconds() <= 0) {
                                            PreferencesManager.removeString(SchedulerId);
                                            ((Activity) context).runOnUiThread(() -> {
                                                // Mata la app
                                                Intent intent = new Intent(context, DestroyAppScreen.class);
                                                // NEW_TASK is needed to start an activity from the
                                                // application context, and CLEAR_TASK drops the
                                                // existing back stack.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                context.getApplicationContext().startActivity(intent);
                                            });
                                        } else if (!isShowMessageBeforeHour && Seconds.secondsBetween(now, timer1).getSeconds() <= 60) {
                                            //Mostraremos un mensaje para confirmar que quiere seguir conectadado o detener el temporizador
                                            try {
                                                isShowMessageBeforeHour = true;
                                                // The dialog is built on RneApp's foreground
                                                // activity, while the UI thread is reached through
                                                // the passed context, which must be an Activity.
                                                // With no foreground activity the flag stays set and
                                                // no warning appears.
                                                final Activity currentActivity = ((RneApp) context.getApplicationContext()).getCurrentActivity();
                                                if (currentActivity != null) {
                                                    ((Activity) context).runOnUiThread(() ->
                                                            new MaterialDialog.Builder(currentActivity)
                                                                    .title(R.string.config_timer)
                                                                    .cancelable(false)
                                                                    .content(R.string.alert_timer)
                                                                    .positiveText(R.string.accept)
                                                                    .negativeText(R.string.cancel)
                                                                    .onNegative((dialog, which) -> {
                                                                        // Cancel stops the timer entirely; accept only
                                                                        // closes the dialog, so the countdown runs on to
                                                                        // expiry.
                                                                        disposeTimer();
                                                                    }).show()
                                                    );
                                                }
                                            } catch (Exception e) {
                                                LogUtils.e(TAG, e.getMessage());
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    LogUtils.e(TAG, e.getMessage());
                                }
                            }).subscribe();
                    LogUtils.i(TAG, "Scheduler lanzado");
                }
            }

        } else {
            disposeTimer();
        }
    }

    private static void disposeTimer() {
        PreferencesManager.removeString("com.sytenex.radio.timer");
        if (mTimerDisposable != null && !mTimerDisposable.isDisposed()) {
            mTimerDisposable.dispose();
        }
        mTimerDisposable = null;
        isShowMessageBeforeHour = false;
    }
}
