/*
 * Pages through the programs of one Emisione, with previous and next buttons hidden at the ends.
 * setData installs a pager adapter built with the hosting activity's fragment manager. It then
 * listens for page changes so the buttons can be updated.
 */
package com.sytenex.radio.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.sytenex.radio.Adapter.NowInLivePagerAdapter;
import com.sytenex.radio.ParseObjects.NowInLive.Emisione;
import com.sytenex.radio.R;
import com.sytenex.radio.Screen.MediaScreen;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

@EViewGroup(R.layout.now_in_live_item_layout)
public class NowInLiveItemView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private Context mContext;

    @ViewById(R.id.now_in_live_pager)
    public ViewPager mPager;
    @ViewById(R.id.now_in_live_prev)
    public View mPrevButton;
    @ViewById(R.id.now_in_live_next)
    public View mNextButton;

    public NowInLiveItemView(Context context) {
        super(context);
    }

    public NowInLiveItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NowInLiveItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The context must be a MediaScreen, because its support fragment manager is taken by cast.
     * Without a non-empty program list no adapter is set, and the buttons stay as the layout
     * defines them.
     */
    public void setData(Context context, Emisione emisione, DateTime dateTime) {
        mContext = context;
        if (emisione.getProgramas() != null && emisione.getProgramas().getItems() != null && !emisione.getProgramas().getItems().isEmpty()) {
            // A freshly generated id keeps this pager distinct from pagers in other item views
            // inflated from the same layout, while they share one fragment manager.
            mPager.setId(View.generateViewId());
            mPager.setAdapter(new NowInLivePagerAdapter(((MediaScreen) mContext).getSupportFragmentManager(), mContext, emisione, dateTime));
            mPager.addOnPageChangeListener(this);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        if (mPager != null && mPager.getAdapter() != null) {
            // For example, with four pages, page 0 hides previous, page 3 hides next, and pages 1
            // and 2 show both buttons.
            mPrevButton.setVisibility(position == 0? GONE : VISIBLE);
            mNextButton.setVisibility(position == mPager.getAdapter().getCount() - 1? GONE : VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}
}
