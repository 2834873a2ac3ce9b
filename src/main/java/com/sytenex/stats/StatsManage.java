/*
 * Static front for the app's analytics. inicApplication copies the feature flags and sets up Adobe
 * Mobile and comScore, and every later call checks those flags before reaching AdobeMobileHelper,
 * StreamTagManager or DoraemonStatsService. The flags default to false, so calls made before
 * inicApplication send nothing. Screen, event and stream-tag calls each start a new thread, so
 * they return at once and the order in which they are delivered is not fixed. The install
 * identifier is kept in private shared preferences under a fixed key.
 */
package com.sytenex.stats;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.adobe.mobile.Config;
import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.sytenex.stats.doraemon.DoraemonStatsService;
import com.sytenex.stats.utils.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.UUID;

/**
 * Clase, cuyo objetivo, es encapsular las llamadas a cualquier librería de estadística (Adobe o ComScore)
 * Es para desligar todas las llamadas en el resto del código, de cualquier librería de estadística.
 */
public class StatsManage {

    //region Variables
    public static Application APC;

    public static String APP;
    /**
     * Set by inicValues to Constants.ANDROID followed by the app name; NameApp receives the same
     * string.
     */
    public static String CAT_GOOGLE_ANALYTICS;
    public static String NameApp;
    public static String CAT;
    /**
     * Feature switches filled from arrVal in declaration order, from index 0 to 5.
     */
    public static boolean bAdobeEnabled;
    public static boolean bComScoreEnabled;
    public static boolean bGoogleEnabled;
    public static boolean bEventsEnabled;
    public static boolean bViewsEnabled;
    public static boolean bStreamTagsEnabled;
    //endregion


    private static void inicValues(String strApp, String strCategoria, boolean[] arrVal) {
        APP = strApp;
        CAT_GOOGLE_ANALYTICS = Constants.ANDROID + strApp;
        NameApp = CAT_GOOGLE_ANALYTICS;
        CAT = strCategoria;
        // arrVal must hold at least six entries, in this order: Adobe, comScore, Google, events,
        // views, stream tags. A shorter array throws before any library is started.
        bAdobeEnabled = arrVal[0];
        bComScoreEnabled = arrVal[1];
        bGoogleEnabled = arrVal[2];
        bEventsEnabled = arrVal[3];
        bViewsEnabled = arrVal[4];
        bStreamTagsEnabled = arrVal[5];
    }

    /**
     * Inicializa las librerías de estadística habilitadas.
     */
    public static void inicApplication(Application application, String strApp, String strCategoria, boolean[] arrVal, String strPubId, String strSecrId, String strFile) {

        inicValues(strApp, strCategoria, arrVal);
        // APC is later passed to DoraemonStatsService, so sendDoraemonStat depends on this call
        // having run.
        APC = application;
        if (bAdobeEnabled) {
            try {
                // If the asset named strFile cannot be opened, the error is ignored and the
                // context is still handed to Adobe.
                InputStream fConfig = application.getAssets().open(strFile);
                Config.overrideConfigStream(fConfig);
            } catch (IOException e) {
            }
            // Se informa el contexto.
            AdobeMobileHelper.setConfigContext(application);
        }
        // Inicializar Comscore
        if (bComScoreEnabled == true) {
            // The publisher client is registered on the comScore configuration before
            // Analytics.start is called.
            PublisherConfiguration myPublisherConfig = new PublisherConfiguration.Builder()
                    .publisherId(strPubId)
                    .publisherSecret(strSecrId)
                    .usagePropertiesAutoUpdateMode(20500)
                    .build();
            Analytics.getConfiguration().addClient(myPublisherConfig);
            Analytics.start(application.getApplicationContext());
        }
        if (bStreamTagsEnabled) {
            // Creating the singleton here also creates its first streaming analytics object.
            StreamTagManager.getInstance();
        }
    }

    //region Ciclos de Vida ForGround BackGround
    public static void resumeActivity(Activity activity) {

        // Call this from every Activity's onResume; each enabled library gets its foreground
        // notice.
        if (bAdobeEnabled) AdobeMobileHelper.collectLifecycleData(activity);

        if (bComScoreEnabled) Analytics.notifyEnterForeground();

    }

