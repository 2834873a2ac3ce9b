/*
 * Fetches JSON from the backend over HttpURLConnection and turns it into model objects with Gson,
 * plus a few plain-text, status-code and write calls. Every public method funnels into the private
 * request, either through get, which parses the body into the requested type, or through send,
 * which only reports whether a body came back. URLs are built by concatenation on API_URL or
 * SECURE_API_URL and then extended by param, so the order of param calls sets the order of the
 * query string. Failures never surface as exceptions: they become null, false or -1.
 */
package com.sytenex.radio.Network;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sytenex.radio.ParseObjects.DirectosExternos.DirectoExterno;
import com.sytenex.radio.ParseObjects.Enums.ContentType;
import com.sytenex.radio.ParseObjects.Enums.HttpStatus;
import com.sytenex.radio.ParseObjects.Estructura.Estructura;
import com.sytenex.radio.ParseObjects.Gigya.User;
import com.sytenex.radio.ParseObjects.Notifications.NotificationOpen;
import com.sytenex.radio.ParseObjects.NowAndNext.NowAndNextItem;
import com.sytenex.radio.ParseObjects.NowInLive.NowInLive;
import com.sytenex.radio.ParseObjects.Parrilla.Parrilla;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio.ParseObjects.RtveJson.Season;
import com.sytenex.radio.ParseObjects.Scraper.ScraperJson;
import com.sytenex.radio.ParseObjects.Search.SearchJsonItem;
import com.sytenex.radio.ParseObjects.Search.SearchParams;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Llamadas al backend: todas son síncronas (se llaman fuera del hilo de UI) y devuelven null/false si fallan
 */
public class Calls {

    private static final String ESTRUCTURA_URL = "http://api.radio.example/estructura.json";
    private static final String API_URL = "http://api.broadcaster.example/api/";
    // los favoritos llevan el usuario y su firma: van cifrados
    private static final String SECURE_API_URL = "https://api.broadcaster.example/api/";
    /**
     * Answers plain text, not JSON; only getDateTime reads it.
     */
    private static final String DIA_HORA_URL = "http://www.broadcaster.example/comunes/hora/diahoracompleto.inc";

    public static Estructura getEstructura() {
        return get(ESTRUCTURA_URL, Estructura.class);
    }

    public static RtveJson getRtveJson(String url) {
        return get(url, RtveJson.class);
    }

    /**
     * Adds page as a query parameter: "…/x.json" becomes "…/x.json?page=2", and a URL that already
     * has a query gets "&page=2" instead.
     */
    public static RtveJson getRtveJson(String url, int page) {
        return getRtveJson(param(url, "page", page));
    }

    public static ScraperJson getScraperJson(String url) {
        return get(url, ScraperJson.class);
    }

    public static NowAndNextItem getNowAndNext(String url) {
        return get(url, NowAndNextItem.class);
    }

    public static NowInLive getNowInLive(String url) {
        return get(url, NowInLive.class);
    }

    public static Parrilla getParrilla(String url) {
        return get(url, Parrilla.class);
    }

    public static DirectoExterno getDirectoExterno(String url) {
        return get(url, DirectoExterno.class);
    }

    public static List<SearchJsonItem> getSearchJsonItems(String url) {
        // The anonymous TypeToken subclass keeps the element type that erasure would drop, so Gson
        // builds SearchJsonItem objects rather than generic maps.
        return get(url, new TypeToken<List<SearchJsonItem>>() {}.getType());
    }

    public static ApiItem getProgram(String programId) {
        // Single-item endpoints answer with the usual RtveJson list and getFirstItem keeps only
        // its first entry, so a failed request, a failed parse or an empty list all give null.
        return getFirstItem(API_URL + "programas/" + programId + ".json");
    }

    public static ApiItem getProgramInfo(String url) {
        return getFirstItem(url);
    }

    public static ApiItem getAudioItem(String itemId) {
        return getFirstItem(API_URL + "audios/" + itemId + ".json");
    }

    public static ApiItem getVideoItem(String itemId) {
        return getFirstItem(API_URL + "videos/" + itemId + ".json");
    }

    public static ApiItem getNoticia(String id) {
        return getFirstItem(API_URL + "noticias/" + id + ".json");
    }

    // El subtitleRef de un video devuelve sus subtitulos: el src del item es el fichero .srt
    public static ApiItem getSubtitles(String subtitleRef) {
        return getFirstItem(subtitleRef);
    }

    public static RtveJson getFotoGaleria(String id) {
        return getRtveJson(API_URL + "fotogalerias/" + id + ".json");
    }

    public static List<Season> getProgramSeasons(String programId) {
        RtveJson rtveJson = getRtveJson(API_URL + "programas/" + programId + "/temporadas.json");
        // null means the request or the parse failed; otherwise the items are handed to
        // Season.newListFrom.
        return rtveJson == null ? null : Season.newListFrom(rtveJson.getItems());
    }

