/*
 * Pages through a list of programmes, one NowAndNextItemFragment per page. setData treats the
 * first programme as the current one. getItem marks a page as current when its programme equals
 * that one, and gives every page the same reference date-time.
 */
package com.sytenex.radio.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sytenex.radio.Fragments.NowAndNextItemFragment;
import com.sytenex.radio.Fragments.NowAndNextItemFragment_;
import com.sytenex.radio.ParseObjects.NowAndNext.Programa;

import java.util.List;

import org.joda.time.DateTime;

public class NowAndNextViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<Programa> mItems;
    private Programa mCurrentProgram;
    private DateTime mCurrentDateTime;

    public NowAndNextViewPagerAdapter(FragmentManager fm, List<Programa> items, DateTime currentDateTime) {
        super(fm);
        // setData already stores the date-time, so the assignment after it only repeats the same
        // value.
        setData(items, currentDateTime);

        mCurrentDateTime = currentDateTime;
    }

    private void setData(List<Programa> items, DateTime currentDateTime) {
        mItems = items;
        // items must not be null because size() is called on it. An empty list leaves no current
        // programme, so no page is marked current.
        mCurrentProgram = items.size() > 0 ? items.get(0) : null;
        mCurrentDateTime = currentDateTime;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        NowAndNextItemFragment f = new NowAndNextItemFragment_();

        // If position is past the end of the list, the method returns a fragment with no programme
        // or date-time set.
        if (mItems.size() > position) {
            Programa p = mItems.get(position);
            f.setProgram(mItems.get(position), p.equals(mCurrentProgram));
            f.setCurrentDateTime(mCurrentDateTime);
        }

        return f;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public void clearItems() {
        // With the list set to null, getCount returns 0, so the notify call empties the pager.
        mItems = null;
        notifyDataSetChanged();
    }
}
