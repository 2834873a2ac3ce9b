/*
 * Shows a list of ApiItem entries as image cards with a title and an optional duration, plus a
 * loading row used for paging. A null entry in mItems stands for the loading row: getItemViewType
 * maps it to VIEW_TYPE_LOADING and setLoadMore adds or removes it, while addItems appends a page
 * and notifies only the inserted range. Tapping a card opens a custom tab for fake items and the
 * news detail screen for the rest.
 */
package com.sytenex.radio.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Screen.NewsDetailScreen_;
import com.sytenex.radio.Singleton.RelatedNewsSingleton;
import com.sytenex.radio.Utils.CustomTabsUtils;
import com.sytenex.radio.Utils.DateFormatUtils;
import com.sytenex.radio.Utils.DeviceUtils;
import com.sytenex.radio.Utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ScraperSoloItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<ApiItem> mItems;
    /**
     * Regular items report -1, so this value keeps the two view types apart.
     */
    private final int VIEW_TYPE_LOADING = -100;

    /**
     * The list is kept by reference; addItems and setLoadMore change it in place, so the caller's
     * list changes as well.
     */
    public ScraperSoloItemsAdapter(Context context, List<ApiItem> items) {
        mContext = context;
        mItems = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_LOADING) {
            // Loading rows get a plain holder with nothing to bind.
            return new LoadingViewHolder(inflater.inflate(R.layout.details_season_item_loading, parent, false));
        }
        return new ScraperSoloItemsViewHolder(inflate(R.layout.scraper_solo_items_adapter, parent));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loading holders are skipped because their entry is null.
        if (holder instanceof ScraperSoloItemsViewHolder) {
            ScraperSoloItemsViewHolder itemsViewHolder = (ScraperSoloItemsViewHolder) holder;
            itemsViewHolder.setItem(mItems.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position) == null ? VIEW_TYPE_LOADING : -1;

    }

    private View inflate(int layout, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    public class ScraperSoloItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ApiItem mItem;
        private ImageView mImg;
        private TextView mDuration;
        private TextView mTitle;

        public ScraperSoloItemsViewHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.scraper_solo_items_img);
            mDuration = itemView.findViewById(R.id.scraper_solo_items_duration);
            mTitle = itemView.findViewById(R.id.scraper_solo_items_title);
        }

        /**
         * A null item leaves the holder's previous content and listener as they were.
         */
        public void setItem(ApiItem item) {
            if (item != null) {
                mItem = item;

                mTitle.setText(item.getLongTitle() != null ? item.getLongTitle() : "");
                // Posted so the view has its laid-out size before the resizer URL is built from
                // it.
                mImg.post(() -> {
                    String url = ImageUtils.getUrlResizerWithoutCrop(item.getImageSEO(), mImg.getWidth(), mImg.getHeight());
                    if (itemView != null) {
                        RNEGlide.with(itemView.getContext()).load(url).placeholder(R.drawable.placeholder).centerCrop().into(mImg);
                    }
                });
                // A duration of zero hides the label instead of showing a zero time.
                if (0 != item.getDuration()) {
                    mDuration.setVisibility(View.VISIBLE);
                    mDuration.setText(DateFormatUtils.getMultimediaFormattedDate(item.getDuration()));
                } else {
                    mDuration.setVisibility(View.GONE);
                }

                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            if (mItem != null) {
                if(mItem.isFake()){
                    CustomTabsUtils.launchCustomTabItem(mContext, mItem.getTitleUrl());
                }else{
                    NewsDetailScreen_.IntentBuilder_ builder_ = NewsDetailScreen_.intent(mContext);
                    // On tablets the whole current list is handed to RelatedNewsSingleton before
                    // the detail screen starts.
                    if (DeviceUtils.isTablet(mContext)) {
                        RelatedNewsSingleton.setRaletadNews(mItems);
                    }
                    builder_.mItem(mItem).start();
                }
            }
        }
    }

    /**
     * Creates the list if it is null. Example: with 10 entries, adding 5 notifies positions 10 to
     * 14. The items argument must not be null.
     */
    public void addItems(List<ApiItem> items) {
        if (mItems == null) {
            mItems = new ArrayList<>();
        }
        int sizeInit = mItems.size();
        int sizeInserted = items.size();
        mItems.addAll(items);
        notifyItemRangeInserted(sizeInit, sizeInserted);
    }

    // A null entry is shown as the loading row
    public void setLoadMore(boolean isLoadMore) {
        // Appended at the end, so the notified position is the new last index.
        if (isLoadMore) {
            mItems.add(null);
            notifyItemInserted(mItems.size() - 1);
        } else {
            if (mItems.size() > 0) {
                // Removes only the first null entry. An empty list is left untouched, and with no
                // null present nothing changes.
                int position = mItems.indexOf(null);
                if(position != -1){
                    mItems.remove(position);
                    notifyItemRemoved(position);
                }
            }
        }
    }


    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