    // criteria: "multimedia_date_emission,asc" o "multimedia_date_emission,desc"
    public static RtveJson getSeasonItems(String programId, String seasonId, int page, String criteria) {
        // criteria is applied inside the argument and page last, so getSeasonItems("p", "s", 3,
        // "multimedia_date_emission,asc") requests
        // ".../programas/p/temporadas/s/multimedias.json?criteria=multimedia_date_emission%2Casc&page=3".
        return getRtveJson(param(API_URL + "programas/" + programId + "/temporadas/" + seasonId + "/multimedias.json", "criteria", criteria), page);
    }

    public static RtveJson getProgramItems(String programId, int page) {
        return getRtveJson(API_URL + "programas/" + programId + "/" + ContentType.ApiTypes.AUDIOS + ".json", page);
    }

    public static List<ApiItem> getProgramSections(ApiItem program) {
        // program must not be null, since its id is read directly.
        RtveJson rtveJson = getRtveJson(API_URL + "programas/" + program.getId() + "/secciones.json");
        return rtveJson == null ? null : rtveJson.getItems();
    }

    // typeId: tipo de multimedia (completos, fragmentos, avances, entrevistas: MultimediaTypeUtils)
    public static RtveJson getOtherContentSectionItems(String programId, String typeId, int page, int mediaType) {
        // mediaType picks the path segment through ContentType.getRtveApiContentTypeFrom, typeId
        // becomes the type parameter and page is appended after it.
        return getRtveJson(param(API_URL + "programas/" + programId + "/" + ContentType.getRtveApiContentTypeFrom(mediaType) + ".json", "type", typeId), page);
    }

    public static RtveJson getSectionMultimediaItems(String programId, int page, String apiType) {
        return getRtveJson(API_URL + "programas/" + programId + "/" + apiType + ".json", page);
    }

    public static RtveJson getSectionNewsItems(String programId, int page) {
        return getRtveJson(API_URL + "programas/" + programId + "/noticias.json", page);
    }

    public static RtveJson getSectionItems(String apartadoId, String tipo) {
        return getRtveJson(API_URL + "secciones/" + apartadoId + "/" + tipo + ".json");
    }

    // filter: "all", "IN_EMISSION", "OUT_EMISSION" o una letra
    public static RtveJson getProgramsThematicSearch(String url, String filter, int page) {
        return getRtveJson(param(url, "filter", filter), page);
    }

    // Busqueda de contenidos por texto y fechas (dd-MM-yyyy) en una emisora o en un programa
    public static RtveJson searchContents(SearchParams searchParams) {
        // Parameters go q, desde and hasta, then the optional emisora and programa, and page last
        // through getRtveJson(url, page). A null radioId or programId leaves its parameter out
        // entirely, while keyword and both dates are always sent.
        String url = API_URL + "busqueda/" + searchParams.contentType + ".json";
        url = param(param(param(url, "q", searchParams.keyword), "desde", searchParams.startDate), "hasta", searchParams.endDate);
        if (searchParams.radioId != null) {
            url = param(url, "emisora", searchParams.radioId);
        }
        if (searchParams.programId != null) {
            url = param(url, "programa", searchParams.programId);
        }
        return getRtveJson(url, searchParams.pageNumber);
    }

    public static RtveJson searchBy(SearchParams searchParams) {
        return searchContents(searchParams);
    }

    // Hora del servidor: llega sin zona, en hora de Madrid (como la lee ztnr); se devuelve en esa zona,
    // con la que se comparan las horas de la programacion
    public static DateTime getDateTime() {
        try {
            String dateTime = request("GET", DIA_HORA_URL, null);
            // request returns null on a non-2xx answer, so trim throws and the catch turns that
            // into null, as it does for text that does not match the pattern; in Joda patterns
            // "kk" is the 1 to 24 clock hour.
            return DateTimeFormat.forPattern("dd-MM-yyyy kk:mm:ss").withZone(DateTimeZone.forID("Europe/Madrid"))
                    .parseDateTime(dateTime.trim());
        } catch (Exception e) {
            return null;
        }
    }

    // Texto de un fichero (los subtitulos .srt de un video), o null si falla
    public static String getText(String url) {
        try {
            // null both for an exception and for a non-2xx answer, since request already returns
            // null then.
            return request("GET", url, null);
        } catch (Exception e) {
            return null;
        }
    }

    // Codigo HTTP de la url del video ya resuelta (403: bloqueo geografico)
    public static int getCodeVideoResolved(String url) {
        try {
            // A bare connection without the timeouts request sets; getResponseCode performs the
            // request, and any failure, such as an unreachable host, gives -1 instead of a status.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            connection.disconnect();
            return code;
        } catch (Exception e) {
            return -1;
        }
    }

