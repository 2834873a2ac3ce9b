/*
 * Drives the app's news, gallery, podcast, timeline, web and about screens under Robolectric and
 * checks what each shows and which intents it sends outside the app. Each test builds a fresh Host
 * into the host field, usually through home(), which opens the main screen and waits for its
 * sections. Other tests open a news detail straight from an item fetched with Calls, through
 * listed() and news(). Screens fill in after network calls, so most checks assert the boolean
 * result of host.until with a time limit in milliseconds. blocks() and webView() read the news
 * body's RecyclerView so tests can check the kind and order of its blocks.
 */
package com.sytenex.radio;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.Screen.HtmlInAppScreen_;
import com.sytenex.radio.Screen.InfoScreen_;
import com.sytenex.radio.Screen.MainScreen_;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Screen.NewsDetailScreen_;
import com.sytenex.radio.Screen.PhotoGalleryScreen_;
import com.sytenex.radio.Screen.ScraperFeedScreen_;
import com.sytenex.radio.Screen.ScraperSoloScreen_;
import com.sytenex.radio.Screen.SearchResultScreen_;
import com.sytenex.radio.Screen.TwitterScreen_;
import com.sytenex.radio.Storage.PreferencesManager;
import com.sytenex.radio.Utils.PodcastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News detail, photo gallery, feed, podcast sections, Twitter timeline, web content, about. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * List the gallery test reads; news 7001 must be on the page this list returns, or listed()
     * fails with an AssertionError.
     */
    private static final String FEED = "http://api.broadcaster.example/api/noticias.json";

    /**
     * Set anew by each test before use; the helpers read its screens, server and application.
     */
    private Host host;

    @Test
    public void feedMenuListsTheNews() throws Exception {
        home();
        host.menu("Noticias");

        // The wait ends when the headline of one listed news is found, so the adapter is filled
        // before its item count is read.
        assertTrue(host.until(() -> host.find("La entrevista de la mañana, en todos los formatos") != null, 5000));
        ScraperFeedScreen_ feed = (ScraperFeedScreen_) host.top();
        assertEquals("Noticias", feed.mToolbarTitle.getText().toString());
        assertEquals(4, feed.mRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void newsFromTheFeedShowsItsHeaderSummaryAndEveryBlockOfItsBody() throws Exception {
        home();
        host.menu("Noticias");
        assertTrue(host.until(() -> host.find("La entrevista de la mañana, en todos los formatos") != null, 5000));
        host.click(host.find("La entrevista de la mañana, en todos los formatos"));
        NewsDetailScreen_ news = (NewsDetailScreen_) host.top();
        // The wait targets the text of an embedded block near the end of the body, which shows the
        // body has loaded and not just the header.
        assertTrue(host.until(() -> host.texts().contains("Radio Nacional @rne"), 8000));

        List<String> texts = host.texts();
        // The first two texts on screen are the section and the headline, in that order.
        assertEquals(Arrays.asList("Actualidad", "La entrevista de la mañana, en todos los formatos"), texts.subList(0, 2));
        assertTrue(texts.containsAll(Arrays.asList("Redacción RNE", "Más información en Radio Nacional",
                "La noticia empieza con un párrafo de texto.", "Entrevista a la ministra", "La entrevista en vídeo",
                "Minuto a Minuto", "Ya en antena la entrevista de la mañana", "Y termina con otro párrafo.")));
        // Thirteen blocks in order, indices 0 to 12: index 6 is the gallery and 9, 10 and 11 are
        // the three embeds that later checks reach by position.
        assertEquals(Arrays.asList("ViewHolderTexto", "ViewHolderImagen", "ViewHolderTexto", "ViewHolderAudio", "ViewHolderTexto",
                "ViewHolderVideo", "ViewHolderFotoGaleria", "ViewHolderTexto", "ViewHolderTwitter", "ViewHolderInstagram",
                "ViewHolderYoutube", "ViewHolderFacebook", "ViewHolderTexto"), blocks(news.mDetailsText));
        // Block 9 loads its embed by URL, while blocks 10 and 11 load HTML data whose text holds
        // the player address, so the checks read different shadow fields.
        assertEquals("https://www.instagram.com/p/BrNe123abc/embed/captioned/", shadowOf(webView(news, 9)).getLastLoadedUrl());
        assertTrue(shadowOf(webView(news, 10)).getLastLoadData().data.contains("https://www.youtube.example/embed/rne4242"));
        assertTrue(shadowOf(webView(news, 11)).getLastLoadData().data.contains("https://www.facebook.example/plugins/video.php"));
        // the featured media is none: the header is the news image, without play or download
        assertEquals(View.GONE, news.mFeaturedContentMultimediaIcon.getVisibility());
    }

    @Test
    public void featuredAudioOfANewsIsSharedPlayedAndDownloaded() throws Exception {
        host = new Host().started();
        // This news is taken from the station's own list rather than FEED; its header has a
        // featured audio, so the download container is shown.
        NewsDetailScreen_ news = news(listed("http://api.broadcaster.example/api/emisoras/rne/noticias.json", "7003"));
        assertTrue(host.until(() -> host.texts().contains("Entrevista a la ministra"), 5000));
        assertEquals(View.VISIBLE, news.mDownloadContainer.getVisibility());

        host.click(news.mShareButton);
        // The share button starts a chooser, and the actual share intent is carried in the
        // chooser's EXTRA_INTENT.
        Intent share = host.outside().get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://www.broadcaster.example/n/7003/", share.getStringExtra(Intent.EXTRA_TEXT));

        host.click(news.headerImageView);
        // Clicking the header image starts playback; the wait is for the bound audio player to get
        // a media source, whose URI is then compared.
        assertTrue(host.until(() -> MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getMediaSource() != null, 8000));
        assertEquals("http://media.broadcaster.example/media/audio/5002.mp3",
                MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getMediaSource().getUri().toString());

        // on mobile data with Wi-Fi-only downloads (the default) the app offers the configuration instead
        host.click(news.mDownloadButton);
        assertTrue(host.texts().contains("Tiene activadas las descargas solo con wifi. Puede cambiarlo en Configuración."));
        host.click(host.find("Cancelar"));
        // Turning the Wi-Fi-only preference off and granting storage permission lets the second
        // click download; the wait needs both the file and the database entry for audio 5002.
        PreferencesManager.setBoolean("com.sytenex.radio.config_downloads", false);
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.click(news.mDownloadButton);
        assertTrue(host.until(() -> PodcastUtils.existPodcastDownloadedFileAndDatabase(news, "5002"), 10000));
    }

    @Test
    public void galleryBlockOpensItsPhotosWithCaptionsAndArrows() throws Exception {
        host = new Host().started();
        NewsDetailScreen_ news = news(listed(FEED, "7001"));
        // Thirteen children means the whole body of 7001 is laid out, as in the feed test, so
        // child 6 is the gallery block.
        assertTrue(host.until(() -> news.mDetailsText.getChildCount() == 13, 8000));

        View gallery = news.mDetailsText.getChildAt(6).findViewById(R.id.img_fotogaleria_detalle);
        // The gallery's click listener is only checked for after the body is laid out; the wait
        // keeps the click from landing before it is set.
        assertTrue(host.until(() -> gallery.hasOnClickListeners(), 5000));
        host.click(gallery);
        PhotoGalleryScreen_ photos = (PhotoGalleryScreen_) host.top();
        assertEquals(5, photos.mPager.getAdapter().getCount());
        assertEquals("Imagen 1 de la galería", photos.mTitle.getText().toString().trim());
        // Five photos; on the first the left arrow is INVISIBLE, keeping its space, and after one
        // step right the pager is at index 1 and the arrow is VISIBLE.
        assertEquals(View.INVISIBLE, photos.mButtonLeft.getVisibility());

        host.click(photos.mButtonRight);
        assertEquals(1, photos.mPager.getCurrentItem());
        assertEquals("Imagen 2 de la galería", photos.mTitle.getText().toString().trim());
        assertEquals(View.VISIBLE, photos.mButtonLeft.getVisibility());
    }

    @Test
    public void podcastsMenuShowsSectionsTheirPagedCatalogueAndSeeAll() throws Exception {
        home();
        // Installs a handler for ACTION_VIEW so the web link of the featured section has somewhere
        // to go outside the app.
        host.install("org.browser", new Intent(Intent.ACTION_VIEW));
        host.menu("Podcasts");
        assertTrue(host.until(() -> host.find("Podcasts de Radio Nacional") != null, 5000));
        assertTrue(host.until(() -> host.texts().containsAll(Arrays.asList("Las mañanas de RNE - Primera hora", "Podcasts de Radio 3")), 5000));
        // the catalogue row asks for its next page as it nears its end, until the catalogue has no more
        RecyclerView row = (RecyclerView) host.find(R.id.solo_items_recycler);
        // Seven items once paging stops; the wait fails if the row stops short of seven or has
        // grown past it when checked.
        assertTrue(host.until(() -> row.getAdapter().getItemCount() == 7, 5000));

        host.click(host.find(R.id.solo_items_go));
        SearchResultScreen_ all = (SearchResultScreen_) host.top();
        // See all opens the search results screen with the catalogue's own URL.
        assertEquals("http://api.radio.example/catalogo/podcasts-rne.json", all.mUrl);
        host.back();

        // the one-item section is a featured item: a web link opens in a Custom Tab
        ((RecyclerView) host.find(R.id.scraper_solo_recyclerview)).scrollToPosition(2);
        // Gives the list 200 ms to lay out the scrolled section before its text is looked up.
        host.run(200);
        host.click(host.find("Especial en la web"));
        assertEquals("http://www.broadcaster.example/radio/especial/", host.outside().get(0).getDataString());
    }

    @Test
    public void twitterIconOfTheHomeShowsTheStationsTimeline() throws Exception {
        home();
        RecyclerView portada = (RecyclerView) host.find(R.id.portada_secciones_recycler);
        // The Twitter icon sits in the last home section, so the list is scrolled to its end and
        // given 200 ms before the icon is looked up.
        portada.scrollToPosition(portada.getAdapter().getItemCount() - 1);
        host.run(200);
        host.click(host.find(R.id.portada_secciones_red1));

        assertTrue(host.top() instanceof TwitterScreen_);
        assertTrue(host.until(() -> host.texts().contains("Esta tarde, Sin fronteras"), 10000));
        assertTrue(host.texts().containsAll(Arrays.asList("Twitter", "Ya en antena la entrevista de la mañana",
                "El informativo de las 20:00, en directo")));
        // The timeline shows some of the station's posts but must not include this one.
        assertFalse(host.texts().contains("Concierto en el estudio"));
    }

    @Test
    public void aBrowserThatTakesOnlyWebLinksOpensTheCustomTab() throws Exception {
        home();
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        IntentFilter webLinks = new IntentFilter(Intent.ACTION_VIEW);
        webLinks.addCategory(Intent.CATEGORY_DEFAULT);
        webLinks.addCategory(Intent.CATEGORY_BROWSABLE);
        webLinks.addDataScheme("http");
        webLinks.addDataScheme("https");
        // The browser declares only an http/https VIEW filter with DEFAULT and BROWSABLE, unlike
        // the bare ACTION_VIEW that host.install registers in the other tests; the web option must
        // still resolve to it.
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(browser, webLinks);

        host.menu("Radio Nacional en la web");

        assertEquals("http://www.broadcaster.example/radio/", host.outside().get(0).getDataString());
    }

    @Test
    public void webOptionsOpenInTheAppOrInACustomTab() throws Exception {
        home();
        host.install("org.browser", new Intent(Intent.ACTION_VIEW));
        host.menu("Radio Nacional en la web");
        Intent tab = host.outside().get(0);
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("http://www.broadcaster.example/radio/", tab.getDataString());
        // The Custom Tabs session extra is what tells this intent apart from a plain browser VIEW
        // intent.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));

        host.menu("Programación especial");
        // This option stays inside the app: an in-app web screen titled with the option loads the
        // page.
        HtmlInAppScreen_ web = (HtmlInAppScreen_) host.top();
        assertEquals("Programación especial", web.mToolbarTitle.getText().toString());
        assertEquals("http://www.broadcaster.example/radio/especiales/", shadowOf(web.mWebView).getLastLoadedUrl());
    }

    @Test
    public void aboutShowsTheVersionAndOpensMailAndPolicies() throws Exception {
        home();
        // A handler for text/plain SEND lets the Contact option start its mail intent.
        host.install("org.mail", new Intent(Intent.ACTION_SEND).setType("text/plain"));
        host.menu("Acerca de");
        assertTrue(host.top() instanceof InfoScreen_);
        assertTrue(host.texts().contains("Versión 4.1.3 (84)"));

        host.click(host.find("Contactar"));
        host.click(host.find("Política de privacidad"));
        host.click(host.find("Política de cookies"));
        // The three clicks add three outside intents in click order: mail first, then the privacy
        // policy, then the cookie policy.
        Intent mail = host.outside().get(0);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@radioapp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The mail body carries the version that the about screen shows.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("4.1.3"));
        assertEquals("http://www.broadcaster.example/comunes/politica_privacidad.html", host.outside().get(1).getDataString());
        assertEquals("http://www.broadcaster.example/comunes/politica_cookies.html", host.outside().get(2).getDataString());
    }

    @Test
    public void unknownBlocksAndEmptyGalleriesAreLeftOutOfTheBody() throws Exception {
        host = new Host().started();
        // News 7007 is fetched directly by id rather than taken from a list.
        NewsDetailScreen_ news = news(Calls.getNoticia("7007"));
        // Three children with the middle one GONE: the gallery with nothing in it keeps its holder
        // but is hidden, and no further holder appears.
        assertTrue(host.until(() -> news.mDetailsText.getChildCount() == 3
                && news.mDetailsText.getChildAt(1).getVisibility() == View.GONE, 8000));

        assertEquals(Arrays.asList("ViewHolderTexto", "ViewHolderFotoGaleria", "ViewHolderTexto"), blocks(news.mDetailsText));
        assertTrue(host.texts().containsAll(Arrays.asList("Empieza con su texto.", "Y sigue con su texto.")));
    }

    @Test
    public void withTheServerDownTheFeedIsEmptyAndAListedNewsShowsWhatTheListGave() throws Exception {
        home();
        host.menu("Noticias");
        assertTrue(host.until(() -> host.find("La entrevista de la mañana, en todos los formatos") != null, 5000));
        // From here the server answers no request, after the feed has already loaded its list.
        host.serverDown();

        host.click(host.find("La entrevista de la mañana, en todos los formatos"));
        NewsDetailScreen_ news = (NewsDetailScreen_) host.top();
        // the screen's own texts, whatever a dialog brought up by the server being down may show over it
        assertTrue(host.until(() -> Host.texts(news.getWindow().getDecorView()).containsAll(
                Arrays.asList("Y termina con otro párrafo.", "La entrevista de la mañana, en todos los formatos")), 8000));
        // the audio and video blocks need the server: they are left out
        assertFalse(blocks(news.mDetailsText).contains("ViewHolderAudio") || blocks(news.mDetailsText).contains("ViewHolderVideo"));

        // Two backs return to the main screen so the menu can open the feed anew, now without a
        // server.
        host.back();
        host.back();
        host.menu("Noticias");
        ScraperFeedScreen_ feed = (ScraperFeedScreen_) host.top();
        // The fresh feed shows its no-content view and never gets an adapter.
        assertTrue(host.until(() -> feed.mNoContentView.getVisibility() == View.VISIBLE, 8000));
        assertNull(feed.mRecyclerView.getAdapter());
    }

    @Test
    public void withoutNetworkAMenuOptionSaysSoAndOpensNothing() throws Exception {
        home();
        // Removing every network makes the menu's check fail before any screen opens.
        shadowOf((ConnectivityManager) host.app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        host.menu("Podcasts");

        assertTrue(host.top() instanceof MainScreen_);
        assertNotNull(host.dialog());
        assertTrue(host.texts().contains("Aviso"));
    }

    /**
     * The wait's result is not asserted here, so a slow load shows up in the calling test's own
     * first wait.
     */
    private void home() throws Exception {
        host = new Host().started();
        host.start(MainScreen_.intent(host.app).get());
        host.until(() -> host.find(R.id.portada_secciones_recycler) != null && host.find("Lo más escuchado") != null, 8000);
    }

    /** The news item as the list at this URL gives it. */
    private static ApiItem listed(String url, String id) {
        // Only the page that the list returns is searched, by exact id.
        for (ApiItem item : Calls.getRtveJson(url).getPage().getItems()) {
            if (id.equals(item.getId())) {
                return item;
            }
        }
        // Failing here names the missing id and list instead of a null item causing a failure
        // later.
        throw new AssertionError("no item " + id + " in " + url);
    }

    private NewsDetailScreen_ news(ApiItem item) {
        // Opens the detail directly with the item as its extra and waits until the body's adapter
        // is set; the wait's result goes unchecked.
        NewsDetailScreen_ news = (NewsDetailScreen_) host.start(NewsDetailScreen_.intent(host.app).mItem(item).get());
        host.until(() -> news.mDetailsText.getAdapter() != null, 8000);
        return news;
    }

    /** The kinds of block the news body shows, in order. */
    private static List<String> blocks(RecyclerView body) {
        List<String> blocks = new ArrayList<>();
        // A RecyclerView's children are only its attached views, so the list covers the blocks
        // laid out at that moment, in screen order.
        for (int i = 0; i < body.getChildCount(); i++) {
            blocks.add(body.getChildViewHolder(body.getChildAt(i)).getClass().getSimpleName());
        }
        return blocks;
    }

    private static WebView webView(NewsDetailScreen_ news, int block) {
        // Each embed block's view is itself a WebView, so the child at the index is cast directly;
        // any other kind of block throws ClassCastException.
        return (WebView) news.mDetailsText.getChildAt(block);
    }
}
