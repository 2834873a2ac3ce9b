/*
 * Handles incoming push messages: when the receive preference is on, it downloads the message
 * image, resolves the message source in the background and picks a screen from the message type.
 * It then posts a notification that opens that screen. Control runs from onMessageReceived through
 * the blocking getBitmapfromUrl into sendNotification, whose AsyncTask fetches the source off the
 * main thread and chooses the intent in onPostExecute. Finally, loadPendingIntent posts the
 * notification. If no intent is chosen, nothing is posted: an unknown type, a null type, or a
 * first item that is a link, which is opened in a custom tab instead. A new token subscribes the
 * app to a fixed topic.
 */
package com.sytenex.radio.Notifications;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio.R;
import com.sytenex.radio.RneApp;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Screen.NewsDetailScreen_;
import com.sytenex.radio.Screen.NotificationScreen_;
import com.sytenex.radio.Screen.PlayerCore.PlayerCoreActivity;
import com.sytenex.radio.Screen.PlayerCore.VideoCore;
import com.sytenex.radio.Screen.ProgramDetailScreen_;
import com.sytenex.radio.Screen.SplashScreen_;
import com.sytenex.radio.Storage.PreferencesManager;
import com.sytenex.radio.Utils.CustomTabsUtils;
import com.sytenex.radio.Utils.ImageUtils;
import com.sytenex.radio.Utils.NotificationsUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

