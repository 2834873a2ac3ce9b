/*
 * Shows the user's saved keep-watching entries as a vertical list and opens a tapped entry for
 * playback. Each time the screen resumes, an AsyncTask reads the saved entries from
 * KeepWatchingUtils in the background and turns each stored id into an ApiItem through Calls.
 * handleKeepWatchingResult then gets that list on the main thread and either fills the
 * RecyclerView or shows the empty view. The toolbar is set up once the views are bound, and an app
 * bar offset listener fades the logo and overlay and widens the toolbar's right margin as the bar
 * collapses. Tapped audio items go to ZtnerUtils and video items to MultimediaLauncherUtils.
 */
package com.sytenex.radio.Screen;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sytenex.radio.Adapter.RtveJsonAdapter;
import com.sytenex.radio.Database.Tables.KeepWatching;
import com.sytenex.radio.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.Directos.Directo;
import com.sytenex.radio.ParseObjects.Estructura.Opcion;
import com.sytenex.radio.ParseObjects.Estructura.SeccionesPortada;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.Scraper.Section;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio.Singleton.KeepWatchingReferences;
import com.sytenex.radio.Utils.InternetUtils;
import com.sytenex.radio.Utils.KeepWatchingUtils;
import com.sytenex.radio.Utils.MarkCollectorUtils;
import com.sytenex.radio.Utils.MultimediaLauncherUtils;
import com.sytenex.radio.Utils.StatsManagerUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.keep_watching_screen)
@SuppressLint("Registered")
public class KeepWatchingScreen extends MediaScreen implements IOnRecyclerItemClick
{

    /**
     * Filled from the launching intent's extras and may be null; in that case the title is empty
     * and no icon is loaded.
     */
    @Extra
    public Opcion mOption;
    @ViewById(R.id.no_content_available)
    public View mNoContentAvaliable;
    @ViewById(R.id.app_bar_layout)
    public AppBarLayout mAppBarLayout;
    @ViewById(R.id.toolbar)
    public Toolbar mToolbar;
    @ViewById(R.id.toolbar_logo)
    public ImageView mToolbarLogo;
    @ViewById(R.id.toolbar_overlay)
    public ConstraintLayout mToolbarOverlay;
    @ViewById(R.id.keep_watching_recyclerview)
    public RecyclerView mRecyclerView;
    @ViewById(R.id.toggle)
    public View mToggleButton;
    @ViewById(R.id.toolbar_icon)
    public ImageView mToolbarIcon;
    @ViewById(R.id.searchButton)
    public View mSearchButton;

    /**
     * Runs once after the annotated views are bound; the list is not loaded here but in onResume,
     * so it is refreshed on every return to the screen.
     */
    @AfterViews
    public void afterViews()
    {
        initToolbar();
        setupCasty();
    }

