/*
 * Pages through the programmes of one broadcast, building a NowInLiveFragmentView for each
 * position. Each fragment receives the whole broadcast, the programme at its position, the
 * reference date and the position index.
 */
package com.sytenex.radio.Adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sytenex.radio.Fragments.NowInLiveFragmentView;
import com.sytenex.radio.Fragments.NowInLiveFragmentView_;
import com.sytenex.radio.ParseObjects.NowInLive.Emisione;
import com.sytenex.radio.ParseObjects.NowInLive.Item;

import org.joda.time.DateTime;

public class NowInLivePagerAdapter extends FragmentStatePagerAdapter {

    private Emisione mEmision;
    private Context mContext;
    private DateTime mActualDate;

    public NowInLivePagerAdapter(FragmentManager fm, Context context, Emisione emision, DateTime actualDate) {
        super(fm);
        mContext = context;
        mEmision = emision;
        mActualDate = actualDate;
    }

    @Override
    public Fragment getItem(int position) {
        NowInLiveFragmentView currentProgramFragment = NowInLiveFragmentView_.builder().build();
        // Reads the programme by position through the broadcast's programme list and casts it to
        // Item. No null checks are made here.
        currentProgramFragment.setData(mEmision, (Item) mEmision.getProgramas().getItems().get(position), mActualDate, position);
        return currentProgramFragment;
    }

    @Override
    public int getCount() {
        // Returns zero when the broadcast, its programme list, the list's items or the reference
        // date is null. With no pages, getItem and its unchecked getter chain are not reached.
        return mEmision == null ? 0 : mEmision.getProgramas() == null ? 0 : mEmision.getProgramas().getItems() == null ? 0 : mActualDate == null ? 0 : mEmision.getProgramas().getItems().size();
    }

}
