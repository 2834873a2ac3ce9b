/*
 * Robolectric tests that drive the app's bundled libraries against a local server: stream URL
 * resolution, the header-stamping HTTP client, analytics hits, view marks and the keep-watching
 * and podcast tables. Every test first assigns the shared host field through host(), which also
 * records how many requests and marks the server already holds. The server runs once for all
 * tests, so requests() and marks() slice off only what arrived since that snapshot. Asynchronous
 * results are caught in AtomicReference holders and polled with host.until under a timeout, and
 * the helpers at the end parse the server's logs into maps the assertions compare.
 */
package com.sytenex.radio;

import android.app.Activity;

import com.comscore.Analytics;
import com.comscore.streaming.ReducedRequirementsStreamingAnalytics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sytenex.radio.Database.Tables.KeepWatching;
import com.sytenex.radio.Database.Tables.PodcastDownloaded;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.Screen.MainScreen_;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Screen.NewsDetailScreen_;
import com.sytenex.radio.Screen.PlayerCore.VideoCore;
import com.sytenex.radio.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio.Utils.KeepWatchingUtils;
import com.sytenex.radio.Utils.PodcastUtils;
import com.sytenex.radio.Utils.StreamTagManagerUtils;
import com.sytenex.ztnr.custom.MediaClientError;
import com.sytenex.ztnr.encrypt.BlowFishEncrypt;
import com.sytenex.ztnr.impl.ZtnrClient;
import com.sytenex.ztnr.interfaces.Encrypt;
import com.sytenex.ztnr.interfaces.StreamUrlResolver;
import com.sytenex.ztnr.model.Asset;
import com.sytenex.ztnr.model.Consumer;
import com.sytenex.ztnr.model.ContentType;
import com.sytenex.ztnr.repository.ZtnrDateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import javax.xml.parsers.DocumentBuilderFactory;

import es.sytenex.headinfolib.impl.HeadInfoHttpClient;
import es.sytenex.headinfolib.interceptors.UserAgentInterceptor;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The bundled libraries as the app calls them. */
@RunWith(RobolectricTestRunner.class)
public class LibrariesTest {

    /**
     * Set by host() at the start of each test; every helper reads its server or app, so none may
     * run before a test has assigned it.
     */
    private Host host;
    /** What the server had received before the test (it runs once for all tests). */
    private int requestsBefore, marksBefore;

    // --- ztnr ----------------------------------------------------------------------------------------------------

