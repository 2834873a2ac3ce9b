/*
 * Runs the launch screen: it spins a background image, reports notification opens and a one-time
 * subscription count, and after a short delay loads the app structure. sync runs on a background
 * thread and tries the network first, then the cached copy, then a bundled asset. postNoInternet,
 * postSync and gotoNextScreen then run on the main thread and either show a blocking dialog or
 * move to the next screen. Nothing past the Play Services check runs when that check fails, so the
 * screen then stays on the animation.
 */
package com.sytenex.radio.Screen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.Estructura.Estructura;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;
import com.sytenex.radio.Services.OnClearFromRecentService;
import com.sytenex.radio.Storage.MemoryStorage;
import com.sytenex.radio.Storage.PreferencesManager;
import com.sytenex.radio.Utils.EstructuraUtils;
import com.sytenex.radio.Utils.GooglePlayServicesUtils;
import com.sytenex.radio.Utils.InternetUtils;
import com.sytenex.radio.Utils.LogUtils;
import com.sytenex.radio.Utils.PodcastUtils;
import com.sytenex.radio.Utils.TemporizatorUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import st.lowlevel.storo.Storo;

@EActivity (R.layout.splash_screen)
public class SplashScreen extends AppCompatActivity
{

    @Extra ("com.sytenex.radio.KEY_NOTIFICATION_ID")
    public String mNotificationId;
    @Extra ("com.sytenex.radio.KEY_NOTIFICATION_SOURCE")
    public String mNotificationSource;
    @Extra ("com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION")
    public boolean mOpenedFromNotification;
    @Extra ("com.sytenex.radio.KEY_BACKEND_SEND_DATE")
    public String mBackendSendDate;
    @Extra ("com.sytenex.directo_radio.audio_notification_item")
    public ApiItem mDirectoRadioNotificationItem;


    @ViewById (R.id.back_splash)
    public View mBackSplash;


    @AfterViews
    public void afterViews() {
        // When another activity already roots this task and the launcher starts the app again,
        // this splash closes instead of repeating the startup flow.
        if (!this.isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            finish();
            return;
        }

        //Set Flag to prevent re register Receiver media session
        MediaScreen.isRegisterReceiver = false;

        // Finishes work that must happen for every launch before the Play Services check gates the
        // rest.
        PodcastUtils.checkExistenceOfPodcast(this);

        startBackgroundAnimation();

        //Start Service for clear actions from recent screen
        try {
            // Any exception while starting the service is swallowed, so startup continues without
            // it.
            startService(new Intent(getBaseContext(), OnClearFromRecentService.class));
        } catch (Exception e) {
        }


        if (GooglePlayServicesUtils.checkPlayServices(this)) {
            if (getIntent() != null && getIntent().getExtras() != null) {
                // Reads the flag directly; when the key is absent getBoolean yields false, and the
                // injected id, source and date keep their injected values.
                mOpenedFromNotification = getIntent().getExtras().getBoolean("com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION");
                if (mOpenedFromNotification) {
                    mNotificationId = getIntent().getExtras().getString("com.sytenex.radio.KEY_NOTIFICATION_ID");
                    mNotificationSource = getIntent().getExtras().getString("com.sytenex.radio.KEY_NOTIFICATION_SOURCE");
                    mBackendSendDate = getIntent().getExtras().getString("com.sytenex.radio.KEY_BACKEND_SEND_DATE");
                }
            }

            // The open event is reported only when all three values are non-null and non-empty.
            if (mNotificationId != null && !mNotificationId.isEmpty()
                    && mNotificationSource != null && !mNotificationSource.isEmpty()
                    && mBackendSendDate != null && !mBackendSendDate.isEmpty()) {
                sendOpenNotification(mNotificationId, mBackendSendDate, mNotificationSource);
            }

            boolean isSent = PreferencesManager.getBoolean("com.sytenex.radio.is_send_notification_count", false);
            // The subscription count is sent at most once: only when notifications are enabled
            // (default true), it was not already sent, and there is internet. With notifications
            // disabled but internet present, the flag is still set, so enabling notifications
            // later never sends the count.
            if (PreferencesManager.getBoolean("com.sytenex.radio.config_receive_notificacions", true) && !isSent && InternetUtils.checkInternet(this)) {
                sendCountSuscribeNotification("subscribe", "android");
                PreferencesManager.setBoolean("com.sytenex.radio.is_send_notification_count", true);
            } else if (InternetUtils.checkInternet(this)) {
                PreferencesManager.setBoolean("com.sytenex.radio.is_send_notification_count", true);
            }

            showImageAnimation();

            TemporizatorUtils.checkTemporizatorStatus(this);
        }
    }

