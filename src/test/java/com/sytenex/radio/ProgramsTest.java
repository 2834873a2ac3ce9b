/*
 * Drives the programme screens under Robolectric through the Host helper. Each test opens the home
 * or a programme's detail, waits on conditions with host.until and acts with taps. It then checks
 * visible texts, started intents, player state or the requests the Host's server logged. detail()
 * is the common entry: it starts a fresh Host, notes in firstRequest how many requests the server
 * already holds, and opens the detail for a programme fetched with Calls.getProgram. pages() reads
 * only the requests made after that mark, so the paging checks ignore whatever the app asked for
 * while starting. The other helpers count list items, type search keywords, fake a Wi-Fi network
 * and collect a dialog's text fields.
 */
package com.sytenex.radio;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.Screen.ContentsScreen_;
import com.sytenex.radio.Screen.MainScreen_;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Screen.MultimediaInfoScreen_;
import com.sytenex.radio.Screen.NewsDetailScreen_;
import com.sytenex.radio.Screen.ProgramDetailScreen_;
import com.sytenex.radio.Screen.ProgramDetailSearchScreen_;
import com.sytenex.radio.Screen.ProgramInfoScreen_;
import com.sytenex.radio.Screen.SearchResultScreen_;
import com.sytenex.radio.Screen.SeasonSelectorScreen_;
import com.sytenex.radio.Utils.KeepWatchingUtils;
import com.sytenex.radio.Utils.PodcastUtils;
import com.sytenex.radio.Widgets.SearchOption;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import standin.StandInServer.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A programme's detail, its info sheet, seasons, contents, news and the search inside it. */
@RunWith(RobolectricTestRunner.class)
public class ProgramsTest {

    /**
     * Each test assigns a new Host, through detail() or directly, before it uses one.
     */
    private Host host;
    /**
     * Size of the server's request log just before detail() opens the screen; pages() skips
     * everything before it. It stays 0 in tests that never call detail(), and none of those call
     * pages().
     */
    private int firstRequest;

    // --- programme detail --------------------------------------------------------------------------------------

    @Test
    public void programmeOfTheHomeOpensItsDetailWithTheCurrentSeasonsEpisodesPaged() throws Exception {
        host = new Host().started();
        host.start(MainScreen_.intent(host.app).get());
        // Texts load asynchronously, so every tap waits for its target first; the boolean from
        // host.until is asserted, so a timeout fails the test at the step that stalled.
        assertTrue(host.until(() -> host.find("Programas") != null, 10000));
        host.click(host.find("Programas"));
        assertTrue(host.until(() -> host.find("Las mañanas") != null, 10000));

        host.click(host.find("Las mañanas"));

        // The wait is for both the screen type and a count of 8, because the detail opens before
        // its episode list fills; 8 is the item count the list holds after its first load.
        assertTrue(host.until(() -> host.top() instanceof ProgramDetailScreen_ && episodes() == 8, 10000));
        // texts() returns visible texts in screen order, so index 0 is the programme's title and
        // index 1 the episode shown in the header.
        List<String> texts = host.texts();
        assertEquals("Las mañanas de RNE", texts.get(0));
        assertEquals("Primera hora", texts.get(1));
        assertTrue(texts.contains("Las mañanas de RNE - Temporada actual"));
    }