public class RneFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The preference defaults to true, so messages are shown unless the user has turned them
        // off.
        if (PreferencesManager.getBoolean("com.sytenex.radio.config_receive_notificacions",
                true)) {
            // Every field is read from the data payload, and any missing key arrives here as null
            // and is passed on unchanged.
            String title = remoteMessage.getData().get("title");
            String message = remoteMessage.getData().get("message");
            String image = remoteMessage.getData().get("image");
            String source = remoteMessage.getData().get("source");
            String type = remoteMessage.getData().get("type");
            String notificationId = remoteMessage.getData().get("NotificationId");
            String backendSendDate = remoteMessage.getData().get("BackendSendDate");
            // The download blocks this thread. A null or failing URL yields null, and the
            // notification is then posted without a large icon.
            Bitmap bitmap = getBitmapfromUrl(image);
            sendNotification(notificationId, backendSendDate, title, message, source, type, image, bitmap);
        }
    }

    @Override
    public void onNewToken(String token) {
        if (token != null) {
            // The subscription is requested again on each new token. A null token skips it but
            // still reaches the superclass.
            NotificationsUtil.subscribeToTopic("AlertaRadioNacionalAndroid");
        }
        super.onNewToken(token);
    }

    /**
     * The network fetch runs in doInBackground and the intent choice in onPostExecute on the main
     * thread. An exception while starting the task is swallowed, so the message is silently
     * dropped.
     */
    @SuppressLint("StaticFieldLeak")
    private void sendNotification(final String notificationId, final String backendSendDate, final String title,
                                  final String message, final String source, final String type, final String url,
                                  final Bitmap picture) {
        try {
            new AsyncTask<Void, Void, RtveJson>() {
                @Override
                protected RtveJson doInBackground(Void... params) {
                    // The source id from the payload is the only input. A null result, or one
                    // without items, falls to the fallback branch below unless the type is
                    // directo_radio.
                    return Calls.getRtveJson(source);
                }

                @Override
                protected void onPostExecute(RtveJson response) {
                    super.onPostExecute(response);
                    RneApp rneApp;
                    Intent intent = null;
                    MediaScreen currentActivity = null;
                    // A non-null current activity, as reported by RneApp, decides between starting
                    // from the splash screen and going straight to the target screen.
                    if (getApplicationContext() != null) {
                        rneApp = ((RneApp) getApplicationContext());
                        currentActivity = rneApp.getCurrentActivity();
                    }

                    // This type ignores the fetched response and builds the item from the payload
                    // alone: the message becomes both long title and ante title, and the image URL
                    // becomes the SEO image.
                    if (ContentType.DIRECTO_RADIO.equals(type)) {
                        ApiItem apiItem = new ApiItem();
                        apiItem.setId(source);
                        apiItem.setTitle(title);
                        apiItem.setLongTitle(message);
                        apiItem.setAnteTitle(message);
                        apiItem.setImageSEO(url);
                        intent = new Intent(RneFirebaseMessagingService.this,
                                currentActivity == null ? SplashScreen_.class : NotificationScreen_.class);
                        intent.putExtra("com.sytenex.directo_radio.audio_notification_item", apiItem);
                        intent.putExtra("com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION", true);
                        intent.putExtra("com.sytenex.radio.KEY_NOTIFICATION_ID", notificationId);
                        intent.putExtra("com.sytenex.radio.KEY_NOTIFICATION_SOURCE", source);
                        intent.putExtra("com.sytenex.radio.KEY_BACKEND_SEND_DATE", backendSendDate);
                    }

                    else {
                        // Only the first item of the response page is used, and hasItems is
                        // checked first so get(0) has an element.
                        if (response != null && response.hasItems()) {
                            ArrayList<ApiItem> apiItems = response.getPage().getItems();
                            ApiItem apiItem = apiItems.get(0);

                            // For a link item, the URL opens in a custom tab and intent stays
                            // null, so no notification is posted for this message.
                            if (apiItem.isFake()) {
                                //Es un link
                                CustomTabsUtils.launchCustomTabItem(getApplicationContext(), apiItem.getTitleUrl());
                            } else {
                                // A null type is mapped to an empty string so the switch does not
                                // throw. It matches no case, which leaves intent null and posts
                                // nothing.
                                switch (type == null ? "" : type) {
                                    case ContentType.DIRECTO:
                                        // Returns null when the item has no id, which also means
                                        // no notification.
                                        intent = getLiveNotificationIntent(apiItem);
                                        break;

                                    case ContentType.VIDEO:
                                        VideoCore videoCore = new VideoCore();
                                        videoCore.setVideoId(apiItem.getId());
                                        videoCore.setTitle(apiItem.getTitle());
                                        videoCore.setSubtitle(apiItem.getLongTitle());
                                        // The thumbnail URL is derived from the item id, not from
                                        // the payload image.
                                        videoCore.setImageVideoUrl(ImageUtils.getVideoImageUrlResizer(apiItem.getId()));
                                        videoCore.setVideoItem(apiItem);
                                        intent = new Intent(RneFirebaseMessagingService.this, PlayerCoreActivity.class);
                                        intent.putExtra("player_core.parameter_video_core", videoCore);
                                        break;

                                    case ContentType.AUDIO:
                                        intent = new Intent(RneFirebaseMessagingService.this, ProgramDetailScreen_.class);
                                        intent.putExtra("com.sytenex.radio.audio_notification_item", apiItem);
                                        break;

                                    case ContentType.NOTICIA:
                                        intent = new Intent(RneFirebaseMessagingService.this, NewsDetailScreen_.class);
                                        intent.putExtra("mItem", apiItem);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        break;

                                    default:
                                        break;
                                }
                            }
                        }
                        else {
                            // Fallback when the source returned nothing: open the current
                            // activity's class again, or the splash screen if no activity is
                            // current.
                            intent = new Intent(RneFirebaseMessagingService.this,
                                    currentActivity == null ? SplashScreen_.class : currentActivity.getClass());
                        }
                    }

                    if (intent != null) {
                        // The tracking extras are added to every chosen intent. For directo_radio
                        // they overwrite the same values set above.
                        intent.putExtra("com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION", true);
                        intent.putExtra("com.sytenex.radio.KEY_NOTIFICATION_ID", notificationId);
                        intent.putExtra("com.sytenex.radio.KEY_NOTIFICATION_SOURCE", source);
                        intent.putExtra("com.sytenex.radio.KEY_BACKEND_SEND_DATE", backendSendDate);
                        // A random id gives each message its own notification and PendingIntent
                        // request code, so new messages do not replace earlier ones unless two ids
                        // happen to collide. The payload's NotificationId travels only as an
                        // extra.
                        int notificationIdInt = new Random().nextInt();
                        loadPendingIntent(title, message, picture, notificationIdInt, intent);
                    }
                }
            }.execute();
        } catch (Exception ignored) {
        }
    }

    private void loadPendingIntent(String title, String message, Bitmap bigPicture, int notificationId, Intent intent) {
        if (intent != null) {
            // FLAG_UPDATE_CURRENT replaces the extras of an equal PendingIntent that already
            // exists under this request code.
            PendingIntent pendingIntent = PendingIntent.getActivity(RneFirebaseMessagingService.this, notificationId,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationCompat.Builder notificationBuilder;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // The first argument is the channel id that the builder below uses, and the
                    // second is the user-visible channel name.
                    NotificationChannel mChannel = new NotificationChannel(
                            "Notificaciones",
                            "com.sytenex.radio.NOTIFICATION_CHANNEL_ID", NotificationManager.IMPORTANCE_DEFAULT);
                    // Configure the notification channel.
                    mChannel.enableLights(true);
                    mChannel.enableVibration(true);
                    mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    notificationManager.createNotificationChannel(mChannel);

                    notificationBuilder = new NotificationCompat.Builder(this,
                            "Notificaciones")
                            .setSmallIcon(R.drawable.rneapp_notificacion)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(message)
                                    .setBigContentTitle(title))
                            .setAutoCancel(true)
                            .setColor(getResources().getColor(R.color.colorAccent))
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);
                } else {
                    // Pre-O builds carry the same content, sound and tap action, with no channel.
                    notificationBuilder = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.rneapp_notificacion)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(message)
                                    .setBigContentTitle(title))
                            .setAutoCancel(true)
                            .setColor(getResources().getColor(R.color.colorAccent))
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);
                }
                // The large icon is set only when the image download succeeded.
                if (bigPicture != null) {
                    notificationBuilder.setLargeIcon(bigPicture);
                }
                // Posted under the same random id that was used as the PendingIntent request code.
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        }
    }

    /**
     * Returns null for a null item or id, or if building the extras throws. Otherwise it opens the
     * player in live mode with the keep-watching save turned off.
     */
    public Intent getLiveNotificationIntent(ApiItem apiItem) {
        Intent intent = null;
        if (apiItem != null && apiItem.getId() != null) {
            try {
                VideoCore videoCore = new VideoCore();
                videoCore.setVideoId(apiItem.getId());
                videoCore.setTitle(apiItem.getTitle());
                videoCore.setSubtitle(apiItem.getLongTitle());
                videoCore.setLive(true);
                videoCore.setImageVideoUrl(ImageUtils.getVideoLiveImageUrlResizer(apiItem.getId()));
                intent = new Intent(this, PlayerCoreActivity.class);
                intent.putExtra("player_core.parameter_save_keep_watching", false);
                intent.putExtra("player_core.parameter_video_core", videoCore);
            } catch (Exception ignored) {
            }
        }
        return intent;
    }

    /**
     * Runs on the caller's thread and returns null on any failure, including a null or malformed
     * URL. It also returns null when BitmapFactory cannot decode the stream.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Values compared against the payload's type field: directo_radio is checked before the
     * response is used, and the other four are switch cases.
     */
    public @interface ContentType {
        String DIRECTO = "directo", VIDEO = "video", AUDIO = "audio", NOTICIA = "noticia";
        String DIRECTO_RADIO = "directo_radio";
    }

}
