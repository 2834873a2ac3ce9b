/*
 * Expandable row for one Territoriales group: it shows the group's name and, when tapped, lists
 * one TerritorialEmissionSubItem per Emi in a sublist. setData must be called first, because taps
 * do nothing until a group is stored. Before expanding, a tap calls the hosting screen's
 * collapseAllItemList; the sub-items are then built and shown. Collapsing discards them, so the
 * next expand builds them again from the current group.
 */
package com.sytenex.radio.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytenex.radio.ParseObjects.Estructura.Emi;
import com.sytenex.radio.ParseObjects.Estructura.Territoriales;
import com.sytenex.radio.R;
import com.sytenex.radio.Screen.TerritorialEmissionScreen;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.territorial_emission_item_layout)
public class TerritorialEmissionItem extends RelativeLayout implements View.OnClickListener {
    /**
     * These view fields are assigned by the TerritorialEmissionItem_ subclass after it inflates
     * the layout; they are null before that, so setData needs an instance made by its build
     * method.
     */
    @ViewById(R.id.territorial_item_root)
    public View mRoot;
    @ViewById(R.id.territorial_name)
    public TextView mTerritorialName;
    @ViewById(R.id.territorial_sublist)
    public LinearLayout mSublist;
    /**
     * Tracks whether the sublist is showing; onClick uses it to toggle between expand and
     * collapse.
     */
    private boolean isExpanded = false;
    private Territoriales mTerritoriales;
    private Context mContext;
    /**
     * Sub-items built by the last expand; null means the next expand must build them.
     */
    private List<TerritorialEmissionSubItem> mListSubItems;

    public TerritorialEmissionItem(Context context) {
        super(context);
    }

    public TerritorialEmissionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TerritorialEmissionItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(Context context, Territoriales data) {
        // With a null group or context nothing is stored and no click listener is set.
        if (data != null && context != null) {
            mContext = context;
            mTerritoriales = data;

            mRoot.setOnClickListener(this);
            mTerritorialName.setText((mTerritoriales.getC() != null) ? mTerritoriales.getC() : "");
        }
    }

    @Override
    public void onClick(View v) {
        if (mTerritoriales != null) {
            if (isExpanded) {
                collapse();
            } else {
                // The screen is only asked to collapse the other rows when the context really is a
                // TerritorialEmissionScreen.
                if (mContext instanceof TerritorialEmissionScreen) {
                    ((TerritorialEmissionScreen) mContext).collapseAllItemList();
                }
                expand();
            }
        }
    }

    public void expand() {
        isExpanded = true;
        // Builds only on the first expand after creation or after a collapse; with a null Emi list
        // nothing is built, yet the sublist is still made visible.
        if (mListSubItems == null && mTerritoriales != null && mTerritoriales.getEmi() != null && mContext != null) {
            mListSubItems = new ArrayList<>();

            int counter = 0;
            for (Emi emi : mTerritoriales.getEmi()) {
                TerritorialEmissionSubItem subItem = TerritorialEmissionSubItem_.build(mContext);
                mListSubItems.add(subItem);
                // Every sub-item after the first gets a top margin, e.g. with three Emi entries
                // only the second and third are spaced from the one above.
                if (counter > 0) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.territorial_emission_subitem_margin);
                    subItem.setLayoutParams(lp);
                }
                mSublist.addView(subItem);
                subItem.setData(mContext, emi, mTerritoriales);
                counter++;
            }
        }
        mSublist.setVisibility(View.VISIBLE);
    }

    public void collapse() {
        isExpanded = false;
        // Clearing the list together with the views makes the next expand rebuild from the current
        // group.
        mListSubItems = null;
        mSublist.removeAllViews();
        mSublist.setVisibility(View.GONE);
    }
}
