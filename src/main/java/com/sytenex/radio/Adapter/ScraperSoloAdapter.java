/*
 * Binds each scraper Section to one row that shows either a single featured item or a titled
 * horizontal strip of items. setSection picks the mode. One item with no catalog path gives the
 * featured card. Otherwise the strip shows the section's own items, or, when a catalog path
 * exists, getHtmlUrlCatalogoItems fetches pages on a background thread and posts the results back
 * through the hosting MediaScreen's runOnUiThread. A scroll listener on the strip asks for the
 * next page when the last visible item comes within visibleThreshold of the end, with mLastPage
 * and isLoading as the paging state it shares with the fetch. Clicks open a news detail screen, a
 * custom tab or the catalog's search result screen.
 */
package com.sytenex.radio.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.Page;
import com.sytenex.radio.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio.ParseObjects.Scraper.Section;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Screen.NewsDetailScreen_;
import com.sytenex.radio.Screen.ScraperSoloScreen;
import com.sytenex.radio.Screen.SearchResultScreen_;
import com.sytenex.radio.Utils.CustomTabsUtils;
import com.sytenex.radio.Utils.ImageUtils;
import com.thekhaeng.recyclerviewmargin.LayoutMarginDecoration;

import java.util.List;

public class ScraperSoloAdapter extends RecyclerView.Adapter<ScraperSoloAdapter.ScraperSoloViewHolder> {

    /**
     * Used for resources, layout managers and screen launches. getHtmlUrlCatalogoItems casts it to
     * MediaScreen, so for sections with a catalog path it must be that kind of Activity.
     */
    private Context mContext;
    private List<Section> mScraperSections;

    /**
     * The list is kept by reference; a null list gives zero rows.
     */
    public ScraperSoloAdapter(Context context, List<Section> scraperSections) {
        mContext = context;
        mScraperSections = scraperSections;
    }

