/*
 * Builds event payloads and sends them through StatsManage. The screen name set by setScreenName
 * or sendScreenView is kept in a static field and added as "pantalla" to every event, so the
 * screen must be set before that screen's events are sent. The sendRFStats overloads differ only
 * in the extra keys they add on top of getItemData. putValue drops null values, so any key may be
 * missing from a payload.
 */
package com.sytenex.radio.Utils;

import android.content.Context;

import com.sytenex.estadisticaslib.R;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.Season;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.stats.StatsManage;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Envío de estadísticas de la app: vistas de pantalla (Adobe trackState, Doraemon para los contenidos)
 * y eventos de reproducción y de usuario (Adobe trackAction)
 */
public class StatsManagerUtils {

    // Marcas de usuario de MarkCollector activadas
    public static boolean IsUserTracker = true;

    // Última pantalla vista, se envía con cada evento
    private static String mScreenName;

    public static void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public static void sendScreenView(MediaScreen activity, String screen, ApiItem item) {
        mScreenName = screen;
        // Los contenidos (audio, video, noticia) se envían con sus datos de Doraemon
        int doraemonIndex = item != null ? Arrays.asList(activity.getResources().getStringArray(R.array.doraemon_resource))
                .indexOf(item.getContentType()) : -1;
        // Unlisted content types and screens with no item are sent as a plain screen view.
        if (doraemonIndex == -1) {
            StatsManage.sendSimpleScreen(activity, screen);
        } else if (StatsManage.bViewsEnabled) {
            StatsManage.sendDoraemonStat(item.getId(), screen, doraemonIndex, null);
        }
    }

    // favorito
    public static void sendRFStats(Context context, String event, ApiItem item) {
        StatsManage.sendEvent(event, getItemData(item, null));
    }

    // busqueda
    public static void sendRFStats(Context context, String text, String event) {
        HashMap<String, Object> data = getItemData(null, null);
        putValue(data, "texto", text);
        StatsManage.sendEvent(event, data);
    }

    // avisame, descarga, finreproduccion
    public static void sendRFStats(Context context, ApiItem item, Season season, int position, String event) {
        HashMap<String, Object> data = getItemData(item, season);
        // Milliseconds are turned into whole seconds by integer division, for example 90500
        // becomes "90".
        putValue(data, "posicion", String.valueOf(position / 1000));
        StatsManage.sendEvent(event, data);
    }

    // start, play, pause, 25, 50, 75, finish, avanzar10, retroceder10
    public static void sendRFStats(Context context, ApiItem item, Season season, String event, boolean live) {
        HashMap<String, Object> data = getItemData(item, season);
        // The live flag is sent as the string "true" or "false".
        putValue(data, "directo", String.valueOf(live));
        StatsManage.sendEvent(event, data);
    }

    // seeking, subtitulos
    public static void sendRFStats(Context context, ApiItem item, Season season, String event) {
        StatsManage.sendEvent(event, getItemData(item, season));
    }

    // Video en directo: start, play, pause, finreproduccion
    public static void sendRFStats(Context context, ApiItem item, String event, String url) {
        HashMap<String, Object> data = getItemData(item, null);
        // This overload always marks the event as live and adds the stream url.
        putValue(data, "directo", String.valueOf(true));
        putValue(data, "url", url);
        StatsManage.sendEvent(event, data);
    }

    /**
     * Common fields for every event; the item fields are added only when there is an item, and the
     * season title only when there is a season.
     */
    private static HashMap<String, Object> getItemData(ApiItem item, Season season) {
        HashMap<String, Object> data = new HashMap<>();
        putValue(data, "pantalla", mScreenName);
        if (item != null) {
            putValue(data, "id", item.getId());
            putValue(data, "titulo", item.getTitle());
            putValue(data, "tipo", item.getContentType());
            putValue(data, "tematica", item.getMainTopic());
        }
        if (season != null) {
            putValue(data, "temporada", season.getTitle());
        }
        return data;
    }

    private static void putValue(HashMap<String, Object> data, String key, String value) {
        // Skipping null values keeps nulls out of the map sent to StatsManage.
        if (value != null) {
            data.put(key, value);
        }
    }
}
