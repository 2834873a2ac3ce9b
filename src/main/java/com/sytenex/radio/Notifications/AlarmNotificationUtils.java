/*
 * Schedules a one-shot wake-up alarm that later broadcasts to the nested receiver, carrying the
 * program name as an intent extra, and posts a notification for it when the alarm fires.
 * scheduleNotification runs first and writes the extra. onReceive reads it back under the same
 * key, makes sure the channel exists and shows a notification titled with that name that opens the
 * splash screen when tapped. The two halves share only the channel id and extra key constants.
 */
package com.sytenex.radio.Notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.sytenex.radio.R;
import com.sytenex.radio.Screen.SplashScreen_;

import java.util.Random;

/**
 * Clase encargada de los avisos ("Avísame") del comienzo de un programa
 */
public class AlarmNotificationUtils {

    /**
     * Used both to create the channel and to build the notification. On Android 8.0 and later the
     * two must match for the notification to appear.
     */
    private static final String ALARMS_NOTIFICATION_CHANNEL_ID = "com.sytenex.radio.ALARMS_NOTIFICATION_CHANNEL_ID";
    /**
     * Written by scheduleNotification and read in onReceive; if the two sides disagree, the
     * notification title comes out null.
     */
    private static final String KEY_PROGRAM_NAME = "com.sytenex.radio.KEY_ALARM_PROGRAM_NAME";

    /**
     * The request code is the whole minute of the trigger time, so 120000 ms and 150000 ms both
     * give 2 and share one PendingIntent. FLAG_UPDATE_CURRENT swaps in the newer program name and
     * the later set call replaces the earlier alarm, while alarms in different minutes stay
     * separate.
     */
    public static void scheduleNotification(Context context, long millis, String programName) {
        Intent intent = new Intent(context, AlarmNotificationReceiver.class);
        intent.putExtra(KEY_PROGRAM_NAME, programName);
        // Un aviso por minuto (como los guarda la app en preferencias)
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) (millis / 60000), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // RTC_WAKEUP takes millis as wall-clock time and wakes the device. When the service is
        // unavailable, nothing is scheduled and no error is reported.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, millis, pendingIntent);
        }
    }

    /**
     * Publica la notificación del aviso cuando llega la hora del programa
     */
    public static class AlarmNotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // A fresh random id per firing keeps several alerts from replacing each other. It
                // is also the content intent's request code, so each tap target stays distinct.
                int notificationId = new Random().nextInt();
                PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId,
                        new Intent(context, SplashScreen_.class),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel(ALARMS_NOTIFICATION_CHANNEL_ID,
                            "Avisos de programas", NotificationManager.IMPORTANCE_DEFAULT);
                    notificationChannel.enableLights(true);
                    notificationChannel.enableVibration(true);
                    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ALARMS_NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.drawable.rneapp_notificacion)
                        .setContentTitle(intent.getStringExtra(KEY_PROGRAM_NAME))
                        .setContentText(context.getString(R.string.now_in_live))
                        .setAutoCancel(true)
                        .setColor(context.getResources().getColor(R.color.colorAccent))
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(pendingIntent);
                notificationManager.notify(notificationId, builder.build());
            }
        }
    }
}
