/*
 * Supplies one fragment page per section of a program to a state-saving pager, which calls getItem
 * whenever it needs a fresh page. The page count and the titles come from the sections list, and a
 * null list gives no pages.
 */
package com.sytenex.radio.Adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sytenex.radio.Fragments.ContentsItemFragment;
import com.sytenex.radio.Fragments.ContentsItemFragment_;
import com.sytenex.radio.Interfaces.IOnContentScreenItemSelectedListener;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.Screen.ContentsScreen;
import com.sytenex.radio.Utils.ArrayUtils;

import java.util.List;

public class ContentsItemViewPagerAdapter extends FragmentStatePagerAdapter {

    private ApiItem mProgram;

    @ContentsScreen.VIEW_TYPE private int mViewType;

    private List<ApiItem> mSections;

    private IOnContentScreenItemSelectedListener mOnVideoSelectedListener;

    public ContentsItemViewPagerAdapter(ApiItem program, @ContentsScreen.VIEW_TYPE int viewType, FragmentManager fm, List<ApiItem> sections,
                                        IOnContentScreenItemSelectedListener onVideoSelectedListener) {

        super(fm);
        mProgram = program;
        mViewType = viewType;
        mSections = sections;
        mOnVideoSelectedListener = onVideoSelectedListener;
    }

    @Override
    public Fragment getItem(int position) {

        Bundle args = new Bundle();
        // Program, section and view type travel in the arguments Bundle under these key strings,
        // and the fragment has to read them back with the same keys. The click listener is set
        // directly on the new instance instead.
        args.putSerializable("com.sytenex.radio.section_program_extra", mProgram);
        args.putSerializable("com.sytenex.radio.section_extra", mSections.get(position));
        args.putInt("com.sytenex.radio.view_type_extra", mViewType);

        Fragment fragment = new ContentsItemFragment_();
        ((ContentsItemFragment) fragment).setVideoClickListener(mOnVideoSelectedListener);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return !ArrayUtils.isNullOrEmpty(mSections) ? mSections.get(position).getTitle() : "";
    }

    @Override
    public int getCount() {
        return (mSections == null) ? 0 : mSections.size();
    }
}
