/*
 * Shows one vertical list of feed items, either downloaded from the feed of a passed Opcion or
 * taken from a passed Section. When an Opcion is given it wins: its feed is fetched on a
 * background thread while a spinner shows, and the result is wrapped into a single section for the
 * adapter. Item clicks send audio to the player with a list of only audio items, send video to the
 * video launcher, open fake items in a custom tab, and send everything else to the news detail
 * screen. On resume, the same title choice used for the toolbar decides which screen name is
 * reported to stats and the mark collector.
 */
package com.sytenex.radio.Screen;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.Adapter.PortadaSeccionesScraperAdapter;
import com.sytenex.radio.Adapter.RtveJsonAdapter;
import com.sytenex.radio.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.Directos.Directo;
import com.sytenex.radio.ParseObjects.Estructura.Opcion;
import com.sytenex.radio.ParseObjects.Estructura.SeccionesPortada;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio.ParseObjects.Scraper.Section;
import com.sytenex.radio.R;
import com.sytenex.radio.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio.Singleton.RelatedNewsSingleton;
import com.sytenex.radio.Utils.CustomTabsUtils;
import com.sytenex.radio.Utils.DeviceUtils;
import com.sytenex.radio.Utils.InternetUtils;
import com.sytenex.radio.Utils.MarkCollectorUtils;
import com.sytenex.radio.Utils.MultimediaLauncherUtils;
import com.sytenex.radio.Utils.StatsManagerUtils;
import com.sytenex.radio.Utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Extras and views are injected before afterViews runs, so both mOption and mSection are already
 * set there.
 */
