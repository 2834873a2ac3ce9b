/*
 * Slide-in panel that lists a program's seasons and reports the chosen one back to
 * ProgramDetailScreen. After binding, afterViews stores the context, which initList needs.
 * initList builds a new layout manager and SeasonSelectorAdapter, passing this view as the
 * IOnSeasonSelected callback, and slides the panel in. Picking a non-null season asks the screen
 * to refresh that season. Both picking a season and tapping the shadow slide the panel out.
 */
package com.sytenex.radio.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.Adapter.SeasonSelectorAdapter;
import com.sytenex.radio.Interfaces.IOnSeasonSelected;
import com.sytenex.radio.ParseObjects.RtveJson.Season;
import com.sytenex.radio.R;
import com.sytenex.radio.Screen.ProgramDetailScreen;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.season_selector_view)
public class SeasonSelectorView extends RelativeLayout implements IOnSeasonSelected {

    @ViewById(R.id.season_selector_recycler_view)
    public RecyclerView mRvSeasons;
    private SeasonSelectorAdapter mSeasonAdapter;
    private List<Season> mSeasonList;
    /**
     * Null until afterViews has run, so initList must not be called before binding.
     */
    private Context mContext;
    private Season mSeason;
    /**
     * Set by initList; onSeasonSelected relies on initList having run first.
     */
    private ProgramDetailScreen mProgramDetailScreen;

    public SeasonSelectorView(Context context) {
        super(context);
    }

    public SeasonSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeasonSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    public void afterViews() {
        mContext = getContext();
    }

    /**
     * Replaces the adapter on every call, so each opening shows the list it is given, with
     * currentSeason handed to the adapter.
     */
    public void initList(ProgramDetailScreen programDetailScreen, List<Season> seasonList, Season currentSeason) {

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);

        mSeasonAdapter = new SeasonSelectorAdapter(mContext, seasonList, currentSeason, this);

        mSeason = currentSeason;
        mSeasonList = seasonList;

        mRvSeasons.setLayoutManager(mLayoutManager);

        mRvSeasons.setAdapter(mSeasonAdapter);

        mProgramDetailScreen = programDetailScreen;

        showView(true);

    }

    /**
     * Tapping the shadow outside the list closes the panel without changing the season.
     */
    @Click(R.id.season_selector_shadow)
    public void clickShadow(View v) {

        showView(false);

    }

    @Override
    public void onSeasonSelected(Season season) {

        // Si se ha seleccionado una temporada se recarga su contenido
        if (season != null) {
            mProgramDetailScreen.refreshSeason(season);
        }

        showView(false);

    }

    /**
     * Visibility changes first, then the slide animation runs from the left in either direction.
     */
    private void showView(boolean show) {

        setVisibility(show ? RelativeLayout.VISIBLE : GONE);
        startAnimation(AnimationUtils.loadAnimation(mContext, show ? R.anim.slide_x_in_from_left : R.anim.slide_x_out_from_left));

    }

}
