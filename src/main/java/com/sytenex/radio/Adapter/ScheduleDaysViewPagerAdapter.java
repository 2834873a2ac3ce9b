/*
 * Supplies one schedule-day fragment per pager page, each titled by the matching header. Favorites
 * arrive as ApiItems and are reduced once, in the constructor, to the list of their ids, which
 * every page receives. Only the page at index mCurrentDayOfWeek - 1 also gets the currently airing
 * program, so the day value is 1-based while pager positions are 0-based.
 */
package com.sytenex.radio.Adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sytenex.radio.Fragments.ScheduleDayFragment_;
import com.sytenex.radio.ParseObjects.Parrilla.DiaSemana;
import com.sytenex.radio.ParseObjects.Parrilla.ItemDiaSemana;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.Utils.ArrayUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class ScheduleDaysViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<DiaSemana> mDaysOfWeek;
    private String[] mHeaders;

    /**
     * 1-based day number: page position 0 corresponds to the value 1.
     */
    private int mCurrentDayOfWeek;
    private ItemDiaSemana mCurrentProgram;

    private List<String> mFavorites = new ArrayList<>();

    public ScheduleDaysViewPagerAdapter(FragmentManager fm, List<DiaSemana> daysOfWeek, String[] headers, int currentDayOfWeek, ItemDiaSemana currentProgram, List<ApiItem> favorites){
        super(fm);
        mDaysOfWeek = daysOfWeek;
        mHeaders = headers;
        mCurrentDayOfWeek = currentDayOfWeek;
        mCurrentProgram = currentProgram;

        // Observable.toList collects into an ArrayList, and the cast in getItem relies on that.
        // The default empty field is an ArrayList as well.
        if (!ArrayUtils.isNullOrEmpty(favorites)){
            mFavorites = Observable.fromIterable(favorites)
                    .map(apiItem -> apiItem.getId())
                    .toList()
                    .blockingGet();
        }

    }

    @Override
    public Fragment getItem(int position) {
        DiaSemana diaSemana = mDaysOfWeek.get(position);

        ItemDiaSemana currentItem = null;

        // Example: with mCurrentDayOfWeek equal to 3, only position 2 receives the current
        // program, and every other page receives null.
        if (position == mCurrentDayOfWeek - 1){
            currentItem = mCurrentProgram;
        }

        return ScheduleDayFragment_.builder()
                .mDiaSemana(diaSemana)
                .mCurrentItem(currentItem)
                .mFavorites((ArrayList<String>)mFavorites)
                .build();
    }

    @Override
    public int getCount() {
        // The page count comes from the headers, so the day list must hold at least as many
        // entries as there are headers.
        return mHeaders == null ? 0 : mHeaders.length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {

        return mHeaders[position];
    }
}
