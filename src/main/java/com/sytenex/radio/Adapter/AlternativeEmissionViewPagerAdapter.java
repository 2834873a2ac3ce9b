/*
 * Pages through alternative live emissions. Each page is a new AlternativeEmissionItemFragment_
 * given one OtroDirecto and the same current time passed to the adapter.
 */
package com.sytenex.radio.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sytenex.radio.Fragments.AlternativeEmissionItemFragment;
import com.sytenex.radio.Fragments.AlternativeEmissionItemFragment_;
import com.sytenex.radio.ParseObjects.Estructura.OtroDirecto;

import java.util.List;

import org.joda.time.DateTime;

public class AlternativeEmissionViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<OtroDirecto> mItems;
    private DateTime mCurrentDateTime;

    public AlternativeEmissionViewPagerAdapter(FragmentManager fm, List<OtroDirecto> items, DateTime currentDateTime) {
        super(fm);
        mItems = items;
        mCurrentDateTime = currentDateTime;
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment is configured through setters, not arguments, and all pages share one
        // DateTime instance.
        AlternativeEmissionItemFragment fragment = new AlternativeEmissionItemFragment_();
        fragment.setOtroDirecto(mItems.get(position));
        fragment.setFechaHoraActual(mCurrentDateTime);
        return fragment;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }
}