    @Test
    public void ztnerUtilsResolvesAnEpisodeToItsMediaFileOnADeviceFarFromTheServersZone() throws Exception {
        // started() brings up the app side for tests that need screens or the network; the
        // database tests further down use host() alone.
        host = host().started();
        // The launched home activity serves as the context for ZtnerUtils and for the resolution
        // call.
        Activity home = host.start(MainScreen_.intent(host.app).get());
        ApiItem episode = Calls.getAudioItem("5001");
        AtomicReference<String> resolved = new AtomicReference<>();
        // The current default zone is saved so the finally block can put it back for the later
        // tests sharing this JVM.
        TimeZone zone = TimeZone.getDefault();
        // Moving the device to a zone far from the server's makes the resolver's clock handling
        // part of what the test checks.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // The listener writes the resolved URL, or the string "error", into resolved; the wait
            // below ends on either.
            ZtnerUtils.getInstance(home, listener(resolved)).resolveAudioUrl(home, episode, null, false);

            // This waits inside the try, so the zone is restored even when the ten-second poll
            // times out.
            assertTrue(host.until(() -> resolved.get() != null, 10000));
        } finally {
            TimeZone.setDefault(zone);
        }
        // An "error" value from onResolvingError fails this comparison rather than the wait.
        assertEquals("http://media.broadcaster.example/media/audio/5001.mp3", resolved.get());
    }

    @Test
    public void withTheServerDownTheTimeFailsAsATimezoneError() throws Exception {
        host = host().started();
        // With the server down, the time request fails before any token is built, and the expected
        // type shows that failure is reported as a time-zone error.
        host.serverDown();

        // resolveError casts the result, so a URL coming back instead of an error fails with a
        // ClassCastException.
        MediaClientError error = resolveError(new BlowFishEncrypt(), asset("5001", host.app.getString(R.string.defaultEndpoint)));

        assertEquals(MediaClientError.Type.TIMEZONE, error.mType);
    }

    @Test
    public void aTimeAnswerNotInTheServersFormatIsATimeZoneFormatError() throws Exception {
        host = host().started();

        // this endpoint has no time resource: its answer is not a "dd-MM-yyyy kk:mm:ss" time
        MediaClientError error = resolveError(new BlowFishEncrypt(), asset("5001", "http://api.radio.example"));

        assertEquals(MediaClientError.Type.TIMEZONE, error.mType);
        // Beyond the type, the message must be exactly the app's time_zone_format string, which
        // tells this case apart from the server-down case above.
        assertEquals(host.app.getString(R.string.time_zone_format), error.mMessage);
    }

    @Test
    public void aTokenMadeWithAnotherKeyIsRefusedAndAKeyAesCannotTakeIsAnEncryptError() throws Exception {
        host = host().started();
        String endpoint = host.app.getString(R.string.defaultEndpoint);

        // withKey encrypts with the wrong key, yet resolution still yields a URL (resolve casts to
        // String); only the stream server's answer reveals the bad token.
        String url = resolve(withKey("N0tTheRadioK3y!!"), asset("5001", endpoint));
        HttpURLConnection stream = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the 403 is the server's own answer to the token and not
        // that of some redirect target.
        stream.setInstanceFollowRedirects(false);
        assertEquals(403, stream.getResponseCode());
        // No Location header means the refused token was never redirected to a media file.
        assertNull(stream.getHeaderField("Location"));

        // With the key "short", encryption itself fails, and the resolver reports that as the
        // ENCRYPT type instead of returning a URL.
        assertEquals(MediaClientError.Type.ENCRYPT, resolveError(withKey("short"), asset("5001", endpoint)).mType);
    }

    // --- headinfolib ---------------------------------------------------------------------------------------------

    @Test
    public void headInfoStampsUserAgentAndReferer() throws Exception {
        host = host().started();
        AtomicReference<String> time = new AtomicReference<>();

        // The time client is built the same way resolution() builds it, so the headers checked
        // here are the ones the resolver sends.
        new ZtnrDateTime(new HeadInfoHttpClient(host.app, new UserAgentInterceptor())).getTimeZone(
                "http://www.broadcaster.example/comunes/hora/diahoracompleto.inc", new com.sytenex.ztnr.interfaces.DateTime.Callback() {
                    @Override
                    public void onSuccess(String response) {
                        time.set(response);
                    }

                    @Override
                    public void onError(String error) {
                        // Errors are stored with an "error " prefix so the wait ends and the regex
                        // assertion shows the failure text as its message.
                        time.set("error " + error);
                    }
                });

        assertTrue(host.until(() -> time.get() != null, 10000));
        // The answer must have the dd-MM-yyyy kk:mm:ss shape, for example "05-03-2024 14:07:09";
        // only the digit layout is checked.
        assertTrue(time.get(), time.get().matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        // last() takes the newest matching request since the test began and fails if there is
        // none.
        StandInServer.Request request = last("www.broadcaster.example", "/comunes/hora/diahoracompleto.inc");
        String version = host.app.getPackageManager().getPackageInfo(host.app.getPackageName(), 0).versionName;
        // The User-agent is the system http.agent value with "/RNE Radio ", the app's versionName
        // and " Android" appended.
        assertEquals(System.getProperty("http.agent") + "/RNE Radio " + version + " Android", request.headers.get("User-agent").get(0));
        // The Referer joins "Android_RNE Radio_", the versionName, "_" and the device model.
        assertEquals("Android_RNE Radio_" + version + "_" + android.os.Build.MODEL, request.headers.get("Referer").get(0));
    }

    // --- stats ---------------------------------------------------------------------------------------------------

    @Test
    public void aNewsScreenSendsAdobeTheDoraemonVariablesOfItsItem() throws Exception {
        host = host().started();
        ApiItem news = Calls.getNoticia("7001");

        host.start(NewsDetailScreen_.intent(host.app).mItem(news).get());

        // The hit is identified by its pageName, which is "rne:app:" followed by the item's title.
        assertTrue(host.until(() -> adobeHit("pageName", "rne:app:" + news.getTitle()) != null, 10000));
        Map<String, String> hit = adobeHit("pageName", "rne:app:" + news.getTitle());
        // The expected variables come from the server's XML for item 7001, read straight from the
        // URL.
        Map<String, String> doraemon = doraemon("http://www.broadcaster.example/drmn/stats/noticia/7001?app=App");
        assertEquals("7001", doraemon.get("eVar2"));
        int sent = 0;
        // Each non-empty variable must appear in the hit with the same value, and each empty one
        // must be absent, which is why the expected value becomes null.
        for (Map.Entry<String, String> var : doraemon.entrySet()) {
            // Adobe leaves out the variables that are empty (a news item has no programme)
            assertEquals(var.getKey(), var.getValue().isEmpty() ? null : var.getValue(), hit.get(var.getKey()));
            sent += var.getValue().isEmpty() ? 0 : 1;
        }
        // Exactly seven variables of the XML are non-empty and so sent.
        assertEquals(7, sent);
    }

    @Test
    public void playingAVideoSendsItsStartToAdobeAndItsContentPartToComScore() throws Exception {
        host = host().started();
        host.start(MainScreen_.intent(host.app).get());
        // the home settles: its station's live radio plays and its sections show
        assertTrue(host.until(() -> MediaScreen.AUDIO_SERVICE_BINDER != null
                && MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady() && host.find("La entrevista en vídeo") != null, 20000));
        // Only the identity of the metadata map is kept; the wait below uses != to detect a new
        // content part even if its contents match an earlier one.
        Map<String, String> before = comScorePart() == null ? null : comScorePart().getMetadata();

        host.click(host.find("La entrevista en vídeo"));

        // Both conditions must hold: a start hit for item 6001 and a ComScore part whose metadata
        // object differs from the one taken before the click.
        assertTrue(host.until(() -> adobeHit("id", "6001") != null && comScorePart() != null && comScorePart().getMetadata() != before, 20000));
        ApiItem video = Calls.getVideoItem("6001");
        Map<String, String> hit = adobeHit("id", "6001");
        assertEquals("AMACTION:start", hit.get("pev2"));
        assertEquals("video", hit.get("tipo"));
        assertEquals("false", hit.get("directo"));
        assertEquals(video.getTitle(), hit.get("titulo"));
        assertTrue(Analytics.isStarted());
        // The first configured client must carry the publisher id from the app's configuration.
        assertEquals("YOUR_COMSCORE_PUBLISHER_ID", Analytics.getConfiguration().getClients().get(0).getPublisherId());
        ReducedRequirementsStreamingAnalytics part = comScorePart();
        assertTrue(part.isPlaying());
        // 112 is the content type the app gives an on-demand video part; the live test below
        // expects 113.
        assertEquals(112, part.getContentType());
        assertEquals("20296420", part.getMetadata().get("c2"));
        assertEquals(video.getTitle(), part.getMetadata().get("ns_st_pr"));
    }

    @Test
    public void aLivesStreamTagsGoToComScoreAsALive() throws Exception {
        host = host().started();

        // No screen is started; the live video is tagged directly through StreamTagManagerUtils.
        StreamTagManagerUtils.playLiveVideo(host.app, "Radio 3 en directo", true, "Radio 3");

        // The part is matched by its ns_st_ep field, which must equal the given title.
        assertTrue(host.until(() -> comScorePart() != null && "Radio 3 en directo".equals(comScorePart().getMetadata().get("ns_st_ep")), 5000));
        assertEquals(113, comScorePart().getContentType());
    }

    // --- MarkCollector -------------------------------------------------------------------------------------------

    @Test
    public void theHomeFetchesItsActiveTagsAndPostsItsViewMark() throws Exception {
        host = host().started();

        host.start(MainScreen_.intent(host.app).get());

        // the view mark and the heartbeat are posted from their own threads, in either order
        assertTrue(host.until(() -> marks().stream().anyMatch(m -> m.contains("\"eventName\":\"View\"")), 10000));
        // The active-tags request must name this package and the Home view in its query.
        StandInServer.Request tags = last("marks.example", "/activetags");
        assertEquals("com.sytenex.radio", tags.param("app"));
        assertEquals("Home", tags.param("view"));
        // The first posted View mark is parsed as JSON for the field checks below.
        JsonObject posted = new JsonParser().parse(marks().stream().filter(m -> m.contains("\"eventName\":\"View\"")).findFirst().get()).getAsJsonObject();
        assertEquals("YOUR_MARKCOLLECTOR_INSTALLATION_ID", posted.get("datasetid").getAsString());
        JsonObject mark = posted.getAsJsonObject("mark");
        assertEquals("View", mark.getAsJsonObject("event").get("eventName").getAsString());
        assertEquals("1", mark.get("activeTagId").getAsString());
        assertEquals("Home", mark.get("viewName").getAsString());
        assertEquals("acme:app:radioapp:home", mark.get("cid").getAsString());
        // The session id must begin with the device id followed by "-".
        assertTrue(mark.get("sid").getAsString().startsWith(mark.get("did").getAsString() + "-"));
    }

    // --- database ------------------------------------------------------------------------------------------------

    @Test
    public void keepWatchingKeepsOneRowPerItemAndModeAndTheHomeListsTheNewestUnfinishedOfEachProgramme() {
        // host() without started(): only the database is used, so no server traffic is awaited.
        host = host();
        // Arguments run item id, programme id, an unused null, percent, position, watch date and
        // mode; the mode is the second key of getKeepWatching.
        long first = KeepWatchingUtils.insertOrUpdateKeepWatching("5001", "http://api.broadcaster.example/api/programas/4001", null, 30, 1000, 100, 1);
        KeepWatchingUtils.insertOrUpdateKeepWatching("5002", "4001", null, 50, 2000, 200, 1);
        KeepWatchingUtils.insertOrUpdateKeepWatching("5101", "4002", null, 20, 3000, 300, 1);
        KeepWatchingUtils.insertOrUpdateKeepWatching("5102", "4002", null, 95, 4000, 400, 1);
        KeepWatchingUtils.insertOrUpdateKeepWatching("5801", "4102", null, 90, 5000, 500, 1);
        // Same item 5001 and mode 1 as the first call, so the row is updated in place and its id
        // comes back again.
        long again = KeepWatchingUtils.insertOrUpdateKeepWatching("5001", "4001", null, 60, 6000, 600, 1);
        // Mode 0 with the same item makes a separate row with a new id.
        long otherMode = KeepWatchingUtils.insertOrUpdateKeepWatching("5001", "4001", null, 10, 7000, 50, 0);

        assertEquals(first, again);
        assertTrue(otherMode != first);
        KeepWatching audio = KeepWatchingUtils.getKeepWatching("5001", 1);
        assertEquals(60, audio.getPercent());
        assertEquals(6000, audio.getPosition());
        // The row holds the programme id from its latest update, "4001", not the URL given first.
        assertEquals("4001", audio.getProgramId());
        assertEquals(10, KeepWatchingUtils.getKeepWatching("5001", 0).getPercent());
        assertNull(KeepWatchingUtils.getKeepWatching("5003", 1));

        List<String> home = new ArrayList<>();
        for (KeepWatching row : KeepWatchingUtils.getHomeKeepWatching()) {
            home.add(row.getProgramId() + ":" + row.getItemId() + "@" + row.getWatchDate());
        }
        // Rows at 90% and 95% are left out and the rest kept: programme 4001 gives 5001 (date 600
        // beats 5002 at 200), programme 4002 gives 5101 (the newer 5102 is at 95%), programme 4102
        // gives nothing, and the rows come newest date first.
        assertEquals(List.of("4001:5001@600", "4002:5101@300"), home);
        assertEquals("5001", KeepWatchingUtils.getLastKeepWatchingByProgramId("4001").getItemId());
        // Null, because the only row of programme 4102 is at 90%.
        assertNull(KeepWatchingUtils.getLastKeepWatchingByProgramId("4102"));
    }

    @Test
    public void podcastRowsAreKeptWhileTheirFileIsThereAndPurgedWhenItIsGone() throws Exception {
        host = host();
        ApiItem kept = Calls.getAudioItem("5001");
        ApiItem gone = Calls.getAudioItem("5002");
        assertTrue(PodcastUtils.insertPodcastBatabaseItem(kept) > 0);
        assertTrue(PodcastUtils.insertPodcastBatabaseItem(gone) > 0);
        File folder = new File(PodcastUtils.getDownloadPodcastPath(host.app));
        // mkdirs returning true also asserts that the download folder did not exist before.
        assertTrue(folder.mkdirs());
        // Only item 5001 gets a file, so the check below must drop the row of 5002.
        assertTrue(new File(folder, "5001.mp3").createNewFile());

        PodcastUtils.checkExistenceOfPodcast(host.app);

        assertEquals(1, PodcastUtils.getAllPodcastDastabaseItem().size());
        PodcastDownloaded row = PodcastUtils.getPodcastDastabaseItem("5001");
        assertEquals(kept.getTitle(), row.getTitle());
        assertEquals((long) kept.getPublicationDateTimestamp(), row.getPublicationDateTimestamp());
        assertNull(PodcastUtils.getPodcastDastabaseItem("5002"));
        assertTrue(PodcastUtils.existPodcastDownloadedFileAndDatabase(host.app, "5001"));
        assertTrue(PodcastUtils.removePodcastDownloadedFile(host.app, "5001"));
        assertTrue(PodcastUtils.deletePodcastBatabaseItem("5001"));
        // A second delete returns false because no row is left.
        assertFalse(PodcastUtils.deletePodcastBatabaseItem("5001"));
        // An empty table comes back as null, not as an empty list.
        assertNull(PodcastUtils.getAllPodcastDastabaseItem());
    }

    // --- helpers -------------------------------------------------------------------------------------------------

    private Host host() {
        // Checked exceptions from building the host become IllegalStateException so tests need not
        // declare them.
        try {
            Host host = new Host();
            // The counts are taken before the test acts, so the subLists below begin at the first
            // request and mark of this test.
            requestsBefore = host.server.requests().size();
            marksBefore = host.server.marks().size();
            return host;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The requests and marks the server received during the test. */
    private List<StandInServer.Request> requests() {
        List<StandInServer.Request> all = host.server.requests();
        // The subList is a view over the server's list, made when called, so each poll sees what
        // has arrived by then.
        return all.subList(requestsBefore, all.size());
    }

    private List<String> marks() {
        List<String> all = host.server.marks();
        return all.subList(marksBefore, all.size());
    }

    private static Asset asset(String id, String endpoint) {
        // Every asset built here is an audio item for the same consumer; only the id and endpoint
        // vary.
        return new Asset(id, ContentType.AUDIO, Consumer.RNE_RADIO, endpoint);
    }

    /** BlowFishEncrypt with the given key in place of the consumer's. */
    private static Encrypt withKey(String key) {
        // Both methods ignore the consumerKey passed by the client and always use the key given to
        // withKey.
        return new Encrypt() {
            @Override
            public String encrypt(String text, String consumerKey) throws MediaClientError {
                return new BlowFishEncrypt().encrypt(text, key);
            }

            @Override
            public String decrypt(String text, String consumerKey) throws MediaClientError {
                return new BlowFishEncrypt().decrypt(text, key);
            }
        };
    }

    /** Resolves the asset with a ZtnrClient made as ZtnerUtils makes it (but for the Encrypt); the URL or an error. */
    private Object resolution(Encrypt encrypt, Asset asset) {
        // Holds either the URL String or the MediaClientError; whichever callback fires first ends
        // the wait.
        AtomicReference<Object> result = new AtomicReference<>();
        // Built as ZtnerUtils builds its client, but with the given Encrypt, so tests can swap the
        // key.
        new ZtnrClient(host.app, encrypt, new ZtnrDateTime(new HeadInfoHttpClient(host.app, new UserAgentInterceptor())))
                .resolve(asset, new StreamUrlResolver.Callback() {
                    @Override
                    public void onResolved(String url) {
                        result.set(url);
                    }

                    @Override
                    public void onResolvingError(MediaClientError error) {
                        result.set(error);
                    }
                });
        // Up to fifteen seconds are allowed, since resolution involves the time request and then
        // the token.
        assertTrue(host.until(() -> result.get() != null, 15000));
        return result.get();
    }

    private String resolve(Encrypt encrypt, Asset asset) {
        // Throws ClassCastException when resolution gives an error, which fails the test.
        return (String) resolution(encrypt, asset);
    }

    private MediaClientError resolveError(Encrypt encrypt, Asset asset) {
        return (MediaClientError) resolution(encrypt, asset);
    }

    private static ZtnerUtils.ZtnrListener listener(AtomicReference<String> resolved) {
        // Audio and video successes store the URL and errors store "error"; the playlist and cast
        // callbacks are left empty.
        return new ZtnerUtils.ZtnrListener() {
            @Override
            public void onAudioResolved(String url, ApiItem currentWhenOnline, List<ApiItem> items, boolean isLive, boolean isAutoStart) {
                resolved.set(url);
            }

            @Override
            public void onAudioPlaylistResolved(List<String> audioUrls, List<ApiItem> apiItems, boolean isLive) {
            }

            @Override
            public void onVideoResolved(String url) {
                resolved.set(url);
            }

            @Override
            public void onChromeCastVideoResolved(String url, VideoCore id, boolean isOnlineContent) {
            }

            @Override
            public void onResolvingError() {
                resolved.set("error");
            }
        };
    }

    private StandInServer.Request last(String hostName, String path) {
        // Every match overwrites found, so the last matching request wins.
        StandInServer.Request found = null;
        for (StandInServer.Request request : requests()) {
            if (request.host.equals(hostName) && request.path.equals(path)) {
                found = request;
            }
        }
        // Fails with the host and path as message when no such request arrived during the test.
        assertNotNull(hostName + path, found);
        return found;
    }

    /** The context data of the last Adobe hit received where the key has the value, or null. */
    private Map<String, String> adobeHit(String key, String value) {
        Map<String, String> found = null;
        for (StandInServer.Request request : requests()) {
            // Only POSTs to the metrics host under /b/ss/ count as hits.
            if (request.host.equals("metrics.broadcaster.example") && request.path.startsWith("/b/ss/")) {
                Map<String, String> hit = new LinkedHashMap<>();
                // The body is form-encoded: each pair is split at its first "=" and both sides are
                // URL-decoded, so "pageName=rne%3Aapp%3AX" gives pageName to "rne:app:X" and a
                // bare key gets "".
                for (String pair : request.body.split("&")) {
                    String[] kv = pair.split("=", 2);
                    hit.put(URLDecoder.decode(kv[0]), kv.length > 1 ? URLDecoder.decode(kv[1]) : "");
                }
                // Later matching hits replace earlier ones, so the newest hit with that value is
                // returned.
                if (value.equals(hit.get(key))) {
                    found = hit;
                }
            }
        }
        return found;
    }

    /** The variables of the server's Doraemon XML answer, by tag. */
    private static Map<String, String> doraemon(String url) throws Exception {
        Map<String, String> vars = new LinkedHashMap<>();
        // The XML is fetched and parsed straight from the URL by the DOM builder.
        Element stats = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(url).getDocumentElement();
        // Only the direct element children of the root become entries, each keyed by its tag with
        // its full text content as value.
        for (Node node = stats.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                vars.put(node.getNodeName(), node.getTextContent());
            }
        }
        return vars;
    }

    /** The streaming analytics last created, once a content part is played on it. */
    private static ReducedRequirementsStreamingAnalytics comScorePart() {
        ReducedRequirementsStreamingAnalytics part = ReducedRequirementsStreamingAnalytics.getLastCreated();
        // A part created but without metadata yet counts as absent, so waits keep polling until a
        // content part is actually set.
        return part != null && part.getMetadata() != null ? part : null;
    }
}
