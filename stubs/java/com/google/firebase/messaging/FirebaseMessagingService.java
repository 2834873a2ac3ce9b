// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the Service base the app's push service
// extends. No push server is here: a message reaches the app when someone calls onMessageReceived with a
// RemoteMessage.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
