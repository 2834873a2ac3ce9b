/*
 * Wraps SeasonSelectorView so that building it inflates season_selector_view into the view, binds
 * the season list, wires the shadow tap to clickShadow, and then runs afterViews. Each constructor
 * registers the instance on its own notifier. The first onFinishInflate call inflates the layout
 * and fires that notifier, which runs onViewChanged. The static build methods call onFinishInflate
 * themselves, because views created in code never get that call from XML inflation.
 */
package com.sytenex.radio.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SeasonSelectorView_ extends com.sytenex.radio.Widgets.SeasonSelectorView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps inflation to one time even when onFinishInflate runs from both build() and XML.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Notifier owned by this instance; init_ registers this view on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SeasonSelectorView_(Context context) {
        super(context);
        init_();
    }

    public SeasonSelectorView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SeasonSelectorView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Returns a view that is already inflated, bound and initialised, ready for initList.
     */
    public static SeasonSelectorView build(Context context) {
        SeasonSelectorView_ instance = new SeasonSelectorView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Later calls skip inflation and binding but still reach the superclass method.
     */
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.season_selector_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current only for the registration, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);

    }

    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatched target type fails with ClassCastException at the
        // assignment.
        return ((T) findViewById(id));
    }

    public static SeasonSelectorView build(Context context, AttributeSet attrs) {
        SeasonSelectorView_ instance = new SeasonSelectorView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SeasonSelectorView build(Context context, AttributeSet attrs, int defStyleAttr) {
        SeasonSelectorView_ instance = new SeasonSelectorView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        mRvSeasons = ((RecyclerView) hasViews.internalFindViewById(R.id.season_selector_recycler_view));
        View view_season_selector_shadow = hasViews.internalFindViewById(R.id.season_selector_shadow);
        // If the layout has no shadow view, no click handler is set and clickShadow is never
        // triggered.
        if (view_season_selector_shadow!= null) {
            view_season_selector_shadow.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    clickShadow(view);
                }

            }
            );
        }
        // Runs after all binding, so afterViews sees a bound view and initList gets a stored
        // context.
        afterViews();
    }

}
