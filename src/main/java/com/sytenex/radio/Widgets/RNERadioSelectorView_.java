/*
 * Wraps RNERadioSelectorView so that building it inflates rne_radio_selector_view into the view,
 * binds the list and background fields, and then runs the superclass init. Each constructor
 * registers the instance on its own notifier. The first onFinishInflate call inflates the layout
 * and fires that notifier, which calls onViewChanged. The static build methods call
 * onFinishInflate themselves, because a view built in code never gets that call from XML
 * inflation.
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

public final class RNERadioSelectorView_ extends com.sytenex.radio.Widgets.RNERadioSelectorView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when onFinishInflate runs from both build() and XML
     * inflation.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Notifier owned by this instance; init_ registers this view as its listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RNERadioSelectorView_(Context context) {
        super(context);
        init_();
    }

    public RNERadioSelectorView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RNERadioSelectorView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Returns a view that is already inflated, bound and initialised.
     */
    public static RNERadioSelectorView build(Context context) {
        RNERadioSelectorView_ instance = new RNERadioSelectorView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Later calls skip inflation and binding but still reach the superclass method.
     */
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.rne_radio_selector_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier just long enough to register on it, then puts the
        // previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);

    }

    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong target type fails with ClassCastException at the assignment.
        return ((T) findViewById(id));
    }

    public static RNERadioSelectorView build(Context context, AttributeSet attrs) {
        RNERadioSelectorView_ instance = new RNERadioSelectorView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static RNERadioSelectorView build(Context context, AttributeSet attrs, int defStyleAttr) {
        RNERadioSelectorView_ instance = new RNERadioSelectorView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Fields are bound before init() runs, because init uses mBg to attach the close-on-tap
     * listener.
     */
    public void onViewChanged(HasViews hasViews) {
        mList = ((RecyclerView) hasViews.internalFindViewById(R.id.rne_radio_selector_view_list));
        mBg = hasViews.internalFindViewById(R.id.rne_radio_selector_view_bg);
        init();
    }

}
