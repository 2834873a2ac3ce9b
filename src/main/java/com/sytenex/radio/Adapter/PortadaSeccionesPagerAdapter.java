/*
 * Pages through front-page sections, showing each one in a PortadaSeccionesFragment. The fragment
 * gets its section through the arguments bundle and the click listener through a direct field
 * assignment. Tab titles come from each section's title.
 */
package com.sytenex.radio.Adapter;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sytenex.radio.Fragments.PortadaSeccionesFragment;
import com.sytenex.radio.Fragments.PortadaSeccionesFragment_;
import com.sytenex.radio.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio.ParseObjects.Estructura.SeccionesPortada;

import java.util.ArrayList;
import java.util.List;

public class PortadaSeccionesPagerAdapter extends FragmentStatePagerAdapter {

    private List<SeccionesPortada> mSeccionesPortadaList;
    private IOnRecyclerItemClick mIonRecyclerItemClick;
    private List<PortadaSeccionesFragment> mFragments;

    public PortadaSeccionesPagerAdapter(FragmentManager fm, List<SeccionesPortada> portadaList, IOnRecyclerItemClick ionRecyclerItemClick) {
        super(fm);
        mSeccionesPortadaList = portadaList;
        mFragments = new ArrayList<>();
        mIonRecyclerItemClick = ionRecyclerItemClick;
    }

    @Override
    public Fragment getItem(int position) {
        PortadaSeccionesFragment fragment = new PortadaSeccionesFragment_();
        // Only the section goes into the arguments bundle. The listener is a plain field set here,
        // so it is not part of the saved arguments.
        fragment.mIonRecyclerItemClick = mIonRecyclerItemClick;
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.sytenex.radio.arguments_section_key", mSeccionesPortadaList.get(position));
        fragment.setArguments(bundle);

        // Every getItem call appends a fragment, including repeat calls for the same position, so
        // this list only grows.
        mFragments.add(fragment);
        return fragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A null list or a section with no title gives an empty tab label.
        return mSeccionesPortadaList != null && mSeccionesPortadaList.get(position).getTitulo() != null ? mSeccionesPortadaList.get(position).getTitulo() : "";
    }

    @Override
    public int getCount() {
        return mSeccionesPortadaList != null ? mSeccionesPortadaList.size() : 0;
    }
}
