/*
 * Shows an ongoing, non-dismissable notification with a custom layout for a podcast download, and
 * removes it again by id. A create call loads the image on a new background thread. It then
 * switches to the activity's UI thread to fill the layout, build the notification on a
 * low-importance channel and post it under the caller's id. The notification manager, the layout
 * and the id map are static and created lazily, so every download shares them. Cancelling does
 * nothing until a create call with a non-null activity has set the manager, and a null activity or
 * image URL posts nothing.
 */
package com.sytenex.radio.Notifications;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Utils.LogUtils;

import java.util.HashMap;

/**
 * Clase encargada de la creación de las notificaciones de descarga de un podcast
 */
public class PodcastDownloadNotificationUtils {

    /**
     * Set only by the first create call that has a non-null activity, so
     * cancelDownloadNotification is a no-op before that.
     */
    private static NotificationManager mNotificationManager;
    /**
     * One layout instance serves all downloads, and each post overwrites its image and two texts
     * before building, so every notification takes the values set just before its own build.
     */
    private static RemoteViews mRemoteViews;
    /**
     * Holds the last notification posted under each id: filled when a notification is posted and
     * emptied per id on cancel.
     */
    private static HashMap<Integer, Notification> mHashNotificationIdentifiers;

    /**
     * Returns at once and the notification appears later, after the image load finishes. Calling
     * again with the same id replaces the earlier notification.
     */
    public static void createPodcastDownloadNotification(final Activity activity, String title, String subtitle,
                                                         String imageUrl, int notificationId) {
        if (mHashNotificationIdentifiers == null) {
            mHashNotificationIdentifiers = new HashMap<>();
        }
        if (activity != null) {
            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            if (mRemoteViews == null) {
                mRemoteViews = new RemoteViews(activity.getPackageName(), R.layout.podcast_download_notification);
            }
            if (imageUrl != null) {
                final String finalTitle = title;
                final String finalSubtitle = subtitle;
                final int finalNotificationId = notificationId;
                final String finalImageUrl = imageUrl;
                // The image request blocks on get(), so it runs on a separate thread. If loading
                // throws, the error is logged and no notification is posted for this id.
                new Thread(() -> {
                    try {
                        Bitmap bitmap = RNEGlide.with(activity).asBitmap().load(finalImageUrl)
                                .placeholder(R.drawable.placeholder).submit().get();
                        // Building and posting run on the activity's UI thread, which also keeps
                        // the shared layout and map from being touched by two download threads at
                        // once.
                        activity.runOnUiThread(() -> {
                            // If the loaded bitmap is null, a placeholder resource fills the image
                            // view so the layout never shows a stale bitmap from another download.
                            if (bitmap != null) {
                                mRemoteViews.setImageViewBitmap(R.id.image, bitmap);
                            } else {
                                mRemoteViews.setImageViewResource(R.id.image, R.drawable.cast_album_art_placeholder);
                            }
                            mRemoteViews.setTextViewText(R.id.title, finalTitle != null ? finalTitle : "");
                            mRemoteViews.setTextViewText(R.id.subtitle, finalSubtitle != null ? finalSubtitle : "");
                            // Tapping reopens the calling activity's class, and CLEAR_TOP with
                            // SINGLE_TOP reuses an existing instance rather than stacking a new
                            // one.
                            Intent intent = new Intent(activity, activity.getClass());
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // Using the notification id as request code keeps each download's
                            // PendingIntent separate. FLAG_ONE_SHOT lets it fire only once.
                            PendingIntent pendingIntent = PendingIntent.getActivity(activity, finalNotificationId,
                                    intent, PendingIntent.FLAG_ONE_SHOT);
                            NotificationCompat.Builder builder;
                            // Channels exist only from Android O. Creating the same channel id on
                            // every post does not add a second channel.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                NotificationChannel notificationChannel = new NotificationChannel
                                        ("com.sytenex.radio.DOWNLOADS_NOTIFICATION_CHANNEL_ID",
                                                "Notificaciones de descargas",
                                                NotificationManager.IMPORTANCE_LOW);
                                notificationChannel.enableLights(false);
                                notificationChannel.enableVibration(false);
                                notificationChannel.setSound(null, null);
                                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                                mNotificationManager.createNotificationChannel(notificationChannel);
                                builder = new NotificationCompat.Builder(activity,
                                        "com.sytenex.radio.DOWNLOADS_NOTIFICATION_CHANNEL_ID")
                                        .setSmallIcon(R.drawable.ic_stat_cloud_download)
                                        .setAutoCancel(false)
                                        .setCustomContentView(mRemoteViews)
                                        .setOngoing(true)
                                        .setContentIntent(pendingIntent);

                            } else {
                                builder = new NotificationCompat.Builder(activity)
                                        .setSmallIcon(R.drawable.ic_stat_cloud_download)
                                        .setAutoCancel(false)
                                        .setSound(null)
                                        .setCustomContentView(mRemoteViews)
                                        .setOngoing(true)
                                        .setContentIntent(pendingIntent);
                            }
                            Notification notification = builder.build();
                            // This assignment replaces every flag the builder set with just these
                            // two, so the user cannot swipe it away and only
                            // cancelDownloadNotification removes it.
                            notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
                            if (mHashNotificationIdentifiers != null) {
                                mHashNotificationIdentifiers.put(finalNotificationId, notification);
                            }
                            mNotificationManager.notify(finalNotificationId, notification);
                        });
                    } catch (Exception e) {
                        LogUtils.e("PODCAST_DOWNLOAD_NOTIFICATION", "Hubo un error al crear la notificacion del " +
                                "audio: " + e.getMessage());
                    }
                }).start();
            }
        }
    }

    /**
     * Cancels the notification posted under this id and drops its map entry.
     */
    public static void cancelDownloadNotification(int notificationId) {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(notificationId);
            if (mHashNotificationIdentifiers != null) {
                mHashNotificationIdentifiers.remove(notificationId);
            }
        }
    }

}
