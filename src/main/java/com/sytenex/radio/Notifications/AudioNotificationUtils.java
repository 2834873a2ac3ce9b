/*
 * Keeps one media-style notification for background audio in step with the shared binder held by
 * MediaScreen. updateAudioNotification records the application context and the current screen
 * class, then loads the artwork on a worker thread. Back on the UI thread it stores the artwork
 * and calls updateAudioNotificationPlayStatus, which rebuilds the whole notification from the
 * binder's title, subtitle and live flag. The three static fields are the shared state: the
 * play-status update does nothing until a context has been stored, and stopAudioService clears
 * them, cancels the notification and stops the audio service.
 */
package com.sytenex.radio.Notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Services.RneAudioService;
import com.sytenex.radio.Services.RneAudioServiceBinder;

/**
 * Clase encargada de la notificación del audio que se reproduce en segundo plano
 */
public class AudioNotificationUtils {

    private static final String AUDIO_NOTIFICATION_CHANNEL_ID = "com.sytenex.radio.AUDIO_NOTIFICATION_CHANNEL_ID";
    // Fuera del rango de los identificadores de las notificaciones de descarga
    private static final int AUDIO_NOTIFICATION_ID = Integer.MAX_VALUE;

    /**
     * Application context rather than the activity; null means no notification should be built.
     */
    private static Context mContext;
    private static Class<?> mScreenClass;
    /**
     * Artwork from the last load; it is null when loading failed, and the notification then has no
     * large icon.
     */
    private static Bitmap mImage;

    /**
     * The image URL is read on the calling thread before the worker starts. Glide's submit().get()
     * blocks, which is why it runs off the UI thread, and any failure just leaves the bitmap null.
     */
    public static void updateAudioNotification(final MediaScreen currentActivity) {
        if (currentActivity != null && MediaScreen.AUDIO_SERVICE_BINDER != null) {
            mContext = currentActivity.getApplicationContext();
            mScreenClass = currentActivity.getClass();
            final String imageUrl = MediaScreen.AUDIO_SERVICE_BINDER.getAudioImageUri();
            new Thread(() -> {
                Bitmap bitmap = null;
                try {
                    bitmap = RNEGlide.with(currentActivity).asBitmap().load(imageUrl)
                            .placeholder(R.drawable.placeholder).submit().get();
                } catch (Exception ignored) {
                }
                final Bitmap finalBitmap = bitmap;
                currentActivity.runOnUiThread(() -> {
                    mImage = finalBitmap;
                    // The binder is checked again because it can be cleared while the image loads.
                    if (MediaScreen.AUDIO_SERVICE_BINDER != null) {
                        updateAudioNotificationPlayStatus(MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady());
                    }
                });
            }).start();
        }
    }

    public static void updateAudioNotificationPlayStatus(boolean playing) {
        RneAudioServiceBinder binder = MediaScreen.AUDIO_SERVICE_BINDER;
        if (mContext == null || binder == null) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Low importance and a null sound keep every rebuild of this notification silent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(AUDIO_NOTIFICATION_CHANNEL_ID,
                        "Reproducción de audio", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);
                notificationChannel.setSound(null, null);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // Al pulsar la notificación volvemos a la pantalla de la app
            Intent screenIntent = new Intent(mContext, mScreenClass);
            // CLEAR_TOP with SINGLE_TOP brings back an existing instance of the screen instead of
            // stacking a new one.
            screenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, AUDIO_NOTIFICATION_ID, screenIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // El botón alterna play/pause a través del servicio del binder
            PendingIntent playPauseIntent = PendingIntent.getService(mContext, AUDIO_NOTIFICATION_ID,
                    new Intent(mContext, RneAudioServiceBinder.RnePlayPauseNotificationService.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // setOngoing(playing) makes the notification undismissable only while playing. The
            // single action is index 0, shown in compact view, and it offers pause while playing
            // and play while paused.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, AUDIO_NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.rneapp_notificacion)
                    .setContentTitle(binder.getAudioTitle())
                    .setContentText(binder.getAudioSubtitle())
                    .setSubText(binder.isAudioLive() ? mContext.getString(R.string.now_in_live) : null)
                    .setLargeIcon(mImage)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setOngoing(playing)
                    .setContentIntent(contentIntent)
                    .addAction(playing ? R.drawable.btn_pause : R.drawable.btn_play,
                            mContext.getString(playing ? R.string.radio_pause : R.string.radio_play), playPauseIntent)
                    .setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0));
            // Reusing the fixed id replaces the previous notification rather than adding another.
            notificationManager.notify(AUDIO_NOTIFICATION_ID, builder.build());
        }
    }

    /**
     * The static fields are cleared first, so any later play-status update returns early and
     * cannot repost the notification. The context argument, not the stored one, is used to cancel
     * the notification and stop the service.
     */
    public static void stopAudioService(Context context) {
        mContext = null;
        mScreenClass = null;
        mImage = null;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(AUDIO_NOTIFICATION_ID);
        }
        context.stopService(new Intent(context, RneAudioService.class));
    }
}
