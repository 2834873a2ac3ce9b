package com.sytenex.radio;

import android.util.Base64;

import com.gigya.android.sdk.Gigya;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.DirectosExternos.DirectoExterno;
import com.sytenex.radio.ParseObjects.Enums.MediaType;
import com.sytenex.radio.ParseObjects.Estructura.Apartado;
import com.sytenex.radio.ParseObjects.Estructura.Emisora;
import com.sytenex.radio.ParseObjects.Estructura.Estructura;
import com.sytenex.radio.ParseObjects.Estructura.Opcion;
import com.sytenex.radio.ParseObjects.Estructura.Portada;
import com.sytenex.radio.ParseObjects.Estructura.Tematica;
import com.sytenex.radio.ParseObjects.Gigya.User;
import com.sytenex.radio.ParseObjects.NowAndNext.NowAndNextItem;
import com.sytenex.radio.ParseObjects.NowInLive.Emisione;
import com.sytenex.radio.ParseObjects.NowInLive.NowInLive;
import com.sytenex.radio.ParseObjects.Parrilla.DiaSemana;
import com.sytenex.radio.ParseObjects.Parrilla.Parrilla;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio.ParseObjects.RtveJson.Season;
import com.sytenex.radio.ParseObjects.Scraper.ScraperJson;
import com.sytenex.radio.ParseObjects.Search.SearchJsonItem;
import com.sytenex.radio.ParseObjects.Search.SearchParams;
import com.sytenex.radio.Utils.StringUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Network.Calls and the API it reads, each family of calls as its callers use it, and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {

    /**
     * Today's dates are taken in this zone, so the search date ranges and the minute-of-day check
     * use the Madrid day rather than the test machine's default zone.
     */
    private static final DateTimeZone MADRID = DateTimeZone.forID("Europe/Madrid");

    private Host host;
    private Estructura estructura;
    private Emisora rne;

    @Before
    public void start() throws Exception {
        host = new Host();
        estructura = Calls.getEstructura();
        // The first emisora is Radio Nacional, as the first test checks; other tests read its
        // parrilla, buscador and portada URLs.
        rne = estructura.getEmisoras().get(0);
    }

    @Test
    public void theEstructuraNamesTheStationsMenuAndFeeds() {
        List<String> stations = new ArrayList<>();
        for (Emisora emisora : estructura.getEmisoras()) {
            stations.add(emisora.getRadio().getRadioName());
        }
        assertEquals(List.of("Radio Nacional", "Radio 3"), stations);
        // The loop keeps the last option of tipo feed in the first bloque; with none, feed stays
        // null and getFeed throws.
        Opcion feed = null;
        for (Opcion opcion : estructura.getMenu().getBloques().get(0).getOpciones()) {
            feed = opcion.getTipo().equals("feed") ? opcion : feed;
        }
        assertEquals("http://api.broadcaster.example/api/noticias.json", feed.getFeed());
        assertEquals("http://api.broadcaster.example/api/parrilla/rne.json", rne.getParrilla());
        assertEquals(3, estructura.getTematicas().size());
        assertEquals("http://api.broadcaster.example/api/ahora.json", estructura.getAhora());
    }

    @Test
    public void aListComesPageByPageUpToItsLastPage() {
        // The second portada section's feed is the programmes list, so this relies on the order
        // the estructura gives.
        String programas = rne.getSeccionesPortada().get(1).getFeed();
        List<String> ids = new ArrayList<>();
        RtveJson page;
        int number = 0;
        // The pre-increment asks page 1 first, and the loop stops at the first page whose
        // hasMorePages is false, so number ends as the count of pages fetched: seven ids over two
        // pages.
        do {
            page = Calls.getRtveJson(programas, ++number);
            assertEquals(number, page.getPage().getNumber());
            for (ApiItem item : page.getItems()) {
                ids.add(item.getId());
            }
        } while (page.getPage().hasMorePages());

        assertEquals(List.of("4001", "4002", "4003", "4004", "4005", "4006", "4007"), ids);
        assertEquals(2, number);
        // Page 3 lies past the last one, yet the call still returns a page object, with no items
        // and no further pages, rather than null.
        RtveJson pastTheLast = Calls.getRtveJson(programas, 3);
        assertFalse(pastTheLast.hasItems());
        assertFalse(pastTheLast.getPage().hasMorePages());
    }

    @Test
    public void aProgrammeHasItsSeasonsWithTheirEpisodesInTheOrderAsked() {
        ApiItem program = Calls.getProgram("4001");
        assertEquals("Las mañanas de RNE", program.getTitle());

        List<Season> seasons = Calls.getProgramSeasons(program.getId());
        assertEquals(List.of("t40011", "t40012"), List.of(seasons.get(0).getId(), seasons.get(1).getId()));
        // The same season and page under two sort orders: desc gives the newest four and asc the
        // oldest four, and page 2 of desc is page 1 of asc reversed, because the season holds
        // eight items.
        RtveJson newest = Calls.getSeasonItems("4001", "t40012", 1, "multimedia_date_emission,desc");
        RtveJson oldest = Calls.getSeasonItems("4001", "t40012", 1, "multimedia_date_emission,asc");
        assertEquals(List.of("5001", "6001", "5002", "5003"), ids(newest));
        assertEquals(List.of("5006", "6002", "5005", "5004"), ids(oldest));
        assertEquals(List.of("5004", "5005", "6002", "5006"), ids(Calls.getSeasonItems("4001", "t40012", 2, "multimedia_date_emission,desc")));
        // The older season holds only two audios, 5007 and 5008.
        assertEquals(List.of("5007", "5008"), ids(Calls.getSeasonItems("4001", "t40011", 1, "multimedia_date_emission,desc")));
    }

    @Test
    public void aProgrammesSectionsAndOtherListsHoldItsOwnItems() {
        ApiItem program = Calls.getProgram("4001");

        // Programme items come four to a page; the two pages list 5001 to 5008 without the 6xxx
        // videos that the season lists mix in.
        assertEquals(List.of("5001", "5002", "5003", "5004"), ids(Calls.getProgramItems("4001", 1)));
        assertEquals(List.of("5005", "5006", "5007", "5008"), ids(Calls.getProgramItems("4001", 2)));
        List<ApiItem> sections = Calls.getProgramSections(program);
        assertEquals("Entrevistas", sections.get(0).getTitle());
        // The section is followed through its multimediasRef link with the generic getRtveJson,
        // and it mixes the video 6001 with audios.
        assertEquals(List.of("6001", "5002", "5004"), ids(Calls.getRtveJson(sections.get(0).getLinks().getMultimediasRef(), 1)));
        // The same section filtered by media type splits into its two audios and its one video,
        // which together are the three items above.
        assertEquals(List.of("5002", "5004"), ids(Calls.getOtherContentSectionItems("4001", "39981", 1, MediaType.RADIO)));
        assertEquals(List.of("6001"), ids(Calls.getOtherContentSectionItems("4001", "39981", 1, MediaType.TELEVISION)));
        // The multimedias list gives the programme's mixed items, here the same first page as the
        // newest season page.
        assertEquals(List.of("5001", "6001", "5002", "5003"), ids(Calls.getSectionMultimediaItems("4001", 1, "multimedias")));
        assertEquals(List.of("7001", "7002", "7003", "7004"), ids(Calls.getSectionNewsItems("4001", 1)));
        // The first apartado of the first portada section: its id and tipo select a list that
        // holds items from outside programme 4001, such as 5101 and 5701.
        Apartado masEscuchado = rne.getSeccionesPortada().get(0).getApartados().get(0);
        assertEquals(List.of("5101", "5001", "5002", "5701"), ids(Calls.getSectionItems(masEscuchado.getId(), masEscuchado.getTipo())));
    }

    @Test
    public void anItemComesByItsIdOrItsRef() {
        ApiItem audio = Calls.getAudioItem("5001");
        assertEquals("Primera hora", audio.getTitle());
        // An item carries refs rather than nested objects, so the programme and the subtitles are
        // fetched by following them.
        assertEquals("Las mañanas de RNE", Calls.getProgramInfo(audio.getProgramRef()).getTitle());
        ApiItem video = Calls.getVideoItem("6001");
        assertEquals("http://www.broadcaster.example/subtitulos/6001_es.srt", Calls.getSubtitles(video.getSubtitleRef()).getSrc());
        assertEquals("La entrevista de la mañana, en todos los formatos", Calls.getNoticia("7001").getTitle());
        assertEquals(5, Calls.getFotoGaleria("8100").getItems().size());
        // the player asks the code of a resolved video URL: 403 where the video is geo-blocked
        assertEquals(200, Calls.getCodeVideoResolved("http://media.broadcaster.example/media/video/6101.m3u8"));
        assertEquals(403, Calls.getCodeVideoResolved("http://media.broadcaster.example/media/video/6102.m3u8"));
    }

    @Test
    public void searchFindsProgrammesByStationAndContentsByTextDatesStationAndProgramme() {
        // The station's buscador returns its programmes as id and text pairs, seven for RNE; the
        // global buscador returns eleven.
        List<SearchJsonItem> rnePrograms = Calls.getSearchJsonItems(rne.getBuscador().getUrl());
        assertEquals(7, rnePrograms.size());
        assertEquals("4001", rnePrograms.get(0).getId());
        assertEquals("Las mañanas de RNE", rnePrograms.get(0).getText());
        assertEquals(11, Calls.getSearchJsonItems(estructura.getBuscadorGlobal()).size());

        // Both ends are relative to today and are passed through date(), so the range covers today
        // and the two days before.
        DateTime today = DateTime.now(MADRID);
        // The keyword is lowercased and then normalized before it goes into SearchParams; the raw
        // accented text is not what is sent.
        String keyword = StringUtils.normalize("Edición".toLowerCase());
        assertEquals(List.of("5101", "5102", "5103"), ids(Calls.searchContents(new SearchParams(keyword, "rne", "audios", date(today.minusDays(2)), date(today), 1))));
        // The same text and dates on the other station find nothing, because the station code
        // narrows the search.
        assertFalse(Calls.searchContents(new SearchParams(keyword, "r3", "audios", date(today.minusDays(2)), date(today), 1)).hasItems());
        // With the trailing true, the search runs within programme 4001 over the past year and
        // finds the older season's two audios.
        assertEquals(List.of("5007", "5008"), ids(Calls.searchBy(new SearchParams("temporada", "4001", "audios", date(today.minusYears(1)), date(today), 1, true))));

        Tematica informativos = estructura.getTematicas().get(0);
        // With the filter all, the four informativos programmes come in the server's order;
        // IN_EMISSION and OUT_EMISSION split them three and one, and E gives the same result as
        // OUT_EMISSION.
        assertEquals(List.of("4002", "4001", "4006", "4005"), ids(Calls.getProgramsThematicSearch(informativos.getUrl(), "all", 1)));
        assertEquals(List.of("4002", "4001", "4006"), ids(Calls.getProgramsThematicSearch(informativos.getUrl(), "IN_EMISSION", 1)));
        assertEquals(List.of("4005"), ids(Calls.getProgramsThematicSearch(informativos.getUrl(), "OUT_EMISSION", 1)));
        assertEquals(List.of("4005"), ids(Calls.getProgramsThematicSearch(informativos.getUrl(), "E", 1)));
    }

    @Test
    public void favouritesAreAddedListedAndDeletedForTheSignedInUserOnly() throws Exception {
        // A fresh uid for each run keeps favourites from earlier runs out of the lists, since the
        // server keeps them per uid.
        User user = user("calls-test-" + System.nanoTime(), Gigya.SIGNATURE_KEY);

        for (String id : List.of("4001", "4002", "4101", "4102", "4104")) {
            assertTrue(Calls.addFavorite(user, id));
        }
        assertTrue(Calls.delFavorite(user, "4002"));
        // 4002 is already gone, so the second delete answers false.
        assertFalse(Calls.delFavorite(user, "4002"));

        // The list comes back in the order the favourites were added, with 4002 left out.
        assertEquals(List.of("4001", "4101", "4102", "4104"), ids(Calls.getMyFavorites(user, 1, new ArrayList<>())));
        assertTrue(Calls.addFavorite(user, "4003"));
        // five favourites: the list runs over two pages, and comes whole
        assertEquals(List.of("4001", "4101", "4102", "4104", "4003"), ids(Calls.getMyFavorites(user, 1, new ArrayList<>())));

        // A signature made with another key does not verify: adding answers false, the list
        // answers null rather than empty, and the server stores nothing for that uid.
        User forged = user("calls-test-forged", "not-gigyas-key");
        assertFalse(Calls.addFavorite(forged, "4001"));
        assertNull(Calls.getMyFavorites(forged, 1, new ArrayList<>()));
        assertTrue(host.server.favorites("calls-test-forged").isEmpty());
    }

    @Test
    public void notificationOpensAndSubscriptionsAreCounted() {
        // The counts are read before the calls and compared after them, because the server's
        // records outlast a single test.
        int opens = host.server.notificationOpens().size();
        int subscriptions = host.server.subscriptionCount("subscribe", "android");

        assertTrue(Calls.sendOpenNotification("n-42", "11-12-2026 10:00:00", "push"));
        Calls.sendCountSubscribeNotification("subscribe", "android");

        List<String> all = host.server.notificationOpens();
        assertEquals(opens + 1, all.size());
        // If the NotificationId is missing, the assertion message shows the recorded body.
        assertTrue(all.get(opens), all.get(opens).contains("\"NotificationId\":\"n-42\""));
        assertEquals(subscriptions + 1, host.server.subscriptionCount("subscribe", "android"));
    }

    @Test
    public void timeScheduleAndWhatIsOnAirNow() {
        // on a device far from the server's zone
        DateTimeZone zone = DateTimeZone.getDefault();
        // The default zone is put back in finally, so a failure cannot leave New York as the zone
        // for later tests.
        DateTimeZone.setDefault(DateTimeZone.forID("America/New_York"));
        DateTime serverTime;
        try {
            serverTime = Calls.getDateTime();
        } finally {
            DateTimeZone.setDefault(zone);
        }
        // Only the instant is compared, within a minute of the machine clock, so the zone of the
        // returned DateTime does not matter.
        assertTrue(Math.abs(serverTime.getMillis() - System.currentTimeMillis()) < 60000);

        Parrilla parrilla = Calls.getParrilla(rne.getParrilla());
        assertEquals(7, parrilla.getDaysOfWeekList().size());
        for (DiaSemana day : parrilla.getDaysOfWeekList()) {
            assertFalse(day.getItems().isEmpty());
        }

        NowAndNextItem nowAndNext = Calls.getNowAndNext(rne.getPortada().get(0).getFeed());
        DateTime now = DateTime.now(MADRID);
        // The current programme must already have started in Madrid minutes of the day: at 10:30,
        // which is 630, a start of 600 passes and a start of 660 fails.
        assertTrue(nowAndNext.getProgramaActual().getStartHourInMinutes() <= now.getMinuteOfDay());
        assertNotNull(nowAndNext.getSiguientePrograma());

        NowInLive nowInLive = Calls.getNowInLive(estructura.getAhora());
        List<String> stations = new ArrayList<>();
        for (Emisione emisione : nowInLive.getEmisiones()) {
            stations.add(emisione.getId());
            assertFalse(emisione.getProgramas().getItems().isEmpty());
        }
        // The live emisiones come in station order, R1 then R3, each with at least one programme.
        assertEquals(List.of("R1", "R3"), stations);

        // The third portada entry of the second emisora carries the URL of the external directos.
        Portada otrosDirectosR3 = estructura.getEmisoras().get(1).getPortada().get(2);
        DirectoExterno directos = Calls.getDirectoExterno(otrosDirectosR3.getDirectosExternos());
        assertFalse(directos.getDirectos().isEmpty());
        ScraperJson portada = Calls.getScraperJson(rne.getSeccionesPortada().get(0).getFeed());
        assertEquals("Lo más escuchado", portada.getSections().get(0).getTitle());
        assertEquals(4, portada.getSections().get(0).getItems().size());
    }

    @Test
    public void withTheServerDownCallsAnswerNullFalseOrMinusOne() throws Exception {
        // The user is signed before the server goes down, because signing is local and needs no
        // server.
        User user = user("calls-test-down", Gigya.SIGNATURE_KEY);
        host.serverDown();

        // Each call reports the failure its own way: null where an object is fetched, false where
        // a boolean is returned, and -1 for the status code.
        assertNull(Calls.getEstructura());
        assertNull(Calls.getRtveJson(rne.getSeccionesPortada().get(1).getFeed(), 1));
        assertNull(Calls.getProgram("4001"));
        assertNull(Calls.getDateTime());
        assertFalse(Calls.addFavorite(user, "4001"));
        assertNull(Calls.getMyFavorites(user, 1, new ArrayList<>()));
        assertFalse(Calls.sendOpenNotification("n-43", "11-12-2026 10:00:00", "push"));
        assertEquals(-1, Calls.getCodeVideoResolved("http://media.broadcaster.example/media/video/6101.m3u8"));
    }

    @Test
    public void whatIsNotThereOrIsNotJsonComesAsNull() {
        // An unknown programme id comes back as null, not as an empty item.
        assertNull(Calls.getProgram("9999"));
        // an audio asked as a video is not found
        assertNull(Calls.getVideoItem("5001"));
        // r5 has no parrilla and no programmes list on the server, so both calls return null.
        assertNull(Calls.getParrilla("http://api.broadcaster.example/api/parrilla/r5.json"));
        assertNull(Calls.getRtveJson("http://api.broadcaster.example/api/emisoras/r5/programas.json", 1));

        // The subtitles URL serves an .srt file rather than JSON, and reading it as a list or as
        // search items gives null instead of throwing.
        String subtitles = Calls.getSubtitles(Calls.getVideoItem("6001").getSubtitleRef()).getSrc();
        assertNull(Calls.getRtveJson(subtitles));
        assertNull(Calls.getSearchJsonItems(subtitles));
    }

    // --- helpers -------------------------------------------------------------------------------------------------

    /** A user as FavoritesHelper makes it from Gigya's account info, signed with the given key. */
    private static User user(String uid, String key) throws Exception {
        // The timestamp is in seconds, not milliseconds; for uid u at second t the signed text is
        // t_u.
        long timestamp = System.currentTimeMillis() / 1000;
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        User user = new User();
        user.setUID(uid);
        // NO_WRAP leaves out the line breaks that Base64.DEFAULT inserts, so the signature is one
        // unbroken string.
        user.setUIDSignature(Base64.encodeToString(mac.doFinal((timestamp + "_" + uid).getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP));
        user.setUIDSignatureTimestamp(timestamp);
        return user;
    }

    private static String date(DateTime day) {
        // Search params take days with a two-digit day and month and a four-digit year.
        return day.toString("dd-MM-yyyy");
    }

    private static List<String> ids(RtveJson rtveJson) {
        return ids(rtveJson.getItems());
    }

    /**
     * The item order is kept, so each assertion checks both which items came back and their order;
     * a null list throws here, which is why null answers are checked directly.
     */
    private static List<String> ids(List<ApiItem> items) {
        List<String> ids = new ArrayList<>();
        for (ApiItem item : items) {
            ids.add(item.getId());
        }
        return ids;
    }
}