    @Test
    public void episodeButtonsShowPlayShareAndDownloadThatEpisode() throws Exception {
        detail("4001");
        RecyclerView list = (RecyclerView) host.find(R.id.rv_details_season_videos);

        // Tapping the lower part of the second row rather than its image makes that episode the
        // one in the header, so the text at index 1 becomes its title.
        host.click(list.getLayoutManager().findViewByPosition(1).findViewById(R.id.v_season_bottom_container));
        assertEquals("La entrevista en vídeo", host.texts().get(1));

        // The first row's image plays its episode; the id is read from the audio service binder,
        // which is static on MediaScreen and so reachable from the test.
        View first = list.getLayoutManager().findViewByPosition(0);
        host.click(first.findViewById(R.id.img_season_item));
        assertTrue(host.until(() -> host.texts().contains("Las mañanas de RNE - Primera hora"), 10000));
        assertEquals("5001", MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem().getId());

        first.findViewById(R.id.podcast_share).performClick();
        // The app starts a chooser, so the ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT; the shared text is the episode's page, built from its id.
        Intent share = shadowOf(host.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://www.broadcaster.example/a/5001/", share.getStringExtra(Intent.EXTRA_TEXT));

        // Wi-Fi and the storage permission are both set before the tap; the wait then lasts until
        // the file and its database record exist for episode 5001.
        onWifi();
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.click(first.findViewById(R.id.podcast_download));
        assertTrue(host.until(() -> PodcastUtils.existPodcastDownloadedFileAndDatabase(host.app, "5001"), 10000));
        // A short run lets the list rebind after the download, and the row is fetched again
        // because the first view may have been rebound; delete then shows and download hides.
        host.run(200);
        View downloaded = list.getLayoutManager().findViewByPosition(0);
        assertEquals(View.VISIBLE, downloaded.findViewById(R.id.podcast_delete).getVisibility());
        assertEquals(View.GONE, downloaded.findViewById(R.id.podcast_download).getVisibility());
    }

    @Test
    public void favouriteButtonAddsTheProgrammeToTheSignedInUsersFavourites() throws Exception {
        host = new Host().started();
        host.start(MainScreen_.intent(host.app).get());
        assertTrue(host.until(() -> host.find(R.id.toggle) != null, 10000));
        // The drawer is also opened directly and without animation, so the profile header can be
        // tapped at once.
        host.click(host.find(R.id.toggle));
        ((DrawerLayout) host.top().findViewById(R.id.drawer)).openDrawer(GravityCompat.START, false);
        host.click(host.find(R.id.profile_user));
        // editTexts walks the dialog's views depth-first in child order, so index 0 is the email
        // field and index 1 the password field of this sign-in form.
        List<EditText> fields = editTexts(host.dialog().getWindow().getDecorView());
        fields.get(0).setText("oyente.programas@example.com");
        fields.get(1).setText("clave");
        host.click(host.find("Iniciar sesión"));
        // After sign-in the detail is opened straight from the programme object; the favourite
        // button is awaited enabled before the tap.
        host.start(ProgramDetailScreen_.intent(host.app).mProgram(Calls.getProgram("4001")).get());
        assertTrue(host.until(() -> host.top().findViewById(R.id.details_fav_button).isEnabled(), 10000));

        host.click(host.find(R.id.details_fav_button));

        String removeFavourite = host.app.getString(R.string.remove_favorite);
        // Success shows as the button's content description turning into the remove-favourite
        // text.
        assertTrue(host.until(() -> removeFavourite.equals(host.top().findViewById(R.id.details_fav_button).getContentDescription()), 10000));
        // The uid is a name-based UUID of the email's UTF-8 bytes with its dashes removed, so the
        // 36-character UUID becomes a 32-character hex string; the server's favourites for that
        // uid must hold the programme id.
        String uid = UUID.nameUUIDFromBytes("oyente.programas@example.com".getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        assertTrue(host.server.favorites(uid).contains("4001"));
    }

    @Test
    public void webAndShareButtonsOpenTheProgrammesPageAndShareTheEpisode() throws Exception {
        detail("4001");
        // Registers a browser activity for ACTION_VIEW in Robolectric's package manager, so the
        // web button's intent has an activity to resolve to in the test.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW), browser);

        // performClick fires the listener at once; this intent is read directly, not through a
        // chooser, and carries the programme's page in its data.
        host.find(R.id.img_details_web).performClick();
        Intent web = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.broadcaster.example/radio/las-mananas-de-rne/", web.getDataString());

        host.find(R.id.img_details_share).performClick();
        // The header's share also goes through a chooser; its subject is the title of the episode
        // shown at index 1 of the header.
        Intent share = shadowOf(host.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Primera hora", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void playButtonResumesTheLastEpisodeKeptListening() throws Exception {
        // as the audio player leaves it after two minutes of "Conversaciones en la radio"
        KeepWatchingUtils.insertOrUpdateKeepWatching("5004", "http://api.broadcaster.example/api/programas/4001", null, 40, 120000, DateTime.now().getMillis(), 1);
        // The header opens on the kept episode rather than on the first one of the list.
        detail("4001");
        assertEquals("Conversaciones en la radio", host.texts().get(1));

        host.click(host.find(R.id.img_details_player_play_button));

        // Resuming is proven by the player's position reaching the stored 120000 ms, where a fresh
        // start would sit near 0. The audio item is checked non-null first, so the condition can
        // be polled before anything is loaded.
        assertTrue(host.until(() -> MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem() != null
                && MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition() >= 120000, 10000));
        assertEquals("5004", MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem().getId());
    }

    @Test
    public void programmeWithoutSeasonsListsItsEpisodesPagedToTheLastPage() throws Exception {
        detail("4002");
        // The 5 episodes arrive over two requests to the episodes path, pages 1 and 2; the extra
        // 500 ms lets any further page request happen, so the assertion below would see it.
        assertTrue(host.until(() -> episodes() == 5, 10000));
        host.run(500);

        // No season selector is built for a programme without seasons, so find() returns null.
        assertNull(host.find(R.id.tv_details_season_selector));
        assertEquals("Edición de las 20:00", host.texts().get(1));
        assertEquals(List.of("1", "2"), pages("/api/programas/4002/audios.json", null));
    }

    @Test
    public void theEpisodeKeptListeningOnTheSecondPageLoadsEachPageOnce() throws Exception {
        // Episode 5105 sits on the second page of this programme, so the detail must load page 2
        // to show it. pages() then checks that finding it and the list's own paging did not ask
        // for either page twice.
        KeepWatchingUtils.insertOrUpdateKeepWatching("5105", "http://api.broadcaster.example/api/programas/4002", null, 40, 120000, DateTime.now().getMillis(), 1);
        detail("4002");
        host.run(500);

        assertEquals(5, episodes());
        assertEquals(List.of("1", "2"), pages("/api/programas/4002/audios.json", null));
    }

    @Test
    public void anotherProgrammeHandedToTheOpenDetailShowsThatProgramme() throws Exception {
        detail("4001");

        // the detail is singleTop: the one on top takes the new programme
        host.start(ProgramDetailScreen_.intent(host.app).mProgram(Calls.getProgram("4002")).flags(Intent.FLAG_ACTIVITY_SINGLE_TOP).get());

        // The top activity is the same singleTop instance, so its mProgram field is read to
        // confirm the switch, together with the new programme's 5 episodes.
        assertTrue(host.until(() -> "4002".equals(((ProgramDetailScreen_) host.top()).mProgram.getId()) && episodes() == 5, 10000));
        assertEquals("Edición de las 20:00", host.texts().get(1));
        // Reusing the list for the second programme must leave exactly one item decoration; if
        // each load added its own, the count would be 2.
        assertEquals(1, ((RecyclerView) host.find(R.id.rv_details_season_videos)).getItemDecorationCount());
    }

    // --- info sheet --------------------------------------------------------------------------------------------

    @Test
    public void infoButtonOpensTheProgrammeInfoSheet() throws Exception {
        detail("4001");

        host.click(host.find(R.id.img_details_info));

        // The info sheet is asserted right after the tap, with no wait; its texts are, in order,
        // the favourite label, the short title and the description.
        assertTrue(host.top() instanceof ProgramInfoScreen_);
        assertEquals(List.of("Favorito", "Las mañanas", "Las mañanas de RNE, con Íñigo Alfonso. Las mañanas de RNE es un programa de Radio Nacional presentado por Íñigo Alfonso."), host.texts());
    }

    // --- seasons -----------------------------------------------------------------------------------------------

    @Test
    public void seasonChoiceReloadsTheEpisodesOfThatSeason() throws Exception {
        detail("4001");

        // The season selector is a screen of its own; choosing a season returns to the detail,
        // which is awaited with that season's name in the row texts.
        host.click(host.find(R.id.tv_details_season_selector));
        assertTrue(host.top() instanceof SeasonSelectorScreen_);
        host.click(host.find("Temporada anterior"));

        assertTrue(host.until(() -> host.top() instanceof ProgramDetailScreen_ && host.texts().contains("Las mañanas de RNE - Temporada anterior"), 10000));
        // The earlier season has 2 episodes; the header shows one of them and the other is in the
        // list.
        assertTrue(host.until(() -> episodes() == 2, 10000));
        assertEquals("Último programa de la temporada", host.texts().get(1));
        assertTrue(host.texts().contains("Estreno de temporada"));
    }

    // --- sections, other contents and news ---------------------------------------------------------------------

    @Test
    public void sectionsOtherContentsAndNewsShowTheirTabsAndANewsOpensItsDetail() throws Exception {
        detail("4001");

        // Each button opens a ContentsScreen_ with its own tabs; host.back() returns to the same
        // detail before the next button is tried.
        host.click(host.find(R.id.details_section_button));
        assertTrue(host.until(() -> host.top() instanceof ContentsScreen_ && host.find("Resumen de la semana") != null, 10000));
        assertTrue(host.texts().containsAll(List.of("Contenidos por secciones", "Las mañanas", "Entrevistas", "Resúmenes", "La entrevista en vídeo")));
        host.back();

        host.click(host.find(R.id.details_other_content_button));
        assertTrue(host.until(() -> host.top() instanceof ContentsScreen_ && host.find("Especial elecciones") != null, 10000));
        assertTrue(host.texts().containsAll(List.of("Otros contenidos", "COMPLETOS", "FRAGMENTOS", "AVANCE", "ENTREVISTA", "Primera hora")));
        host.back();

        // The news button opens a list too, and a news item opens its detail with its body text.
        host.click(host.find(R.id.img_details_news));
        assertTrue(host.until(() -> host.top() instanceof ContentsScreen_ && host.find("Radio Nacional estrena redacción") != null, 10000));
        host.click(host.find("Radio Nacional estrena redacción"));

        assertTrue(host.until(() -> host.top() instanceof NewsDetailScreen_ && host.texts().contains("La nueva redacción se estrena hoy."), 10000));
    }

    @Test
    public void otherContentsLoadTheNextPageOnScrollUntilTheLast() throws Exception {
        detail("4002");
        host.click(host.find(R.id.details_other_content_button));
        assertTrue(host.until(() -> host.top() instanceof ContentsScreen_ && host.find("Edición de la madrugada") != null, 10000));
        // the list of the tab shown (the pager keeps the next tab's list too)
        View row = host.find("Edición de la madrugada");
        // Climbs from the row's text to the view whose parent is a RecyclerView: that view is the
        // row, and its parent is the list that shows this text, not just any list with the same
        // id.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row.getParent();
        // The first page holds 4 items; scrolling to the last of them, index 3, makes the list ask
        // for page 2, which adds one item for 5.
        assertEquals(4, list.getAdapter().getItemCount());

        list.scrollToPosition(3);
        assertTrue(host.until(() -> list.getAdapter().getItemCount() == 5, 10000));
        // Scrolling to index 4, now the last item, must not ask for a page 3: after the 500 ms run
        // the count stays 5 and only pages 1 and 2 of this type were requested.
        list.scrollToPosition(4);
        host.run(500);

        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(List.of("1", "2"), pages("/api/programas/4002/audios.json", "39816"));
    }

    @Test
    public void programmeWithoutSectionsShowsAllItsMultimedia() throws Exception {
        detail("4002");

        host.click(host.find(R.id.details_section_button));

        assertTrue(host.until(() -> host.top() instanceof ContentsScreen_ && host.find("Edición de la madrugada") != null, 10000));
        // With no sections the tab layout is hidden, and a single request, page 1 of the
        // multimedia path, fills the list.
        assertEquals(View.GONE, host.top().findViewById(R.id.contents_tab_layout).getVisibility());
        assertEquals(List.of("1"), pages("/api/programas/4002/multimedias.json", null));
    }

    // --- search inside a programme, multimedia info sheet ------------------------------------------------------

    @Test
    public void searchInTheProgrammeWithADateRangeShowsTheMatchingEpisodes() throws Exception {
        detail("4001");
        host.click(host.find(R.id.search_details_button));
        assertTrue(host.top() instanceof ProgramDetailSearchScreen_);
        // The labels of the keyword field and of the two date fields identify the search form.
        assertTrue(host.texts().containsAll(List.of("Texto a buscar", "Contenidos del", "al")));
        keyword("temporada");
        host.click(host.find(R.id.search_start_date_edit_text_layout));
        // The start date is set 210 days back. Joda months run 1 to 12 and the date picker's run 0
        // to 11, hence the minus one: June, month 6, becomes 5 in the picker.
        DateTime since = DateTime.now().minusDays(210);
        ((DatePickerDialog) host.dialog()).updateDate(since.getYear(), since.getMonthOfYear() - 1, since.getDayOfMonth());
        host.click(((DatePickerDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        host.click(host.find(R.id.search_button));

        assertTrue(host.until(() -> host.top() instanceof SearchResultScreen_, 10000));
        // The short run lets the results bind after the screen opens; of the two season episodes
        // seen earlier, only the one within the chosen range shows.
        host.run(200);
        assertTrue(host.texts().contains("Las mañanas de RNE - Último programa de la temporada"));
        assertFalse(host.texts().contains("Las mañanas de RNE - Estreno de temporada"));
    }

    @Test
    public void theDateChoiceStaysOpenWhenTheDeviceTurns() throws Exception {
        detail("4001");
        host.click(host.find(R.id.search_details_button));
        host.click(host.find(R.id.search_start_date_edit_text_layout));

        // host.rotate() recreates the screen; the date picker must come back as the dialog on top
        // rather than be lost.
        host.rotate();

        assertTrue(host.dialog() instanceof DatePickerDialog);
    }

    @Test
    public void shortKeywordIsRefusedAndASearchWithoutMatchesSaysSo() throws Exception {
        detail("4001");
        host.click(host.find(R.id.search_details_button));

        // Two characters are refused: a dialog with the minimum-length text appears, and it is
        // dismissed before the next search.
        keyword("te");
        host.click(host.find(R.id.search_button));
        assertTrue(host.texts().contains(host.app.getString(R.string.search_min_characters)));
        host.dialog().dismiss();

        keyword("zarzuela");
        host.click(host.find(R.id.search_button));
        // A keyword with no matches keeps the search screen and shows the no-match text. Exactly
        // one page 1 request to the search path proves that the refused keyword sent none and that
        // the empty answer asked for no further page.
        assertTrue(host.until(() -> host.texts().contains(host.app.getString(R.string.search_result_no_match)), 10000));
        assertTrue(host.top() instanceof ProgramDetailSearchScreen_);
        assertEquals(List.of("1"), pages("/api/busqueda/audios.json", null));
    }

    @Test
    public void infoButtonOfASearchResultOpensTheMultimediaInfoSheet() throws Exception {
        detail("4001");
        host.click(host.find(R.id.search_details_button));
        keyword("tertulia");
        host.click(host.find(R.id.search_button));
        assertTrue(host.until(() -> host.top() instanceof SearchResultScreen_, 10000));
        host.run(200);

        // findViewById returns the first info button in the results, which belongs to the first
        // result.
        host.click(host.top().findViewById(R.id.podcast_info));

        assertTrue(host.top() instanceof MultimediaInfoScreen_);
        // The sheet shows the programme, the episode's full title and its description, in that
        // order.
        assertEquals(List.of("Las mañanas de RNE", "Las mañanas de RNE - La tertulia", "La tertulia en Las mañanas de RNE."), host.texts());
    }

    // --- helpers -----------------------------------------------------------------------------------------------

    /** The programme's detail, opened as the schedule and the search open it (the programme asked to the API). */
    private void detail(String programId) throws Exception {
        host = new Host().started();
        // Taken before the screen starts, so pages() sees every request the detail makes and none
        // of those made while the Host started.
        firstRequest = host.server.requests().size();
        host.start(ProgramDetailScreen_.intent(host.app).mProgram(Calls.getProgram(programId)).get());
        // At least one episode must be listed before the test goes on, so every test starts from a
        // filled detail.
        assertTrue(host.until(() -> episodes() > 0, 10000));
    }

    /**
     * Item count of the episodes list, or 0 when the list is not on screen or has no adapter yet,
     * so host.until can poll it before the detail is laid out.
     */
    private int episodes() {
        View list = host.find(R.id.rv_details_season_videos);
        return list == null || ((RecyclerView) list).getAdapter() == null ? 0 : ((RecyclerView) list).getAdapter().getItemCount();
    }

    /**
     * Sets the keyword through the SearchOption widget's editText field, as typing would, and
     * leaves the search button untouched.
     */
    private void keyword(String keyword) {
        ((SearchOption) host.find(R.id.search_keyword_edit_text_layout)).editText.setText(keyword);
    }

    /** The pages asked for at this path (with this type of content, or none) since the detail opened, in order. */
    private List<String> pages(String path, String type) {
        // Requests keep the order the server logged them in, so ["1", "2"] means page 1 was asked
        // for before page 2 and neither twice.
        List<String> pages = new ArrayList<>();
        List<Request> requests = host.server.requests();
        for (Request request : requests.subList(firstRequest, requests.size())) {
            // Objects.equals lets a null type match only requests whose type parameter reads as
            // null, so plain episode requests and typed other-contents requests are counted apart.
            if (request.path.equals(path) && Objects.equals(type, request.param("type"))) {
                pages.add(request.param("page"));
            }
        }
        return pages;
    }

    /** The device's network is a Wi-Fi one (downloads are kept for Wi-Fi). */
    private void onWifi() {
        // The Wi-Fi slot and the active network are both set to a connected Wi-Fi, and mobile is
        // marked disconnected, so a check of the active network or of either type sees Wi-Fi only.
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /**
     * Collects EditTexts depth-first in child order, so the result keeps the fields' order on
     * screen; a leaf that is not an EditText adds nothing.
     */
    private static List<EditText> editTexts(View view) {
        List<EditText> found = new ArrayList<>();
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(editTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
