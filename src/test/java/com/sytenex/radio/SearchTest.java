/*
 * Robolectric tests of the app's search flows: programme search with its autocomplete index,
 * content search, the home's sections and paged catalogues, thematic search with its filter
 * dialog, and the A–Z programme list. Each test calls begin() before starting a screen, which
 * notes how many server requests already exist, so requested and last look only at requests made
 * during the test. The tests wait for asynchronous loads with host.until, type into SearchOption
 * fields, and check the opened screen, request parameters or the audio player. The helpers also
 * open filter options by their text, scroll the home's portada and walk view trees.
 */
package com.sytenex.radio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.Adapter.PortadaSeccionesScraperAdapter;
import com.sytenex.radio.Screen.AZProgramsScreen_;
import com.sytenex.radio.Screen.MainScreen_;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Screen.PlayerCore.PlayerCoreActivity;
import com.sytenex.radio.Screen.PlayerCore.VideoCore;
import com.sytenex.radio.Screen.ProgramDetailScreen_;
import com.sytenex.radio.Screen.SearchResultScreen_;
import com.sytenex.radio.Screen.SearchScreen_;
import com.sytenex.radio.Screen.ThematicSearchAZScreen_;
import com.sytenex.radio.Screen.ThematicSearchResultScreen_;
import com.sytenex.radio.Screen.ThematicSearchScreen_;
import com.sytenex.radio.Storage.PreferencesManager;
import com.sytenex.radio.Widgets.SearchOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Global search (programmes, contents), its results and the catalogue results, thematic search with its
 * filters, programmes A–Z.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Set by begin() at the start of each test.
     */
    private Host host;
    /** The server's requests before the test's own. */
    private int earlier;

    // --- global search --------------------------------------------------------------------------------------------

    @Test
    public void homeToolbarSearchFindsTheStationsProgrammesAndOpensOne() throws Exception {
        // Called before any screen starts, so earlier excludes only the requests the host made
        // while starting.
        begin();
        host.start(MainScreen_.intent(host.app).get());
        host.click(host.find(R.id.buscador));
        assertTrue(host.until(() -> host.top() instanceof SearchScreen_, 5000));
        // The station's index holds seven programmes; the search waits until the autocomplete has
        // all of them.
        autocompleteLoaded(7);
        // The default station and the field hint.
        assertNotNull(host.find("Radio Nacional"));
        assertNotNull(host.find("Texto a buscar"));

        // The text has no tilde yet finds the programme with one, so the match ignores the accent.
        type(R.id.programs_searchtext, "mananas");
        host.click(host.find(R.id.search_button));

        assertTrue(host.until(() -> host.top() instanceof SearchResultScreen_ && host.find("Las mañanas") != null, 5000));
        assertNotNull(host.find("Las mañanas de RNE, con Íñigo Alfonso."));
        host.click(host.find("Las mañanas"));
        assertTrue(host.until(() -> host.top() instanceof ProgramDetailScreen_, 5000));
        // The detail opened is the programme found by the search.
        assertEquals("4001", ((ProgramDetailScreen_) host.top()).mProgram.getId());
    }

    @Test
    public void autocompleteOffersTheIndexsProgrammesAndOpensThePickedOne() throws Exception {
        begin();
        host.start(SearchScreen_.intent(host.app).get());
        autocompleteLoaded(7);
        // The station's own index is the one loaded for autocomplete.
        assertTrue(requested("/api/buscador/rne.json"));
        host.focus();

        // Three characters are typed, enough to show the suggestion popup.
        type(R.id.programs_searchtext, "crít");

        assertTrue(host.until(() -> ShadowListPopupWindow.getLatestListPopupWindow() != null
                && ShadowListPopupWindow.getLatestListPopupWindow().isShowing(), 5000));
        ListView suggestions = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // Only one programme in the index contains the typed text.
        assertEquals(1, suggestions.getAdapter().getCount());
        assertEquals("El ojo crítico", ((TextView) suggestions.getChildAt(0)).getText().toString());
        // Picking the suggestion opens its programme directly, without a results screen.
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        assertTrue(host.until(() -> host.top() instanceof ProgramDetailScreen_, 5000));
        assertEquals("4004", ((ProgramDetailScreen_) host.top()).mProgram.getId());
    }

    @Test
    public void allStationsSearchesTheGlobalIndex() throws Exception {
        begin();
        host.start(SearchScreen_.intent(host.app).get());
        autocompleteLoaded(7);
        host.click(host.find("Radio Nacional"));
        // Choosing all stations swaps in the global index, which has eleven programmes.
        host.click(host.find("Todas las emisoras"));
        autocompleteLoaded(11);
        assertTrue(requested("/api/buscador/global.json"));

        type(R.id.programs_searchtext, "concierto");
        host.click(host.find(R.id.search_button));

        assertTrue(host.until(() -> host.top() instanceof SearchResultScreen_ && host.find("Los conciertos") != null, 5000));
    }

    @Test
    public void contentsSearchListsTheStationsAudiosAndATapPlaysOne() throws Exception {
        begin();
        host.start(SearchScreen_.intent(host.app).get());
        autocompleteLoaded(7);
        host.click(host.find("Contenidos"));
        // The contents tab labels its field with the chosen station.
        assertTrue(host.texts().contains("Contenidos del"));

        type(R.id.contents_searchtext, "Tertulia");
        host.click(host.find(R.id.search_button));

        assertTrue(host.until(() -> host.top() instanceof SearchResultScreen_
                && host.find("Las mañanas de RNE - La tertulia") != null, 5000));
        // The latest content search request, whose parameters are checked next.
        StandInServer.Request search = last("/api/busqueda/audios.json");
        assertEquals("rne", search.param("emisora"));
        // The query reaches the server lowercased.
        assertEquals("tertulia", search.param("q"));
        host.click(host.find("Las mañanas de RNE - La tertulia"));
        // Tapping a content result plays that audio.
        assertTrue(host.until(() -> playing("5003"), 5000));
    }

    @Test
    public void aSearchWithoutMatchesSaysSo() throws Exception {
        begin();
        host.start(SearchScreen_.intent(host.app).get());
        autocompleteLoaded(7);
        type(R.id.programs_searchtext, "zarzuela");
        host.click(host.find(R.id.search_button));
        assertTrue(host.until(() -> host.dialog() != null && host.texts().contains("No se han encontrado resultados."), 5000));
        // The dialog is dismissed before the contents tab can be used.
        host.click(host.find("Aceptar"));

        host.click(host.find("Contenidos"));
        type(R.id.contents_searchtext, "zarzuela");
        host.click(host.find(R.id.search_button));
        assertTrue(host.until(() -> host.dialog() != null && host.texts().contains("No se han encontrado resultados."), 5000));
        // Unlike the short-text case, the content search does reach the server before it reports
        // no results.
        assertTrue(requested("/api/busqueda/audios.json"));
        assertTrue(host.top() instanceof SearchScreen_);
    }

    @Test
    public void aTextShorterThanThreeCharactersIsNotSearched() throws Exception {
        begin();
        host.start(SearchScreen_.intent(host.app).get());
        autocompleteLoaded(7);
        type(R.id.programs_searchtext, "ma");
        host.click(host.find(R.id.search_button));
        // The length check runs at once, so no wait is needed.
        assertTrue(host.texts().contains("La búsqueda debe tener al menos 3 caracteres."));
        host.click(host.find("Aceptar"));

        host.click(host.find("Contenidos"));
        type(R.id.contents_searchtext, "ma");
        host.click(host.find(R.id.search_button));
        assertTrue(host.texts().contains("La búsqueda debe tener al menos 3 caracteres."));
        // Leaves time for a request that should not come before checking there was none.
        host.run(500);
        // Neither search kind asked the server anything during this test.
        assertFalse(requested("/api/busqueda/"));
        assertFalse(requested("/api/programas/"));
        assertTrue(host.top() instanceof SearchScreen_);
    }

    // --- an apartado and a catalogue of the home ------------------------------------------------------------------

    @Test
    public void anApartadoOfTheHomeListsItsItems() throws Exception {
        begin();
        host.start(MainScreen_.intent(host.app).get());
        assertTrue(host.until(() -> host.find("Lo más escuchado") != null, 5000));

        // The section's header opens its items in the results screen under the section's title.
        host.click(host.find("Lo más escuchado"));

        assertTrue(host.until(() -> host.top() instanceof SearchResultScreen_
                && host.find("24 horas - Edición de las 20:00") != null, 5000));
        assertEquals("Lo más escuchado", ((SearchResultScreen_) host.top()).mToolbarTitle.getText().toString());
        assertTrue(requested("/api/secciones/mas-escuchado/audios.json"));
    }

    @Test
    public void aCatalogueOfTheHomeIsPagedAsItScrollsAndATapPlaysAnAudio() throws Exception {
        begin();
        host.start(MainScreen_.intent(host.app).get());
        // This catalogue is further down the home, so the list is scrolled until its title has
        // been bound.
        scrollHomeTo("Podcasts destacados");

        host.click(host.find("Podcasts destacados"));

        // The first page holds at least four items before scrolling.
        assertTrue(host.until(() -> host.top() instanceof SearchResultScreen_ && list(R.id.search_result_list) != null
                && list(R.id.search_result_list).getAdapter() != null
                && list(R.id.search_result_list).getAdapter().getItemCount() >= 4, 5000));
        assertEquals("Podcasts destacados", ((SearchResultScreen_) host.top()).mToolbarTitle.getText().toString());
        RecyclerView results = list(R.id.search_result_list);
        // Scrolling to the last item asks for the next page, taking the total to seven.
        results.scrollToPosition(results.getAdapter().getItemCount() - 1);
        assertTrue(host.until(() -> results.getAdapter().getItemCount() == 7, 5000));
        // The next page is requested with page=2 on the catalogue's path.
        assertTrue(requested("/catalogo/podcasts-rne.json", "page", "2"));
        // Brings a second-page item into view so it can be found and tapped.
        results.scrollToPosition(5);
        assertTrue(host.until(() -> host.find("Tablero deportivo - Jornada de liga") != null, 5000));

        host.click(host.find("Tablero deportivo - Jornada de liga"));
        assertTrue(host.until(() -> playing("5601"), 5000));
    }

    @Test
    public void aVideoOfACatalogueOpensTheVideoPlayer() throws Exception {
        begin();
        // The station preference is set before the home starts, so the home shows that station's
        // catalogues.
        PreferencesManager.setString("com.sytenex.radio.radio_selected_key", "r3");
        host.start(MainScreen_.intent(host.app).get());
        scrollHomeTo("Conciertos");

        host.click(host.find("Conciertos"));
        assertTrue(host.until(() -> host.top() instanceof SearchResultScreen_
                && host.find("Los conciertos de Radio 3 - Concierto en directo") != null, 5000));
        host.click(host.find("Los conciertos de Radio 3 - Concierto en directo"));

        assertTrue(host.until(() -> host.top() instanceof PlayerCoreActivity, 5000));
        // The player screen receives the video through its intent extra, identified by the item's
        // id.
        assertEquals("6101", ((VideoCore) host.top().getIntent().getSerializableExtra("player_core.parameter_video_core")).getVideoId());
    }

    // --- thematic search ------------------------------------------------------------------------------------------

    @Test
    public void aThemeListsItsProgrammesAndATapOpensOne() throws Exception {
        begin();
        host.start(ThematicSearchScreen_.intent(host.app).mTitle("Búsqueda temática").get());
        assertTrue(host.until(() -> host.find("Informativos") != null, 5000));
        assertTrue(host.texts().containsAll(List.of("Cultura", "Música")));

        host.click(host.find("Informativos"));

        assertTrue(host.until(() -> host.top() instanceof ThematicSearchResultScreen_ && host.find("24 horas") != null, 5000));
        // A theme's programmes are first requested with filter=all.
        assertEquals("all", last("/api/tematicas/informativos/programas.json").param("filter"));
        host.click(host.find("24 horas"));
        assertTrue(host.until(() -> host.top() instanceof ProgramDetailScreen_, 5000));
        assertEquals("4002", ((ProgramDetailScreen_) host.top()).mProgram.getId());
    }

    @Test
    public void theFilterDialogKeepsProgrammesOutOfEmissionOrOfALetter() throws Exception {
        begin();
        host.start(ThematicSearchScreen_.intent(host.app).mTitle("Búsqueda temática").get());
        assertTrue(host.until(() -> host.find("Informativos") != null, 5000));
        host.click(host.find("Informativos"));
        assertTrue(host.until(() -> host.top() instanceof ThematicSearchResultScreen_ && host.find("24 horas") != null, 5000));

        // Picks the out-of-emission option in the filter dialog; the list is reloaded with those
        // programmes only.
        filter("Fuera de emisión");
        assertTrue(host.until(() -> host.find("Españoles en la mar") != null, 5000));
        assertNull(host.find("24 horas"));
        assertTrue(host.texts().contains("Mostrando programas fuera de emisión"));

        // The letter option opens an A–Z screen, and the chosen letter becomes the filter
        // parameter.
        filter("Por letra");
        assertTrue(host.until(() -> host.top() instanceof ThematicSearchAZScreen_, 5000));
        host.click(host.find("S"));
        assertTrue(host.until(() -> host.top() instanceof ThematicSearchResultScreen_ && host.find("Sin fronteras") != null, 5000));
        assertNull(host.find("Españoles en la mar"));
        assertTrue(host.texts().contains("Mostrando programas por la letra S"));
        assertEquals("S", last("/api/tematicas/informativos/programas.json").param("filter"));
    }

    @Test
    public void aLetterWithoutProgrammesShowsNoResults() throws Exception {
        begin();
        host.start(ThematicSearchScreen_.intent(host.app).mTitle("Búsqueda temática").get());
        assertTrue(host.until(() -> host.find("Cultura") != null, 5000));
        host.click(host.find("Cultura"));
        assertTrue(host.until(() -> host.top() instanceof ThematicSearchResultScreen_ && host.find("El ojo crítico") != null, 5000));

        filter("Por letra");
        assertTrue(host.until(() -> host.top() instanceof ThematicSearchAZScreen_, 5000));
        // A letter with no programmes returns to the results screen with the no-results message.
        host.click(host.find("Z"));

        assertTrue(host.until(() -> host.top() instanceof ThematicSearchResultScreen_
                && host.find("No se han encontrado resultados.") != null, 5000));
        assertEquals("Z", last("/api/tematicas/cultura/programas.json").param("filter"));
    }

    // --- programmes A–Z ---------------------------------------------------------------------------------------------

    @Test
    public void programmesAToZListTheStationsProgrammesInEmissionPaged() throws Exception {
        begin();
        host.start(AZProgramsScreen_.intent(host.app).mTitle("Todos los programas").get());
        assertTrue(host.until(() -> host.find("Radio Nacional") != null && host.find("Radio 3") != null, 5000));

        host.click(host.find("Radio Nacional"));

        assertTrue(host.until(() -> host.top() instanceof ThematicSearchResultScreen_ && host.find("24 horas") != null, 5000));
        assertTrue(host.texts().contains("Mostrando programas en emisión"));
        RecyclerView programs = list(R.id.thematic_search_result_recyclerview);
        // The first page has four programmes; scrolling to the last loads the second, reaching
        // six.
        assertEquals(4, programs.getAdapter().getItemCount());
        programs.scrollToPosition(3);
        assertTrue(host.until(() -> programs.getAdapter().getItemCount() == 6, 5000));
        assertTrue(requested("/api/emisoras/rne/programas-az.json", "page", "2"));
        // The A–Z list of a station asks only for programmes in emission.
        assertEquals("IN_EMISSION", last("/api/emisoras/rne/programas-az.json").param("filter"));
    }

    // --- helpers --------------------------------------------------------------------------------------------------

    private void begin() throws Exception {
        host = new Host().started();
        // Requests before this index belong to startup and are skipped by requested and last.
        earlier = host.server.requests().size();
    }

    /** The search screen once its autocomplete holds the index's programmes and its progress dialog is gone. */
    private void autocompleteLoaded(int programmes) {
        // Ready means no dialog is showing and the autocomplete adapter has exactly the expected
        // number of programmes.
        assertTrue(host.until(() -> {
            ListAdapter index = ((SearchOption) host.top().findViewById(R.id.programs_searchtext)).getEditText().getAdapter();
            return host.dialog() == null && index != null && index.getCount() == programmes;
        }, 5000));
    }

    /**
     * Focuses the SearchOption's edit field, sets the text, then runs the host briefly so
     * reactions to the text can run.
     */
    private void type(int searchOptionId, String text) {
        ((SearchOption) host.find(searchOptionId)).getEditText().requestFocus();
        ((SearchOption) host.find(searchOptionId)).getEditText().setText(text);
        host.run(100);
    }

    /**
     * Opens the filter dialog and clicks the row whose text matches; an option that is not there
     * fails the test with its name.
     */
    private void filter(String option) {
        host.click(host.find(R.id.filterButton));
        ListView options = ((AlertDialog) host.dialog()).getListView();
        for (int i = 0; i < options.getChildCount(); i++) {
            if (option.equals(((TextView) options.getChildAt(i)).getText().toString())) {
                // The list uses the row's index as both position and id.
                options.performItemClick(options.getChildAt(i), i, i);
                host.run(100);
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    /** Scrolls the home's first tab (the scraper portada) until the text shows. */
    private void scrollHomeTo(String text) {
        // Waits until the portada has items before scrolling.
        assertTrue(host.until(() -> portada() != null && portada().getAdapter().getItemCount() > 0, 5000));
        RecyclerView portada = portada();
        // Scrolls one position at a time, giving each step time to bind, until the text is found
        // or the list ends; the assert below fails if it never shows.
        for (int i = 0; i < portada.getAdapter().getItemCount() && host.find(text) == null; i++) {
            portada.scrollToPosition(i);
            host.run(100);
        }
        assertNotNull(host.find(text));
    }

    private RecyclerView portada() {
        // Walks the whole window tree for the RecyclerView whose adapter is the portada's; null
        // when it is not there yet.
        for (View view : all(host.top().getWindow().getDecorView())) {
            if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof PortadaSeccionesScraperAdapter) {
                return (RecyclerView) view;
            }
        }
        return null;
    }

    private RecyclerView list(int id) {
        return (RecyclerView) host.find(id);
    }

    /**
     * Collects root and all its descendants in pre-order.
     */
    private static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(all(((ViewGroup) root).getChildAt(i)));
            }
        }
        return views;
    }

    /**
     * The null checks let this run before the audio service has bound; the media source must end
     * with the audio's own path, so a different item with a matching id is not accepted.
     */
    private boolean playing(String audioId) {
        return MediaScreen.AUDIO_SERVICE_BINDER != null && MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem() != null
                && audioId.equals(MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem().getId())
                && MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getMediaSource() != null
                && String.valueOf(MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getMediaSource().getUri()).endsWith("/media/audio/" + audioId + ".mp3");
    }

    /**
     * Prefix match on the path, only among the test's own requests.
     */
    private boolean requested(String path) {
        return last(path) != null;
    }

    /**
     * True when a request made during the test starts with the path and carries the given
     * parameter value.
     */
    private boolean requested(String path, String param, String value) {
        List<StandInServer.Request> requests = host.server.requests();
        for (StandInServer.Request request : requests.subList(earlier, requests.size())) {
            if (request.path.startsWith(path) && value.equals(request.param(param))) {
                return true;
            }
        }
        return false;
    }

    /** The last request to the API whose path starts with the given one. */
    private StandInServer.Request last(String path) {
        // Keeps the last match, so with repeated requests the latest one's parameters are checked;
        // null when none match.
        StandInServer.Request last = null;
        List<StandInServer.Request> requests = host.server.requests();
        for (StandInServer.Request request : requests.subList(earlier, requests.size())) {
            if (request.path.startsWith(path)) {
                last = request;
            }
        }
        return last;
    }
}
