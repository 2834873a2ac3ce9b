/*
 * Application class, built on StatsLib, that sets up preferences, the SqliteMagic database, a
 * Storo disk cache under the cache directory, the Gigya SDK and StatsManage once at process start.
 * It also follows every activity's lifecycle to remember the last MediaScreen that resumed.
 * getCurrentActivity hands that screen out, and the reference is cleared when that screen is
 * destroyed.
 */
package com.sytenex.radio;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fenlavan.sqlitemagic.SqliteMagic;
import com.gigya.android.sdk.Gigya;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Storage.PreferencesManager;
import com.sytenex.stats.StatsLib;
import com.sytenex.stats.StatsManage;

import java.io.File;

import st.lowlevel.storo.Storo;

public class RneApp extends StatsLib implements Application.ActivityLifecycleCallbacks {

    // Ultima pantalla de la app que ha estado en primer plano (null si no queda ninguna)
    private MediaScreen mCurrentActivity;

    @Override
    public void onCreate() {
        super.onCreate();

        PreferencesManager.init(this);

        //Base de datos (seguir escuchando, podcasts descargados)
        SqliteMagic.init(this);

        //Cache en disco de la estructura
        Storo.initialize(new File(getCacheDir(), "storo"));

        //Login de usuarios
        Gigya.setApplication(this);

        //Estadisticas: Adobe, comScore, eventos, vistas y StreamTags
        StatsManage.inicApplication(this, "RNE", "Radio", new boolean[]{true, true, false, true, true, true},
                "YOUR_COMSCORE_PUBLISHER_ID", "YOUR_COMSCORE_PUBLISHER_SECRET", "ADBMobileConfig.json");

        // Registered on itself, so from here on each activity's resume and destroy pass through
        // the callbacks below.
        registerActivityLifecycleCallbacks(this);
    }

    public MediaScreen getCurrentActivity() {
        return mCurrentActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only MediaScreen instances are tracked; resuming any other activity leaves the previous
        // screen in place.
        if (activity instanceof MediaScreen) {
            mCurrentActivity = (MediaScreen) activity;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compared by reference, so destroying a screen that a later resumed one has already
        // replaced does not clear the newer reference.
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityStarted(Activity activity) { }

    @Override
    public void onActivityPaused(Activity activity) { }

    @Override
    public void onActivityStopped(Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
}
