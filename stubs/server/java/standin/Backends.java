// Part of the stand-in server: the computed answers of each host (the rest are its data files by path).
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.StandInServer.Request;
import standin.StandInServer.Response;

class Backends {

    /** How far a ztnr token's time may be from the server's time. */
    static final long TOKEN_WINDOW_MILLIS = 5 * 60 * 1000;

    private static final Pattern ZTNR = Pattern.compile("/ztnr/consumer/([^/]+)/(audio|video)/(.+)");
    private static final Pattern MEDIA = Pattern.compile("/media/(audio|video|live)/([^/.]+)\\.(mp3|m3u8)");
    private static final Pattern STATS = Pattern.compile("/drmn/stats/(audio|video|noticia)/([^/]+)");
    private static final Pattern AUDIO_IMAGE = Pattern.compile("/a/([^/.]+)(\\.jpg)?");
    static void register(StandInServer server) throws IOException {
        Properties consumers = properties(new File(server.data(), "ztnr/consumers.properties"));
        Api api = new Api(server);
        byte[] audioImage = Files.readAllBytes(new File(server.data(), "img.images.example/audio.png").toPath());
        server.on("api.broadcaster.example", api::handle);
        server.on("api.radio.example", api::handle);
        server.on("audio-feeds.example", api::handle);
        server.on("www.broadcaster.example", request -> {
            if (request.path.equals("/comunes/hora/diahoracompleto.inc")) {
                return Response.text(200, "text/plain", DateTimeFormatter.ofPattern("dd-MM-yyyy kk:mm:ss", Locale.US).format(ZonedDateTime.now(Api.MADRID)));
            }
            Matcher stats = STATS.matcher(request.path);
            if (stats.matches()) {
                JsonObject item = api.catalogue().get(stats.group(2));
                return item != null && stats.group(1).equals(Api.text(item, "contentType"))
                        ? Response.text(200, "text/xml; charset=utf-8", doraemonStats(item, request.param("app"))) : Response.status(404);
            }
            Matcher ztnr = ZTNR.matcher(request.path);
            return ztnr.matches() ? streamUrl(consumers, ztnr.group(1), ztnr.group(2), ztnr.group(3)) : null;
        });
        server.on("marks.example", request -> marks(server, api, request));
        server.on("metrics.broadcaster.example", Backends::adobe);
        server.on("api.twitter.example", request -> tweets(api, request));
        server.on("media.broadcaster.example", request -> {
            Matcher media = MEDIA.matcher(request.path);
            if (!media.matches()) {
                return null;
            }
            if (new File(server.data(), "ztnr/geoblocked/" + media.group(2)).exists()) {
                return Response.status(403);
            }
            return media.group(3).equals("mp3") ? new Response(200, "audio/mpeg", audio(media.group(2)))
                    : Response.text(200, "application/x-mpegURL", "#EXTM3U\n#EXTINF:10,\n" + media.group(2) + "-0.ts\n");
        });
        // the image of a catalogue audio by its id (the app asks for /a/<id>, the catalogue names /a/<id>.jpg)
        server.on("img.images.example", request -> {
            Matcher image = AUDIO_IMAGE.matcher(request.path);
            return image.matches() && api.catalogue().get(image.group(1)) != null ? new Response(200, "image/png", audioImage) : null;
        });
    }

    /**
     * MarkCollector: POST /mark records a {"datasetid", "mark"} body; GET /activetags?app=&view= answers the view's
     * active tags from data/marks.example/activetags/<app>.json ({"<view>": [tags], "*": [tags of every other view]}).
     */
    static Response marks(StandInServer server, Api api, Request request) throws Exception {
        if (request.path.equals("/mark") && request.method.equals("POST")) {
            JsonObject mark = Api.object(request.body);
            if (mark == null || !mark.has("datasetid") || !mark.has("mark")) {
                return Response.status(400);
            }
            server.marks.add(request.body);
            return Response.status(200);
        }
        if (request.path.equals("/activetags") && request.param("app") != null && request.param("view") != null) {
            JsonElement tags = api.read("marks.example", "/activetags/" + request.param("app") + ".json");
            if (tags == null) {
                return Response.status(404);
            }
            JsonObject views = tags.getAsJsonObject();
            return Api.json(views.has(request.param("view")) ? views.get(request.param("view")) : views.get("*"));
        }
        return Response.status(404);
    }

    /** Adobe Analytics: /id gives a new visitor id ({"id": "<16 hex>-<16 hex>"}), /b/ss/<rsids>/... takes the hits. */
    static Response adobe(Request request) {
        if (request.path.equals("/id")) {
            JsonObject id = new JsonObject();
            id.addProperty("id", String.format("%016X-%016X", new Random().nextLong(), new Random().nextLong()));
            return Api.json(id);
        }
        return request.path.startsWith("/b/ss/") ? Response.status(200) : Response.status(404);
    }

