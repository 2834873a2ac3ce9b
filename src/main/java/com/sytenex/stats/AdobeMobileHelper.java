package com.sytenex.stats;

import android.app.Activity;
import android.content.Context;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.sytenex.estadisticaslib.R;

import java.util.HashMap;

/**
 * Static wrapper over Adobe Mobile; each method calls Config or Analytics directly.
 */
public class AdobeMobileHelper {

    /**
     * Informa el contexto a Adobe Mobile
     */
    public static void setConfigContext(Context mObjContext) {
        Config.setContext(mObjContext);
    }


    /**
     * Método que debe llamar la app cuando el sistema llama a onResume de cada Activity.
     */
    public static void collectLifecycleData(Activity activity) {
        Config.collectLifecycleData(activity);
    }

    /**
     * Método que debe llamar la app cuando el sistema llama a onPause de cada Activity.
     */
    public static void pauseCollectingLifecycleData() {
        Config.pauseCollectingLifecycleData();
    }

    /**
     * Tracks a screen under the name formatted with the doraimon_pantalla resource. It adds fixed
     * fields: c1/v1, c2/v2, the name in v17 and the device class in c27/v27. A null name sends
     * nothing.
     */
    public static void sendSimpleScreen(Context mObjContext, String strNombrePantalla) {

        if (strNombrePantalla != null) {

            // Aplico el formato de pantalla sobre el "nombre_pantalla"
            strNombrePantalla = String.format(mObjContext.getString(R.string.doraimon_pantalla), strNombrePantalla);

            HashMap<String, Object> hmLate = new HashMap<>();

            // Enviamos siempre estos campos en todas las interacciones.
            hmLate.put("c1", "RTVE");
            hmLate.put("v1", "RTVE");

            hmLate.put("c2", "APP");
            hmLate.put("v2", "APP");

            hmLate.put("v17", strNombrePantalla);

            // Counts as a phone unless the device_tablet resource is true.
            if (!isTablet(mObjContext)) {

                hmLate.put("c27", "Android Movil");
                hmLate.put("v27", "Android Movil");
            } else {

                hmLate.put("c27", "Android Tablet");
                hmLate.put("v27", "Android Tablet");
            }


            Analytics.trackState(strNombrePantalla, hmLate);
        }
    }

    /**
     * numCAxVARValue picks the key pair: 5 gives c5 and v5, both set to strCAValor. With -1, or a
     * null or empty value, the action is still tracked, but with an empty map.
     */
    public static void sendEvent(String strEvento, int numCAxVARValue, String strCAValor) {

        if (strEvento != null) {

            HashMap<String, Object> hmLate = new HashMap<>();

            if (strCAValor != null && -1 != numCAxVARValue && !strCAValor.isEmpty()) {
                hmLate.put("c" + numCAxVARValue, strCAValor);
                hmLate.put("v" + numCAxVARValue, strCAValor);
            }

            Analytics.trackAction(strEvento, hmLate);
        }
    }

    public static void sendEvent(String strEvento, HashMap<String, Object> hmCData) {
        if (strEvento != null && hmCData != null) {
            Analytics.trackAction(strEvento, hmCData);
        }
    }

    /**
     * Unlike sendSimpleScreen, this adds no fixed fields; hmCData is sent as given.
     */
    public static void sendCustomScreen(Context mObjContext, String strNombrePantalla, HashMap<String, Object> hmCData) {

        if (strNombrePantalla != null && hmCData != null) {

            // Aplico el formato de pantalla sobre el "nombre_pantalla"
            strNombrePantalla = String.format(mObjContext.getString(R.string.doraimon_pantalla), strNombrePantalla);


            Analytics.trackState(strNombrePantalla, hmCData);
        }
    }

    private static boolean isTablet(Context context) {
        // A null context counts as a phone.
        return (context != null && context.getResources().getBoolean(R.bool.device_tablet));
    }


}
