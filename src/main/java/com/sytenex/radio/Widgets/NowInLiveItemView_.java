/*
 * Wraps NowInLiveItemView so that building it inflates the now_in_live_item_layout into the view
 * and then assigns its pager and previous/next button fields. Each constructor registers the
 * instance as a listener on its own notifier. The first onFinishInflate call inflates the layout
 * and fires that notifier, which runs onViewChanged to look the children up by id. The static
 * build methods construct and immediately call onFinishInflate, because a view created in code is
 * not inflated from XML and would otherwise never receive that call.
 */
package com.sytenex.radio.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.sytenex.radio.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NowInLiveItemView_ extends com.sytenex.radio.Widgets.NowInLiveItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice, since onFinishInflate can run from both build() and XML
     * inflation.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier; its only listener is this view, added in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NowInLiveItemView_(Context context) {
        super(context);
        init_();
    }

    public NowInLiveItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public NowInLiveItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Returns a view whose children are already inflated and bound.
     */
    public static NowInLiveItemView build(Context context) {
        NowInLiveItemView_ instance = new NowInLiveItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * A second call skips inflation and binding but still reaches the superclass.
     */
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.now_in_live_item_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one so the registration lands on it, then
        // restores the previous one so views built elsewhere are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);

    }

    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatched target type fails with a ClassCastException where the
        // result is assigned.
        return ((T) findViewById(id));
    }

    public static NowInLiveItemView build(Context context, AttributeSet attrs) {
        NowInLiveItemView_ instance = new NowInLiveItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static NowInLiveItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        NowInLiveItemView_ instance = new NowInLiveItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the matching field null; unlike the other selector views, no setup
        // method runs after binding.
        mPager = ((ViewPager) hasViews.internalFindViewById(R.id.now_in_live_pager));
        mPrevButton = hasViews.internalFindViewById(R.id.now_in_live_prev);
        mNextButton = hasViews.internalFindViewById(R.id.now_in_live_next);
    }

}
