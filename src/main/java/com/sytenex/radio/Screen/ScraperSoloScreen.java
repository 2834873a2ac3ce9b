/*
 * Activity that shows, in a vertical list, the sections loaded from the feed of the Opcion extra,
 * with the option's title in the toolbar.
 */
package com.sytenex.radio.Screen;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.Adapter.ScraperSoloAdapter;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.Estructura.Opcion;
import com.sytenex.radio.ParseObjects.Scraper.ScraperJson;
import com.sytenex.radio.R;
import com.sytenex.radio.Utils.MarkCollectorUtils;
import com.sytenex.radio.Utils.StatsManagerUtils;
import com.thekhaeng.recyclerviewmargin.LayoutMarginDecoration;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.scraper_solo_screen)
public class ScraperSoloScreen extends MediaScreen {

    @ViewById(R.id.scraper_solo_recyclerview)
    public RecyclerView mRecyclerView;
    @ViewById(R.id.toolbar_title)
    public TextView mToolbarTitle;
    @ViewById(R.id.toolbar_logo)
    public ImageView mToolbarLogo;
    @ViewById(R.id.toggle)
    public View mToggleButton;
    @ViewById(R.id.no_content_available)
    public TextView mTvNoContent;
    @ViewById(R.id.searchButton)
    public View mSearchButton;

    /**
     * Required: afterViews finishes the screen when this is null or its feed is null or empty.
     */
    @Extra
    public Opcion mOption;

    private ScraperSoloAdapter mScraperSoloAdapter;

    @AfterViews
    public void afterViews() {
        // Without a feed there is nothing to load, so the activity finishes instead of setting up
        // the toolbar, cast button and list.
        if (mOption == null || mOption.getFeed() == null || mOption.getFeed().isEmpty()) {
            finish();
        }else {
            initToolbar();
            setupCasty();
            loadList();
        }
    }

    @Click(R.id.back_button)
    public void onBackClick(){
        onBackPressed();
    }

    private void initToolbar() {
        mToolbarLogo.setVisibility(View.GONE);
        mToggleButton.setVisibility(View.INVISIBLE);
        mSearchButton.setVisibility(View.GONE);
        mToolbarTitle.setVisibility(View.VISIBLE);
        // A null title shows as an empty toolbar title.
        mToolbarTitle.setText(mOption.getTitulo() != null ? mOption.getTitulo() : "");
    }


    /**
     * Runs on a worker thread through the subclass. The progress dialog is shown before the fetch
     * and hidden after it whatever the outcome, then the result, possibly null, goes to the main
     * thread.
     */
    @Background
    public void loadList() {
        showIndeterminateProgressDialog(true);
        ScraperJson mScraperJson = Calls.getScraperJson(mOption.getFeed());
        showIndeterminateProgressDialog(false);
        initRecyclerView(mScraperJson);
    }

    @UiThread
    public void initRecyclerView(ScraperJson mScraperJson) {
        if (mScraperJson != null && mScraperJson.getSections() != null && !mScraperJson.getSections().isEmpty()){
            mRecyclerView.setHasFixedSize(true);
            // The cache size equals the section count, so every row view stays cached; with 4
            // sections, 4 views are kept rather than rebound while scrolling.
            mRecyclerView.setItemViewCacheSize(mScraperJson.getSections().size());
            mScraperSoloAdapter = new ScraperSoloAdapter(this, mScraperJson.getSections());
            mRecyclerView.addItemDecoration(new LayoutMarginDecoration(0));
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mRecyclerView.setAdapter(mScraperSoloAdapter);
        }else{
            // A null result, null sections or an empty section list all lead to the no-content
            // text.
            mRecyclerView.setVisibility(View.GONE);
            mTvNoContent.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onResume() {
        // Screen tracking is skipped when there is no title, because the title is the screen name
        // that is sent.
        if (mOption != null && mOption.getTitulo() != null) {
            StatsManagerUtils.sendScreenView(this, mOption.getTitulo(), null);
            MarkCollectorUtils.initMarkCollector(this, mOption.getTitulo(), null, false);
        }
        super.onResume();
    }
}