    /**
     * Counterpart of resumeActivity, to be called from onPause.
     */
    public static void pauseActivity() {

        if (bAdobeEnabled) AdobeMobileHelper.pauseCollectingLifecycleData();

        if (bComScoreEnabled) Analytics.notifyExitForeground();

    }
    //endregion

    //region Métodos Enviar información a la librería de estadisticas.

    public static void appClose() {
    }

    public static void sendSimpleScreen(final Context mObjContext, final String strNombrePantalla) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An ExceptionInInitializerError raised inside the call is swallowed, so the
                // worker thread ends quietly; other errors are not caught.
                try {
                    // The flag is read on the worker thread when it runs, not when the call is
                    // made.
                    if (bViewsEnabled) {
                        AdobeMobileHelper.sendSimpleScreen(mObjContext, strNombrePantalla);
                    }
                } catch (ExceptionInInitializerError e) {
                }
            }
        }).start();
    }

    public static void sendCustomScreen(final Context mObjContext, final String strNombrePantalla, final HashMap<String, Object> hmCData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bViewsEnabled) {
                        AdobeMobileHelper.sendCustomScreen(mObjContext, strNombrePantalla, hmCData);
                    }
                } catch (ExceptionInInitializerError e) {
                }
            }
        }).start();
    }

    public static void sendEvent(final String strEvento, final int numCAxVARValue, final String strCAValor) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Unlike the screen methods, this method catches no error.
                if (bEventsEnabled) {
                    AdobeMobileHelper.sendEvent(strEvento, numCAxVARValue, strCAValor);
                }
            }
        }).start();
    }

    public static void sendEvent(final String strEvento, final HashMap<String, Object> hmCData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (bEventsEnabled) {
                    AdobeMobileHelper.sendEvent(strEvento, hmCData);
                }
            }
        }).start();
    }
    //endregion

    //=====================================
    // StreamTagManager methods (Comscore)
    //=====================================
    public static void playVideoContentPart(final HashMap<String, String> metadata, final int eventId) {
        // metadata is checked on the calling thread; a null map sends nothing.
        if (bStreamTagsEnabled && metadata != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // prepareMetaData must run before playVideoContentPart, which reads the stored
                    // map; both calls go to the same singleton.
                    StreamTagManager.getInstance().prepareMetaData(metadata);
                    StreamTagManager.getInstance().playVideoContentPart(eventId);
                }
            }).start();
        }
    }

    /**
     * Replaces the singleton's streaming object on a worker thread. Once that thread has run,
     * later play and end calls go to the new object.
     */
    public static synchronized void createNewReducedRequirementsStreamingAnalyticsObj() {
        if (bStreamTagsEnabled) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    StreamTagManager.getInstance().createNewReducedRequirementsStreamingAnalyticsObj();
                }
            }).start();
        }
    }

    public static void endOfPlayback() {
        if (bStreamTagsEnabled) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Stops the current streaming object.
                    StreamTagManager.getInstance().endOfPlayback();
                }
            }).start();
        }
    }

    public static void sendDoraemonStat(String strLabel, String strBroadcastType, int idAPI, String customDimenssion) {

        // An idAPI of -1 skips the stat. Otherwise the service is set up again on each call with
        // the Application stored by inicApplication.
        if (idAPI != -1) {
            DoraemonStatsService.newInstance(APC);
            DoraemonStatsService.getStats(strLabel, strBroadcastType, idAPI, customDimenssion);
        }
    }

    public static void setPreferencesUIID(Context applicationContext) {
        SharedPreferences pref = applicationContext.getSharedPreferences("RTVE_PREF", 0); // 0 - for private mode
        String uuid = pref.getString("IDEST", null);
        // The identifier is generated only once. commit writes it synchronously, so
        // getPreferencesUUID sees it right away.
        if (uuid == null) {
            UUID uid = UUID.randomUUID();
            pref.edit().putString("IDEST", uid.toString()).commit();
        }
    }

    public static String getPreferencesUUID(Context applicationContext) {
        SharedPreferences pref = applicationContext.getSharedPreferences("RTVE_PREF", 0); // 0 - for private mode
        // Returns "IDNULL" until setPreferencesUIID has stored an identifier.
        return pref.getString("IDEST", "IDNULL");
    }

}