    @NonNull
    @Override
    public ScraperSoloViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout and viewType is ignored, because the holder chooses
        // between its two containers at bind time.
        return new ScraperSoloViewHolder(inflate(R.layout.scraper_solo_adapter, parent));
    }

    @Override
    public void onBindViewHolder(@NonNull ScraperSoloViewHolder holder, int position) {
        holder.setSection(mScraperSections.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return mScraperSections != null ? mScraperSections.size() : 0;
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    private View inflate(int layout, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    public class ScraperSoloViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Section mSection;

        // --- Destacado
        private View mSoloDestacadoContainer;
        private ImageView mSoloImg;
        private ImageView mSoloPlay;
        private TextView mSoloTitle;
        private TextView mSoloDesc;

        // --- Items
        private View mSoloItemsContainer;
        private TextView mSoloItemsTitle;
        private RecyclerView mSoloItemsRecycler;
        /**
         * Page data from the latest successful catalog fetch. Null means nothing is loaded yet, so
         * the next request asks for page 1 and shows the progress bar.
         */
        Page mLastPage;
        private ImageView mSoloItemsGo;

        // --- Load More
        LinearLayoutManager mLayoutManager;
        /**
         * Example: with 20 items loaded and the last visible position at 15, 20 <= 15 + 5 holds
         * and the next page is requested; at position 14, 20 <= 19 fails.
         */
        int visibleThreshold = 5;
        int lastVisibleItem, totalItemCount;
        /**
         * Set by the scroll listener before it starts a fetch and cleared by the fetch thread once
         * the call returns, so further scrolling does not start another request in the meantime.
         */
        boolean isLoading;
        /**
         * Created on the first successful catalog page and reused for later pages; null means the
         * strip has not been set up from the catalog yet.
         */
        ScraperSoloItemsAdapter mScraperSoloItemsAdapter;
        private ProgressBar mSoloItemsProgress;

        public ScraperSoloViewHolder(View itemView) {
            super(itemView);
            // --- Destacado
            mSoloDestacadoContainer = itemView.findViewById(R.id.solo_destacado_container);
            mSoloImg = itemView.findViewById(R.id.solo_img);
            mSoloPlay = itemView.findViewById(R.id.solo_play);
            mSoloTitle = itemView.findViewById(R.id.solo_title);
            mSoloDesc = itemView.findViewById(R.id.solo_desc);
            // --- Items
            mSoloItemsContainer = itemView.findViewById(R.id.solo_items_container);
            mSoloItemsTitle = itemView.findViewById(R.id.solo_items_title);
            mSoloItemsRecycler = itemView.findViewById(R.id.solo_items_recycler);
            mSoloItemsGo = itemView.findViewById(R.id.solo_items_go);
            mSoloItemsProgress = itemView.findViewById(R.id.solo_items_progress);
        }

        /**
         * Both containers are hidden first so a recycled holder does not keep the previous row's
         * mode. A null section or an empty item list leaves the row with nothing visible.
         */
        public void setSection(Section section) {
            mSection = section;

            if (mSection != null) {
                mSoloDestacadoContainer.setVisibility(View.GONE);
                mSoloItemsContainer.setVisibility(View.GONE);

                if (mSection.getItems() != null && !mSection.getItems().isEmpty()) {
                    // Featured mode needs exactly one item and no catalog path. A one-item section
                    // that has a catalog path still takes the strip branch and loads its content
                    // from the catalog.
                    if (mSection.getItems().size() == 1 && mSection.getHtmlUrlCatalogo() == null) {
                        ApiItem item = mSection.getItems().get(0);
                        mSoloDestacadoContainer.setVisibility(View.VISIBLE);
                        mSoloTitle.setText(item.getAnteTitle() != null ? item.getAnteTitle() : "");
                        mSoloDesc.setText(item.getTitle() != null ? item.getTitle() : "");

                        // Posted so the image view has been laid out and reports its real width
                        // and height for the resizer URL; before layout both would be zero.
                        mSoloImg.post(() -> {
                            String url = ImageUtils.getUrlResizerWithoutCrop(item.getImageSEO(),
                                    mSoloImg.getWidth(),
                                    mSoloImg.getHeight());
                            if (itemView != null) {
                                RNEGlide.with(itemView.getContext()).load(url).placeholder(R.drawable.placeholder).centerCrop().into(mSoloImg);
                            }
                        });

                        // The item is stored as the tag so onClick can get it back from the
                        // clicked view.
                        mSoloDestacadoContainer.setTag(item);
                        mSoloDestacadoContainer.setOnClickListener(this);
                    } else {
                        mSoloItemsContainer.setVisibility(View.VISIBLE);
                        // Hidden here; the fetch shows it only while the first page loads.
                        mSoloItemsProgress.setVisibility(View.GONE);
                        mSoloItemsTitle.setText(mSection.getTitle() != null ? mSection.getTitle() : "");
                        // Without a catalog path the section's embedded items fill the strip
                        // directly and the arrow is hidden.
                        if (mSection.getHtmlUrlCatalogo() == null) {
                            mSoloItemsRecycler.addItemDecoration(new LayoutMarginDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.scraper_solo_items_recycler_margin)));
                            mSoloItemsRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                            mSoloItemsRecycler.setAdapter(new ScraperSoloItemsAdapter(mContext, mSection.getItems()));
                            mSoloItemsGo.setVisibility(View.GONE);
                        } else {
                            // With a catalog path the arrow and the title both lead to the catalog
                            // screen. The strip is then filled from the network instead of from
                            // the section's items.
                            mSoloItemsGo.setVisibility(View.VISIBLE);
                            mSoloItemsGo.setTag(mSection);
                            mSoloItemsGo.setOnClickListener(this);
                            mSoloItemsTitle.setOnClickListener(this);
                            getHtmlUrlCatalogoItems();
                        }
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id: featured card, arrow or title.
            if (R.id.solo_destacado_container == v.getId()) {
                if (v.getTag() != null && v.getTag() instanceof ApiItem) {
                    ApiItem item = (ApiItem) v.getTag();
                    if (item != null) {
                        // Fake items open their title URL in a custom tab; other items open the
                        // news detail screen with the item.
                        if (item.isFake()) {
                            CustomTabsUtils.launchCustomTabItem(mContext, item.getTitleUrl());
                        } else {
                            NewsDetailScreen_.intent(mContext).mItem(item).start();
                        }
                    }
                }
            } else if (R.id.solo_items_go == v.getId()) {
                if (v.getTag() != null && v.getTag() instanceof Section) {
                    Section section = (Section) v.getTag();
                    if (section != null) {
                        // Only launches when the host is a ScraperSoloScreen; in other contexts
                        // the click does nothing. The URL is the fixed API host followed by the
                        // section's catalog path.
                        if (mContext instanceof ScraperSoloScreen) {
                            String url = "http://api.radio.example" + mSection.getHtmlUrlCatalogo();
                            SearchResultScreen_.intent(mContext).mUrl(url).mResultType(3).mExtraTitle(section.getTitle()).start();
                        }
                    }
                }
            } else if (R.id.solo_items_title == v.getId()) {
                // The title forwards to the arrow only while the arrow is shown, which is only for
                // sections with a catalog path.
                if (mSoloItemsGo != null && mSoloItemsGo.getVisibility() == View.VISIBLE) {
                    mSoloItemsGo.performClick();
                }
            }
        }

        /**
         * Requests page 1 when no page is loaded yet, otherwise the last page number plus one
         * (after page 3 it asks for page 4). The network call runs on a new thread and every view
         * change is posted to the UI thread.
         */
        final void getHtmlUrlCatalogoItems() {
            if (mSection == null || mSoloItemsRecycler == null || mSoloItemsProgress == null) {
                return;
            }

            new Thread(() -> {
                // The progress bar marks only the first load; later pages show the loading row
                // through setLoadMore.
                if (mLastPage == null) {
                    ((MediaScreen) mContext).runOnUiThread(() -> mSoloItemsProgress.setVisibility(View.VISIBLE));
                }
                int page = 1;
                String urlCall = "http://api.radio.example" + mSection.getHtmlUrlCatalogo();
                if (mLastPage != null) {
                    page = 1 + mLastPage.getNumber();
                }
                // Blocking call. A null result or one with no items takes the else branch, which
                // only removes the loading row and leaves mLastPage unchanged, so the next scroll
                // asks for the same page again.
                RtveJson rtveJson = Calls.getRtveJson(urlCall, page);
                ((MediaScreen) mContext).runOnUiThread(() -> mSoloItemsProgress.setVisibility(View.GONE));
                // Cleared whatever the result, so scrolling can start another request.
                isLoading = false;
                if (rtveJson != null && rtveJson.hasItems()) {
                    // Set on the worker thread before the UI post, so the next page number is
                    // based on it.
                    mLastPage = rtveJson.getPage();
                    ((MediaScreen) mContext).runOnUiThread(() -> {
                        // On the first page the decoration, layout manager, adapter and scroll
                        // listener are built once; later pages only append to the adapter.
                        if (mScraperSoloItemsAdapter == null) {
                            mSoloItemsRecycler.addItemDecoration(new LayoutMarginDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.scraper_solo_items_recycler_margin)));
                            mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                            mSoloItemsRecycler.setLayoutManager(mLayoutManager);
                            mScraperSoloItemsAdapter = new ScraperSoloItemsAdapter(mContext, rtveJson.getItems());
                            mSoloItemsRecycler.setAdapter(mScraperSoloItemsAdapter);
                            mSoloItemsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);
                                    try {
                                        totalItemCount = mLayoutManager.getItemCount();
                                        lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                                        // Loads more only when no load is pending, the end is
                                        // within the threshold, and the last page has a positive
                                        // number and reports more pages.
                                        if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold) && mLastPage.getNumber() > 0 && mLastPage.hasMorePages()) {
                                            isLoading = true;
                                            if (mScraperSoloItemsAdapter != null) {
                                                // Adds the loading row before the fetch starts so
                                                // the user sees it at the end of the strip.
                                                mScraperSoloItemsAdapter.setLoadMore(true);
                                            }
                                            getHtmlUrlCatalogoItems();
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                            });
                        } else {
                            // The loading row is removed before the new page is appended, so the
                            // new items follow the real ones and not the placeholder.
                            mScraperSoloItemsAdapter.setLoadMore(false);
                            mScraperSoloItemsAdapter.addItems(rtveJson.getItems());
                        }
                    });
                } else {
                    ((MediaScreen) mContext).runOnUiThread(() -> {
                        if (mScraperSoloItemsAdapter != null) {
                            mScraperSoloItemsAdapter.setLoadMore(false);
                        }
                    });
                }
            }).start();
        }
    }
}
