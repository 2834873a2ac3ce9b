/*
 * Shows a paged carousel of featured items loaded from a feed URL, with a tab strip as page
 * indicator and a progress bar while loading. The host supplies a fragment manager and a click
 * listener, then calls setFeedUrl. setFeedUrl fetches the feed on a background thread and, back on
 * the main thread, builds a pager adapter from the page items. Both setters must run before the
 * fetch finishes, because their values are read only when the adapter is built.
 */
package com.sytenex.radio.Widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sytenex.radio.Adapter.FeaturedContentViewPagerAdapter;
import com.sytenex.radio.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.featured_content_view)
public class FeaturedContentView extends ConstraintLayout {

    @ViewById(R.id.featured_content_viewpager)
    public ViewPager mViewPager;
    @ViewById(R.id.featured_content_indicator)
    public TabLayout mPagerIndicator;
    @ViewById(R.id.featured_content_progress)
    public ProgressBar mProgress;

    private FeaturedContentViewPagerAdapter mPagerAdapter;
    private IOnRecyclerItemClick mListener;
    private FragmentManager mFragmentManager;
    private String mFeedUrl;

    public FeaturedContentView(Context context) {
        super(context);
    }

    public FeaturedContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeaturedContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs once the layout's views are bound. Linking the tab strip to the pager makes it add one
     * tab per adapter page and follow page changes, including for adapters installed later by
     * setDataSource.
     */
    @AfterViews
    public void afterViews() {
        mPagerIndicator.setupWithViewPager(mViewPager);
    }

    public void setItemsClickListener(IOnRecyclerItemClick listener) {
        mListener = listener;
    }

    /**
     * Each call starts its own independent fetch. The progress bar is shown in onPreExecute and
     * hidden in onPostExecute, both on the main thread, and it is hidden even when the fetch
     * returns null.
     */
    @SuppressLint("StaticFieldLeak")
    public void setFeedUrl(String feedUrl) {
        mFeedUrl = feedUrl;
        new AsyncTask<Void,Void,RtveJson>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setProgressVisibility(true);
            }

            @Override
            protected RtveJson doInBackground(Void... voids) {
                return Calls.getRtveJson(feedUrl);
            }

            @Override
            protected void onPostExecute(RtveJson rtveJson) {
                super.onPostExecute(rtveJson);
                setDataSource(rtveJson);
                setProgressVisibility(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A null response, or one without items, leaves the pager's current adapter in place, so a
     * failed reload does not blank a carousel that is already shown.
     */
    private void setDataSource(RtveJson rtveJson) {
        if (rtveJson != null && rtveJson.hasItems()) {
            mPagerAdapter = new FeaturedContentViewPagerAdapter(mFragmentManager, rtveJson.getPage().getItems(), mListener);
            mViewPager.setAdapter(mPagerAdapter);
        }
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /**
     * Marked for main-thread execution so callers on any thread can use it; the subclass posts the
     * body to the main thread.
     */
    @UiThread()
    public void setProgressVisibility(boolean isVisible) {
        try {
            mProgress.setVisibility(isVisible? View.VISIBLE : View.GONE);
        } catch (Exception e) {}
    }

}
