/*
 * Shows a paged list of ApiItem content in a RecyclerView, fetching pages with one of three
 * background tasks chosen by the viewType argument. Each task reports through the
 * IOnItemsReceivedListener callbacks: onItemsReceived builds the adapter on the first batch and
 * appends later batches, onPageUpdated stores the latest paging state and releases the loading
 * flag, and onNothingReceived swaps the list for a no-content message. Reaching the end of the
 * list repeats the same request with the stored page while more pages exist.
 */
package com.sytenex.radio.Fragments;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.Adapter.ContentsItemAdapter;
import com.sytenex.radio.Interfaces.IEndlessRecyclerScrollListener;
import com.sytenex.radio.Interfaces.IOnContentScreenItemSelectedListener;
import com.sytenex.radio.Interfaces.IOnItemsReceivedListener;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.Page;
import com.sytenex.radio.R;
import com.sytenex.radio.Tasks.GetMultimediasTask;
import com.sytenex.radio.Tasks.GetNewsTask;
import com.sytenex.radio.Tasks.GetSectionVideosTask;
import com.sytenex.radio.Utils.DeviceUtils;
import com.thekhaeng.recyclerviewmargin.LayoutMarginDecoration;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.contents_fragment)
public class ContentsItemFragment extends Fragment implements IOnItemsReceivedListener {

    public static final String SECTION_EXTRA = "com.sytenex.radio.section_extra";
    public static final String PROGRAM_EXTRA = "com.sytenex.radio.section_program_extra";
    public static final String VIEW_TYPE_EXTRA = "com.sytenex.radio.view_type_extra";

    @FragmentArg(SECTION_EXTRA)
    public ApiItem section;

    @FragmentArg(PROGRAM_EXTRA)
    public ApiItem program;

    @FragmentArg(VIEW_TYPE_EXTRA)
    public int viewType;

    @ViewById(R.id.contents_fragment_recycler_view)
    public RecyclerView mRecyclerView;

    @ViewById(R.id.contents_fragment_progress)
    public ProgressBar mProgress;

    @ViewById(R.id.contents_fragment_no_content)
    public TextView mTvNoContent;

    private Context mContext;
    private ContentsItemAdapter mContentsItemAdapter;
    /**
     * Holds only the most recent batch; the adapter accumulates the full list.
     */
    private List<ApiItem> mItems;
    /**
     * Prevents overlapping page requests: set when a scroll-to-end request starts, cleared only
     * when onPageUpdated receives a non-null page.
     */
    private boolean isLoading;
    private IOnContentScreenItemSelectedListener mOnContentScreenItemSelectedListener;
    /**
     * Paging state handed to every task; each non-null page from onPageUpdated replaces it, so the
     * next request continues from there.
     */
    private Page mCurrentPage = new Page();

    @AfterViews
	public void afterViews() {
        mContext = getContext();
        requestData();
	}

    // 0: section videos, 1: other content videos, 2: multimedia, 3: news
    private void requestData() {
        // A viewType outside 0 to 3 starts no request, so no callback ever arrives.
        switch (viewType) {
            case 0:
                requestSectionVideos();
                break;
            case 1:
                requestOtherContentSectionVideos();
                break;
            case 2:
                requestMultimediaContent();
                break;
            case 3:
                requestNewsContent();
                break;
        }
    }

    private void requestSectionVideos() {
        // Case 0 needs section and its links; the other cases need program, and case 1 also needs
        // the section id.
        String url = section.getLinks().getVideosRef();
        new GetSectionVideosTask(url, mCurrentPage, this).execute();
    }

    private void requestOtherContentSectionVideos() {
        new GetSectionVideosTask(program, section.getId(), mCurrentPage, 1, this).execute();
    }

    private void requestNewsContent() {
        new GetNewsTask(program, mCurrentPage, this).execute();
    }

    private void requestMultimediaContent() {
        new GetMultimediasTask(program, mCurrentPage, this).execute();
    }


    private void initRecyclerView(ApiItem section, List<ApiItem> items) {
        // The first batch builds and attaches the adapter, and each later batch only appends, so
        // the layout manager, decoration and scroll listener are installed once.
        if (mContentsItemAdapter == null) {
            LinearLayoutManager layoutManager;

            // Tablets get a 5-column grid with matching margins; GridLayoutManager extends
            // LinearLayoutManager, so one variable can hold either.
            if (DeviceUtils.isTablet(mContext)) {
                layoutManager = new GridLayoutManager(mContext, 5);
            } else {
                layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            }

            // The listener is captured here, so setVideoClickListener only takes effect if called
            // before the first batch arrives.
            mContentsItemAdapter = new ContentsItemAdapter(mContext, section, items, mOnContentScreenItemSelectedListener);

            if (this.mRecyclerView != null) {
                if (DeviceUtils.isTablet(mContext)) {
                    int itemsMargin = (int)mContext.getResources().getDimension(R.dimen.season_items_margin);

                    LayoutMarginDecoration itemDecoration = new LayoutMarginDecoration(5, itemsMargin);
                    itemDecoration.setPadding(mRecyclerView, itemsMargin, itemsMargin, itemsMargin, itemsMargin);
                    this.mRecyclerView.addItemDecoration(itemDecoration);
                }
                this.mRecyclerView.setAdapter(mContentsItemAdapter);
                this.mRecyclerView.setLayoutManager(layoutManager);
                this.mRecyclerView.addOnScrollListener(new IEndlessRecyclerScrollListener(layoutManager) {
                    @Override
                    public void onScrolledToEnd() {
                        // Turns on the load-more row, moves the list by one item height, then
                        // reruns the same viewType request with the stored page.
                        if (mCurrentPage.hasMorePages() && !isLoading) {
                            isLoading = true;
                            mContentsItemAdapter.setLoadMore(true);
                            mRecyclerView.scrollBy(0, (int) mContext.getResources().getDimension(R.dimen.seasons_item_height));
                            requestData();
                        }
                    }
                });
            }
        } else {
            mContentsItemAdapter.addItems(items);
        }
    }

    private void setProgressVisibility(boolean visible) {
        if (mProgress != null) {
            mProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setVideoClickListener(IOnContentScreenItemSelectedListener listener) {
        mOnContentScreenItemSelectedListener = listener;
    }


    @Override
    public void onItemsReceived(List<ApiItem> items) {
        mItems = items;

        initRecyclerView(section, mItems);
        setProgressVisibility(false);
    }

    @Override
    public void onNothingReceived() {
        // Does nothing once the fragment is detached or its views are gone.
        if (this.isAdded() && this.mTvNoContent != null && this.mRecyclerView != null) {
            setProgressVisibility(false);
            this.mTvNoContent.setVisibility(View.VISIBLE);
            this.mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageUpdated(Page currentPage) {
        if (currentPage != null) {
            mCurrentPage = currentPage;
            isLoading = false;
        }
        // The load-more row is switched off even when the page is null, though isLoading then
        // stays set.
        if (mContentsItemAdapter != null) {
            mContentsItemAdapter.setLoadMore(false);
        }
    }
}
