/*
 * Supplies one fragment page per featured item to a state-saving pager; a null list gives no
 * pages.
 */
package com.sytenex.radio.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sytenex.radio.Fragments.FeaturedContentItemFragment;
import com.sytenex.radio.Fragments.FeaturedContentItemFragment_;
import com.sytenex.radio.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;

import java.util.List;

public class FeaturedContentViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<ApiItem> mItemsList;
    private IOnRecyclerItemClick mListener;

    public FeaturedContentViewPagerAdapter(FragmentManager fragmentManager, List<ApiItem> featuredContents, IOnRecyclerItemClick listener) {
        super(fragmentManager);
        mItemsList = featuredContents;
        mListener = listener;
    }

    /**
     * Each call creates a new fragment and gives it the item at this position and the shared
     * listener through setContent, not through an arguments Bundle. That is why both come from
     * this adapter's fields.
     */
    @Override
    public Fragment getItem(int position) {
        FeaturedContentItemFragment fragment = new FeaturedContentItemFragment_();
        fragment.setContent(mItemsList.get(position), mListener);
        return fragment;
    }

    @Override
    public int getCount() {
        return (mItemsList == null) ? 0 : mItemsList.size();
    }
}