@EActivity (R.layout.scraper_feed_screen)
public class ScraperFeedScreen
        extends MediaScreen
        implements IOnRecyclerItemClick {

    // When set, its feed is requested and its title shown; it takes precedence over mSection
    // everywhere below.
    @Extra
    public Opcion mOption;

    @Extra
    public Section mSection;

    @ViewById (R.id.toolbar_title)
    public TextView mToolbarTitle;

    @ViewById (R.id.scraper_feed_recyclerview)
    public RecyclerView mRecyclerView;

    @ViewById (R.id.progress)
    public ProgressBar mProgress;

    @ViewById (R.id.no_content_available)
    public View mNoContentView;

    @ViewById (R.id.toggle)
    public View mToggleButton;

    @ViewById (R.id.toolbar_logo)
    public View mToolbarLogo;

    @ViewById (R.id.searchButton)
    public View mSearchButton;


    @AfterViews
    public void afterViews() {


        // With neither extra, nothing is set up: the toolbar keeps its layout state and the list
        // stays empty without a no-content message.
        if (mOption != null || mSection != null) {

            initToolbar();
            setupCasty();

            if (mOption != null) {
                requestScraperFeed();
            } else {
                initScraperRecyclerView((mSection));
                // No loading happens on this path, so the spinner is hidden right away.
                showProgress(false);
            }
        }
    }

    private void initToolbar() {

        // Option title first, then section title; with neither, the logo and search button show
        // instead of a title. The toggle is INVISIBLE in all three branches, so it keeps its space
        // in the toolbar.
        if (mOption != null && !StringUtils.isNullOrEmpty(mOption.getTitulo())) {

            mToolbarLogo.setVisibility(View.GONE);
            mToggleButton.setVisibility(View.INVISIBLE);
            mSearchButton.setVisibility(View.GONE);
            mToolbarTitle.setVisibility(View.VISIBLE);
            mToolbarTitle.setText(mOption.getTitulo());
        } else if (mSection != null && !StringUtils.isNullOrEmpty(mSection.getTitle())) {

            mToolbarLogo.setVisibility(View.GONE);
            mToggleButton.setVisibility(View.INVISIBLE);
            mSearchButton.setVisibility(View.GONE);
            mToolbarTitle.setVisibility(View.VISIBLE);
            mToolbarTitle.setText(mSection.getTitle());
        } else {

            mToolbarLogo.setVisibility(View.VISIBLE);
            mToggleButton.setVisibility(View.INVISIBLE);
            mSearchButton.setVisibility(View.VISIBLE);
            mToolbarTitle.setVisibility(View.GONE);
        }
    }

    private void requestScraperFeed() {

        // onPreExecute and onPostExecute run on the main thread and doInBackground off it, so the
        // network call never blocks the UI; the thread pool executor lets it run beside other
        // tasks.
        new AsyncTask<Void, Void, RtveJson>() {

            @Override
            protected void onPreExecute() {

                super.onPreExecute();
                showProgress(true);
            }

            @Override
            protected RtveJson doInBackground(Void... voids) {

                return Calls.getRtveJson(mOption.getFeed());
            }

            @Override
            protected void onPostExecute(RtveJson result) {

                super.onPostExecute(result);
                showProgress(false);
                // A null or empty result from the call reaches the no-content branch instead of
                // failing.
                initScraperRecyclerView(result);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initScraperRecyclerView(final RtveJson rtveJson) {

        if (rtveJson != null && rtveJson.hasItems()) {

            // Wraps all page items into one Section so PortadaSeccionesScraperAdapter, which takes
            // a list of sections, draws them as a single block.
            List<Section> sectionArrayList = new ArrayList<>();

            Section section = new Section();
            section.setItems(rtveJson.getPage().getItems());
            sectionArrayList.add(section);

            mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                                                                   false));
            mRecyclerView.setAdapter(new PortadaSeccionesScraperAdapter(this, sectionArrayList, null,
                                                                        this));
        } else {

            mNoContentView.setVisibility(View.VISIBLE);
        }
    }

    // Chosen over the RtveJson overload by the static Section type; it binds the items directly
    // with RtveJsonAdapter, and a null, missing or empty item list shows the no-content view.
    private void initScraperRecyclerView(final Section section) {

        if (section != null && section.getItems() != null && section.getItems().size() > 0) {

            mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                                                                   false));
            mRecyclerView.setAdapter(new RtveJsonAdapter(this, section.getItems(), this));
        } else {

            mNoContentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onApiVideoClick(ApiItem apiItem) {

        // Passes an empty related list and false, so only this one item is handed to the launcher.
        MultimediaLauncherUtils.launchVodVideo(this, apiItem, new ArrayList<>(),
                                               false);
    }

    @Override
    public void onLiveClick(Directo directo) {

    }

    @Override
    public void onApiProgramClick(ApiItem apiItem) {

    }

    @Override
    public void onScraperSectionClick(com.sytenex.radio.ParseObjects.Scraper.Section section,
                                      SeccionesPortada seccionesPortada) {

    }

    @Override
    public void onRtveJsonItemClick(ApiItem item, List<ApiItem> apiItems) {

        // Nothing happens when there is no connection.
        if (InternetUtils.checkInternet(this, true)) {

            // Fake items skip content-type routing and open their title URL in a custom tab.
            if (item.isFake()) {

                CustomTabsUtils.launchCustomTabItem(this, item.getTitleUrl());
            } else {

                // A null content type is mapped to "" because switching on a null String throws;
                // it then falls to the default branch. Labels match case-sensitively.
                switch (item.getContentType() != null ? item.getContentType() : "") {

                    case "audio":

                        // The filter ignores case, so for items typed audio, video, AUDIO the
                        // player receives two items, while only an exact "audio" type reaches this
                        // branch.
                        List<ApiItem> filteredList = new ArrayList<>();
                        for (ApiItem apiItem : apiItems) {
                            if (apiItem.getContentType() != null
                                && apiItem.getContentType().equalsIgnoreCase("audio")) {
                                filteredList.add(apiItem);
                            }
                        }
                        ZtnerUtils.getInstance(this, this)
                                .resolveAudioUrl(this, item, filteredList, false);
                        break;
                    case "video":

                        onApiVideoClick(item);
                        break;
                    default:

                        NewsDetailScreen_.IntentBuilder_ detailIntent = NewsDetailScreen_.intent(this);
                        detailIntent.mItem(item);

                        // On tablets the full list, not only the clicked item, is kept for the
                        // detail screen's related news.
                        if (DeviceUtils.isTablet(this)) {
                            RelatedNewsSingleton.setRaletadNews(apiItems);
                        }

                        detailIntent.start();
                        break;
                }
            }
        }
    }

    @Override
    public void onScraperItemClick(ApiItem apiItem, List<ApiItem> apiItems) {

        // Same path as the default branch above, but without the connection check or content-type
        // routing.
        NewsDetailScreen_.IntentBuilder_ detailIntent = NewsDetailScreen_.intent(this);
        detailIntent.mItem(apiItem);

        if (DeviceUtils.isTablet(this)) {
            RelatedNewsSingleton.setRaletadNews(apiItems);
        }

        detailIntent.start();
    }

    private void showProgress(final boolean show) {

        // GONE rather than INVISIBLE, so the hidden spinner takes no space.
        mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Click (R.id.back_button)
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mirrors initToolbar's priority: option title first, and the return stops a second report
        // for the section.
        if(mOption != null && mOption.getTitulo() != null){
            StatsManagerUtils.sendScreenView(this, mOption.getTitulo(), null);
            MarkCollectorUtils.initMarkCollector(this, mOption.getTitulo(), null, false);
            return;
        }
        if(mSection != null && mSection.getTitle() != null){
            StatsManagerUtils.sendScreenView(this, mSection.getTitle(), null);
            MarkCollectorUtils.initMarkCollector(this, mSection.getTitle(), null, false);
        }
    }
}