    /** Doraemon: the Adobe variables of a content, from its catalogue item. */
    static String doraemonStats(JsonObject item, String app) {
        JsonObject info = item.has("programInfo") ? item.getAsJsonObject("programInfo") : new JsonObject();
        List<String> topics = new ArrayList<>();
        if (item.has("topicsName")) {
            for (JsonElement topic : item.getAsJsonArray("topicsName")) {
                topics.add(topic.getAsString());
            }
        }
        String[][] vars = {
                {"eVar1", Api.text(item, "contentType")}, {"eVar2", Api.text(item, "id")}, {"eVar3", Api.text(item, "title")},
                {"eVar4", Api.text(info, "title")}, {"eVar5", Api.text(info, "channelPermalink")},
                {"eVar6", Api.text(item, "mainCategory")}, {"eVar7", Api.text(item, "publicationDate")}, {"eVar8", app == null ? "" : app},
                {"hier1", String.join("|", "rtve", Api.text(info, "channelPermalink"), Api.text(info, "title"), Api.text(item, "title"))},
                {"list1", String.join(",", topics)}};
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><stats>");
        for (String[] var : vars) {
            xml.append('<').append(var[0]).append('>').append(var[1].replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</").append(var[0]).append('>');
        }
        return xml.append("</stats>").toString();
    }

    /**
     * Twitter API: user_timeline.json?screen_name= (the user's tweets, newest first) and show.json?id= (one tweet),
     * from data/api.twitter.example/tweets.json.
     */
    static Response tweets(Api api, Request request) throws Exception {
        JsonArray tweets = api.read("api.twitter.example", "/tweets.json").getAsJsonArray();
        // Twitter's v1.1 statuses endpoints need an OAuth-signed request and answer 401 without
        // one; this stub reads no Authorization header and answers any caller from the data file.
        if (request.path.equals("/1.1/statuses/user_timeline.json") && request.param("screen_name") != null) {
            List<JsonObject> timeline = new ArrayList<>();
            for (JsonElement tweet : tweets) {
                if (request.param("screen_name").equalsIgnoreCase(Api.text(tweet.getAsJsonObject().getAsJsonObject("user"), "screen_name"))) {
                    timeline.add(tweet.getAsJsonObject());
                }
            }
            // Twitter's user_timeline gives at most 20 tweets unless count asks for more (up to
            // 200); this stub ignores count and returns every tweet of the user in the data file,
            // newest (highest id) first.
            timeline.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
            JsonArray answer = new JsonArray();
            timeline.forEach(answer::add);
            return timeline.isEmpty() ? Response.status(404) : Api.json(answer);
        }
        if (request.path.equals("/1.1/statuses/show.json") && request.param("id") != null) {
            for (JsonElement tweet : tweets) {
                if (request.param("id").equals(Api.text(tweet.getAsJsonObject(), "id"))) {
                    return Api.json(tweet);
                }
            }
        }
        return Response.status(404);
    }

    /** ztnr: the token is the consumer-key encryption of "<id>_<language>_<millis>"; a valid one redirects to the media. */
    static Response streamUrl(Properties consumers, String consumer, String type, String token) {
        String key = consumers.getProperty(consumer);
        if (key == null) {
            return Response.status(401);
        }
        String[] parts;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "AES"), new IvParameterSpec(new byte[16]));
            parts = new String(cipher.doFinal(Base64.getDecoder().decode(token)), StandardCharsets.UTF_8).split("_");
        } catch (Exception e) {
            return Response.status(403);
        }
        if (parts.length != 3 || Math.abs(System.currentTimeMillis() - Long.parseLong(parts[2])) > TOKEN_WINDOW_MILLIS) {
            return Response.status(403);
        }
        String media = type.equals("video") ? "video/" + parts[0] + ".m3u8" : "audio/" + parts[0] + ".mp3";
        return Response.status(302).header("Location", "http://media.broadcaster.example/media/" + media);
    }

    /** A small media file: an ID3 tag naming the asset, then silent MPEG frames. */
    static byte[] audio(String id) {
        byte[] title = id.getBytes(StandardCharsets.UTF_8);
        byte[] file = new byte[16 * 1024];
        System.arraycopy("ID3".getBytes(StandardCharsets.US_ASCII), 0, file, 0, 3);
        System.arraycopy(title, 0, file, 10, Math.min(title.length, 100));
        for (int i = 128; i + 1 < file.length; i += 418) {
            file[i] = (byte) 0xFF;
            file[i + 1] = (byte) 0xFB;
        }
        return file;
    }

    static Properties properties(File file) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        return properties;
    }
}
