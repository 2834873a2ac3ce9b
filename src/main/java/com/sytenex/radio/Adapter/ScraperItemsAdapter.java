/*
 * Shows a list of ApiItem rows whose click routing and view type depend on which listener the
 * chosen constructor supplied. The first constructor sets a home listener, the second a news
 * listener, and the third a scraper-section listener plus an optional home listener. On a tap,
 * onBindViewHolder checks the listeners in a fixed priority and calls only the first one set.
 * getItemViewType follows a similar order to pick HOME, RELATED or SCRAPER_VIEW. setItems swaps
 * the list and redraws, while setParentSection only changes click routing.
 */
package com.sytenex.radio.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.Adapter.ViewHolders.ScraperItemViewHolder;
import com.sytenex.radio.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio.Interfaces.IOnRelatedNewClickListener;
import com.sytenex.radio.Interfaces.IOnScraperSectionListener;
import com.sytenex.radio.ParseObjects.Estructura.Portada;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.Scraper.Section;
import com.sytenex.radio.R;

import io.reactivex.annotations.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class ScraperItemsAdapter extends RecyclerView.Adapter<ScraperItemViewHolder> {

    // ------------ variables ------------

    private List<ApiItem> mItems;
    private Portada mParentSection;
    private Section mParentScraperSection;
    private IOnRecyclerItemClick mOnHomeItemClick;
    private IOnScraperSectionListener mOnScraperItemClick;
    private IOnRelatedNewClickListener mOnNewsItemClick;

    /**
     * Source retention means the IntDef exists only for lint checks on view-type ints and is
     * absent at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({VIEW_TYPE.HOME, VIEW_TYPE.RELATED, VIEW_TYPE.SCRAPER_VIEW, VIEW_TYPE.SCRAPER_SECTIONS})
    public @interface VIEW_TYPE {
        int HOME = 1;
        int RELATED = 2;
        int SCRAPER_VIEW = 3;
        int SCRAPER_SECTIONS = 4;
    }

    // ------------ init ------------

    public ScraperItemsAdapter(List<ApiItem> mItems, Portada mParentSection, IOnRecyclerItemClick itemClick) {
        this.mItems = mItems;
        this.mParentSection = mParentSection;
        this.mOnHomeItemClick = itemClick;
    }

    public ScraperItemsAdapter(List<ApiItem> mItems, Portada mParentSection,  IOnRelatedNewClickListener onNewsItemClick) {
        this.mItems = mItems;
        this.mParentSection = mParentSection;
        this.mOnNewsItemClick = onNewsItemClick;
    }

    public ScraperItemsAdapter(List<ApiItem> mItems,
                               Section mParentSection,
                               @Nullable Portada mParent,
                               @Nullable IOnScraperSectionListener itemClick,
                               @Nullable IOnRecyclerItemClick mOnHomeItemClick) {
        this.mItems = mItems;
        this.mParentScraperSection = mParentSection;
        this.mOnScraperItemClick = itemClick;

        this.mParentSection = mParent;
        this.mOnHomeItemClick = mOnHomeItemClick;

    }

    // ------------ adapter stuff ------------

    @Override
    @NonNull
    public ScraperItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Only RELATED selects a layout in this switch. It is the type chosen when the news
        // listener is the sole one set.
        int resourceId = 0;
        switch (viewType) {
            case VIEW_TYPE.RELATED:
                resourceId = R.layout.related_scraper_item;
                break;
        }

        return new ScraperItemViewHolder(inflate(resourceId, parent));


    }

    @Override
    public void onBindViewHolder(@NonNull ScraperItemViewHolder holder, int position) {
        ApiItem item = mItems.get(position);

        //setup on click listener!
        holder.setOnClickListener( v -> {
            // The priority is scraper listener, then home, then news. With a home listener and a
            // non-null section but no scraper listener, a tap does nothing. The lambda reads the
            // fields at click time, so setParentSection affects rows that are already bound.
            if (mOnScraperItemClick != null) {
                mOnScraperItemClick.onSectionItemClick(mParentScraperSection, item);
            } else if (mOnHomeItemClick != null) {
                if (mParentScraperSection == null) {
                    mOnHomeItemClick.onRtveJsonItemClick(item, mItems);
                }
            } else if (mOnNewsItemClick != null) {
                mOnNewsItemClick.onNewsItemClick(item);
            }
        });
        holder.setData(item);
    }

    @Override
    public int getItemCount() {
        return mItems==null ? 0 : mItems.size();
    }

    private View inflate(@LayoutRes int resId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        // A worked trace: with a home listener the result is always HOME, replacing this first
        // value. With only a news listener it is RELATED. With only a scraper listener it is
        // SCRAPER_VIEW. With none, this first expression yields HOME, because the home listener is
        // null.
        int viewType = (mParentScraperSection!=null && mOnHomeItemClick != null ) ? VIEW_TYPE.SCRAPER_SECTIONS : VIEW_TYPE.HOME;
        if (mOnHomeItemClick == null) {
            viewType = mOnNewsItemClick != null ? VIEW_TYPE.RELATED : mOnScraperItemClick != null ? VIEW_TYPE.SCRAPER_VIEW : viewType;
        } else {
            viewType = VIEW_TYPE.HOME;
        }
        return viewType;
    }




    // ------------ callbacks stuff ------------

    public void setItems(List<ApiItem> items) {
        // This replaces the reference rather than copying, and rebinds every row. A null list
        // shows as empty.
        this.mItems = items;
        notifyDataSetChanged();
    }

    public void setParentSection(Section section) {
        // No notify is needed here because neither the view type nor the bound data depends on the
        // section. Only click routing reads it.
        this.mParentScraperSection = section;
    }
}