    private void startBackgroundAnimation() {
        // Rotates about the view's centre, one full turn every 12 s, repeating forever.
        Animation animation = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(12000);
        animation.setRepeatCount(Animation.INFINITE);
        mBackSplash.startAnimation(animation);
    }

    private void showImageAnimation() {
        // Waits 2500 ms on the current looper before starting sync; sync itself is marked to run
        // in the background.
        new Handler().postDelayed(() -> this.runOnUiThread(() -> {
                sync();
        }), 2500);

    }

    @Background
    public void sync() {

        // The cached structure is read before the network call so it can act as the first
        // fallback.
        Estructura mOfflineEstructura = Storo.get("com.sytenex.radio.estructura", Estructura.class).execute();

        if (InternetUtils.checkInternet(this, false)) {

            // Fallback order: a network result is used and cached; otherwise the cache; otherwise
            // the bundled asset, which is then cached; postSync(false) follows only when all three
            // are null.
            Estructura estructura = Calls.getEstructura();

            if (estructura != null) {
                MemoryStorage.setEstructura(estructura);
                Storo.put("com.sytenex.radio.estructura", estructura).execute();
                postSync(true);
            } else {
                if (mOfflineEstructura != null) {
                    MemoryStorage.setEstructura(mOfflineEstructura);
                    postSync(true);
                } else {
                    Estructura assetEstructura = EstructuraUtils.loadEstructuraFromAsset(this);
                    if (assetEstructura != null) {
                        MemoryStorage.setEstructura(assetEstructura);
                        Storo.put("com.sytenex.radio.estructura", assetEstructura).execute();
                        postSync(true);
                    } else {
                        postSync(false);
                    }
                }

            }
        } else {
            // Without internet the cached structure is not used; the user is sent to downloads
            // instead.
            postNoInternet();
        }
    }

    @UiThread
    public void postNoInternet() {
        // Skips the dialog once the activity is destroyed, since the delayed background work can
        // finish after the user has left.
        if (!this.isDestroyed()) {
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .cancelable(false)
                    .content(R.string.no_internet_go_podcast)
                    .positiveText(R.string.accept)
                    .onPositive((dialog, which) -> {
                        DownloadsScreen_.intent(this).mNoInternetCreate(true).start();
                        SplashScreen.this.finish();
                    })
                    .show();
        }
    }

    @UiThread
    public void postSync(boolean estructuraReady) {
        // The error dialog appears only when loading failed and memory holds no structure from
        // earlier; otherwise navigation continues.
        if (!estructuraReady && MemoryStorage.getEstructura() == null) {
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .cancelable(false)
                    .content(R.string.error_get_estructura)
                    .positiveText(R.string.accept)
                    .onPositive((dialog, which) -> {
                        SplashScreen.this.finish();
                    })
                    .show();
        } else {
            gotoNextScreen();
        }
    }

    @UiThread
    public void gotoNextScreen() {
        // The preference read defaults to false, so MainScreen is chosen only once it has been
        // stored as true; otherwise the emisora selection screen opens. Both receive the
        // notification item, which may be null.
        if(PreferencesManager.getBoolean("com.sytenex.radio.first_time_open_app",false)){
            MainScreen_.intent(this).extra("com.sytenex.directo_radio.audio_notification_item", mDirectoRadioNotificationItem).start();
        }else{
            FirstTimeSelectEmisoraScreen_.intent(this).extra("com.sytenex.directo_radio.audio_notification_item", mDirectoRadioNotificationItem).start();
        }
        // Finishing removes the splash from the back stack.
        finish();
    }

    @Background
    public void sendCountSuscribeNotification(String intentType, String platform){
        Calls.sendCountSubscribeNotification(intentType,platform);
    }

    @SuppressLint("StaticFieldLeak")
    private void sendOpenNotification(String xid, String backendSendDate, String source){
        // The result of the call is discarded; a null id or date only logs an error.
        if(xid != null && backendSendDate != null) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    return Calls.sendOpenNotification(xid, backendSendDate, source);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            LogUtils.e("ERROR_OPEN_NOTIFICATION", "Error al enviar notificacion");
        }
    }

}