    // Favoritos del usuario de Gigya: se acumulan todas las paginas a partir de page
    public static ArrayList<ApiItem> getMyFavorites(User user, int page, ArrayList<ApiItem> favorites) {
        // Recurses once per page while the answer says hasMorePages, adding each page's items to
        // the caller's list, which is both changed in place and returned. Starting at page 1 with
        // three pages, the items of pages 1, 2 and 3 end up in favorites in that order; a failure
        // on any page returns null, though items from earlier pages stay in the list.
        RtveJson rtveJson = getRtveJson(userParams(SECURE_API_URL + "favoritos.json", user), page);
        if (rtveJson == null) {
            return null;
        }
        favorites.addAll(rtveJson.getItems());
        return rtveJson.getPage() != null && rtveJson.getPage().hasMorePages() ? getMyFavorites(user, page + 1, favorites) : favorites;
    }

    public static boolean addFavorite(User user, String remoteId) {
        // The empty body, unlike null, makes request open an output stream and send the JSON
        // content type, so the POST goes out with a zero-length body; DELETE passes null and sends
        // no body at all.
        return send("POST", userParams(SECURE_API_URL + "favoritos/" + remoteId + ".json", user), "");
    }

    public static boolean delFavorite(User user, String remoteId) {
        return send("DELETE", userParams(SECURE_API_URL + "favoritos/" + remoteId + ".json", user), null);
    }

    public static Boolean sendOpenNotification(String notificationId, String backendSendDate, String source) {
        String json = new Gson().toJson(new NotificationOpen(notificationId, backendSendDate, source));
        // The boolean from send is boxed, so this Boolean is never null.
        return send("POST", API_URL + "notificaciones/aperturas.json", json);
    }

    // intentType: "subscribe" o "unsubscribe"
    public static void sendCountSubscribeNotification(String intentType, String platform) {
        JsonObject json = new JsonObject();
        json.addProperty("type", intentType);
        json.addProperty("platform", platform);
        // The result is discarded, so a count that fails to arrive is dropped without notice.
        send("POST", API_URL + "notificaciones/suscripciones.json", json.toString());
    }

    private static ApiItem getFirstItem(String url) {
        RtveJson rtveJson = getRtveJson(url);
        // hasItems is checked before get(0), so an empty list gives null rather than an
        // IndexOutOfBoundsException.
        return rtveJson != null && rtveJson.hasItems() ? rtveJson.getItems().get(0) : null;
    }

    private static String param(String url, String name, Object value) {
        // Uri.encode escapes the value (a comma becomes %2C); the separator is "?" when the URL
        // has none yet and "&" after, so "a.json" becomes "a.json?q=x" and then
        // "a.json?q=x&page=1".
        return url + (url.contains("?") ? "&" : "?") + name + "=" + Uri.encode(String.valueOf(value));
    }

    private static String userParams(String url, User user) {
        // user must not be null; uid, signature and timestamp are appended in that order after any
        // query already present.
        return param(param(param(url, "uid", user.getUID()), "signature", user.getUIDSignature()), "timestamp", user.getUIDSignatureTimestamp());
    }

    private static <T> T get(String url, Type type) {
        try {
            String json = request("GET", url, null);
            // T is fixed by the caller's return type; a null body skips Gson, and Gson's parse
            // exceptions fall into the catch, so every failure ends as null.
            return json == null ? null : new Gson().<T>fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean send(String method, String url, String json) {
        try {
            // Success means a 2xx status whose body could be read; what the body says is ignored.
            return request(method, url, json) != null;
        } catch (Exception e) {
            return false;
        }
    }

    // Cuerpo de la respuesta, o null si no es 2xx
    private static String request(String method, String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connect and read timeouts of 6 and 20 seconds; a stalled server ends in a
            // SocketTimeoutException, an IOException the callers catch.
            connection.setConnectTimeout(6000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod(method);
            if (json != null) {
                // setDoOutput must come before getOutputStream, and the body is written and closed
                // before getResponseCode, which sends the request and reads the status.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(json.getBytes("UTF-8"));
                out.close();
            }
            // A status from HttpStatus.OK up to but not including HttpStatus.MULTIPLE_CHOICES
            // counts as success; any other returns null without reading the body.
            if (connection.getResponseCode() < HttpStatus.OK || connection.getResponseCode() >= HttpStatus.MULTIPLE_CHOICES) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies the stream in 8192-byte chunks until read returns -1, then decodes the whole
            // body as UTF-8 at once, so a multi-byte character split across two chunks stays
            // intact.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs on both the normal and the exceptional path, so each call releases its
            // connection.
            connection.disconnect();
        }
    }
}