    private void initToolbar()
    {
        // INVISIBLE keeps the toggle's space in the layout, while GONE removes the search button
        // from the layout entirely.
        mToggleButton.setVisibility(View.INVISIBLE);
        mSearchButton.setVisibility(View.GONE);

        //Set Title
        mToolbar.setTitle(mOption != null ? mOption.getTitulo() : "");

        //Setup toolbar
        setSupportActionBar(mToolbar);

        if(mOption != null)
            RNEGlide
                .with(this).load(mOption.getIcono())
                .into(mToolbarIcon);

        //Setup Toolbar opacity and right margin depending on the scroll offset
        final int maxRightMargin = (int) getResources().getDimension(R.dimen.toolbar_max_right_margin);
        final int minRightMargin = (int) getResources().getDimension(R.dimen.toolbar_min_right_margin);
        // If this height is 0 or less, partial offsets change neither alpha nor margin, which
        // avoids dividing by zero.
        final int toolBarHeight = getActionBarHeight();
        final KeepWatchingScreen screen = this;
        mAppBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) ->
        {
            // An offset of 0 means the bar is fully expanded; only the alphas are reset here, and
            // the right margin keeps its last value.
            if (verticalOffset == 0)
            {
                screen.mToolbarLogo.setAlpha(1.0f);
                screen.mToolbarOverlay.setAlpha(1.0f);
            }
            else
            {
                if(toolBarHeight > 0)
                {
                    // verticalOffset grows more negative as the bar collapses, e.g. height 100 and
                    // offset -40 give alpha (100-40)/100 = 0.6; with max margin 50 and min 10 the
                    // margin becomes 50*0.4+10 = 30.
                    float alpha = ((float) (toolBarHeight + verticalOffset)) / ((float) toolBarHeight);
                    screen.mToolbarLogo.setAlpha(alpha);
                    screen.mToolbarOverlay.setAlpha(alpha);
                    // The cast requires the toolbar's parent to be a CollapsingToolbarLayout; any
                    // other parent makes it throw ClassCastException.
                    CollapsingToolbarLayout.LayoutParams lp = ((CollapsingToolbarLayout.LayoutParams) screen.mToolbar.getLayoutParams());
                    lp.rightMargin = (int) (maxRightMargin * (1 - alpha) + minRightMargin);
                    screen.mToolbar.setLayoutParams(lp);
                }
            }
        });
    }

    @Click(R.id.back_button)
    public void onBackClick()
    {
        onBackPressed();
    }

    @SuppressLint("StaticFieldLeak")
    private void getKeepWatchingItems()
    {
        // The database read and network lookups run in doInBackground off the main thread, and the
        // progress dialog is shown before and hidden after them.
        new AsyncTask<Void, Void, List<ApiItem>>()
        {
            @Override
            protected void onPreExecute()
            {
                showIndeterminateProgressDialog(true);
                super.onPreExecute();
            }

            @Override
            protected List<ApiItem> doInBackground(Void... voids)
            {
                List<ApiItem> items = new ArrayList<>();
                // Entries are processed in the order KeepWatchingUtils returns them, and the
                // resulting list keeps that order.
                List<KeepWatching> keepWatchingItem = KeepWatchingUtils.getHomeKeepWatching();
                if (!keepWatchingItem.isEmpty())
                {
                    for (KeepWatching currItem : keepWatchingItem)
                    {
                        ApiItem rtveItem = null;
                        // App mode 0 stores video items, 1 stores audio items
                        switch (currItem.getAppMode())
                        {
                            // Only modes 0 and 1 are looked up; an entry with any other mode
                            // leaves rtveItem null and is skipped.
                            case 0:
                                rtveItem = Calls.getVideoItem(currItem.getItemId());
                                break;
                            case 1:
                                rtveItem = Calls.getAudioItem(currItem.getItemId());
                                break;
                        }
                        // Entries whose lookup yields null are dropped, so the list can be shorter
                        // than the saved entries, or empty.
                        if(rtveItem != null)
                            items.add(rtveItem);
                    }
                }
                return items;
            }

            @Override
            protected void onPostExecute(List<ApiItem> items)
            {
                // onPostExecute runs on the main thread, so the views can be changed directly
                // here.
                handleKeepWatchingResult(items);
                super.onPostExecute(items);
            }
        }.execute();
    }

    private void handleKeepWatchingResult(List<ApiItem> items)
    {
        // The dialog is hidden on both paths, including an empty result.
        showIndeterminateProgressDialog(false);
        if (items != null && !items.isEmpty())
        {
            mNoContentAvaliable.setVisibility(View.GONE);
            // A new adapter is built on each load and replaces the previous one.
            RtveJsonAdapter adapter = new RtveJsonAdapter(this, items, this);
            mRecyclerView.setAdapter(adapter);
            // Change animations are switched off after the layout manager is set; the cast only
            // works while the RecyclerView's item animator is a SimpleItemAnimator.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL,
                    false));
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        else
        {
            // Removing the adapter clears any list left over from an earlier load before the empty
            // view is shown.
            mRecyclerView.setAdapter(null);
            mNoContentAvaliable.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onApiProgramClick(ApiItem item)
    {

    }

    @Override
    public void onApiVideoClick(ApiItem item)
    {

    }

    @Override
    public void onLiveClick(Directo direct)
    {

    }

    @Override
    public void onScraperItemClick(ApiItem item, List<ApiItem> items)
    {

    }

    @Override
    public void onScraperSectionClick(Section section, SeccionesPortada seccionesPortada)
    {

    }

    @Override
    public void onRtveJsonItemClick(ApiItem item, List<ApiItem> items)
    {
        // When checkInternet returns false, the tap has no effect.
        if(InternetUtils.checkInternet(this, true))
        {
            // A switch on a null String throws NullPointerException, so a null type is mapped to
            // "" and, like any type other than audio or video, falls through with no action.
            switch (item.getContentType() == null ? "" : item.getContentType())
            {
                case "audio":
                    ZtnerUtils.getInstance(this, this).resolveAudioUrl(this, item, null, false);
                    break;
                case "video":
                    // The item and its whole list are stored in KeepWatchingReferences before the
                    // video launch.
                    KeepWatchingReferences.setApiItem(item);
                    KeepWatchingReferences.setPLAYLIST(items);
                    MultimediaLauncherUtils.launchVodVideo(KeepWatchingScreen.this, item, items, true);
                    break;
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The list is reloaded on every resume, so a fresh AsyncTask starts each time the screen
        // comes back to the front.
        getKeepWatchingItems();
        // The same fixed screen name is sent both to the screen-view stats and to the mark
        // collector.
        StatsManagerUtils.sendScreenView(this, "Seguir escuchando", null);
        MarkCollectorUtils.initMarkCollector(this, "Seguir escuchando", null, false);
    }
}
