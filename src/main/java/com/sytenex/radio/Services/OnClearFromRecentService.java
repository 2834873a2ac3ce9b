package com.sytenex.radio.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.sytenex.radio.Utils.AppUtils;

/**
 * Servicio que detecta cuando la app se quita de recientes para hacer la limpieza de la app
 */
public class OnClearFromRecentService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not recreated by the system if its process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Called when the user swipes the task away from recents. The cleanup runs first, then the
        // service stops itself.
        AppUtils.doActionsOnDestroyApp(this);
        stopSelf();
    }
}
