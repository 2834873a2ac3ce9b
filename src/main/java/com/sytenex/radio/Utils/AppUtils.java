package com.sytenex.radio.Utils;

import android.app.NotificationManager;
import android.content.Context;

import com.downloader.PRDownloader;
import com.sytenex.radio.Notifications.AudioNotificationUtils;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Storage.Constants;
import com.sytenex.radio.Storage.MemoryStorage;

/**
 * This is the teardown to run when the app is destroyed.
 */
public class AppUtils
{
    //region PUBLIC METHODS

    public static void doActionsOnDestroyApp(Context context)
    {
        // All steps share one try block. An exception in any step silently skips every step after
        // it, so an early failure leaves the service, notifications and downloads running.
        try
        {
            //Limpiamos la fuente del controlador nativo:
            if (MediaScreen.AUDIO_SERVICE_BINDER != null)
            {
                // The player is released and the destroy listeners notified only while
                // playWhenReady is set; a paused player is left untouched.
                if (MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady())
                {
                    MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().release();
                    MediaScreen.AUDIO_SERVICE_BINDER.notifyDestroyListeners();
                }
            }

            //Limpiamos referencias estaticas que usamos a lo largo de la app:
            Constants.MAIN_SCREEN = null;

            //Reseteamos el id de radio seleccionado:
            MemoryStorage.setOverrideRadioSelectedId(null);

            //Detenemos el servicio de radio:
            AudioNotificationUtils.stopAudioService(context);

            //Cancelamos notificaciones que estan pendientes:
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null)
            {
                notificationManager.cancelAll();
            }

            //Cancelamos todas las descargas (en el caso que haya una descarga pendiente)
            PRDownloader.cancelAll();
        }
        catch (Exception e) { }
    }

    //endregion
}
