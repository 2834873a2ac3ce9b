/*
 * Wraps ScheduleRadiosText so that building it inflates schedule_radios_layout into the view and
 * binds the image, background and root fields. Each constructor registers the instance on its own
 * notifier. The first onFinishInflate call inflates the layout and fires that notifier, which
 * calls onViewChanged to look the children up by id. The static build methods call onFinishInflate
 * directly, because a view made in code never receives it from XML inflation.
 */
package com.sytenex.radio.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.sytenex.radio.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScheduleRadiosText_ extends com.sytenex.radio.Widgets.ScheduleRadiosText
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated at most once, whether onFinishInflate comes from build() or
     * XML.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Notifier owned by this instance; its listener is this view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ScheduleRadiosText_(Context context) {
        super(context);
        init_();
    }

    public ScheduleRadiosText_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ScheduleRadiosText_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Returns a view that is already inflated and bound, ready for setData.
     */
    public static ScheduleRadiosText build(Context context) {
        ScheduleRadiosText_ instance = new ScheduleRadiosText_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Later calls skip inflation and binding but still reach the superclass method.
     */
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.schedule_radios_layout, this);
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
        // Unchecked cast: a wrong target type fails with ClassCastException where the result is
        // assigned.
        return ((T) findViewById(id));
    }

    public static ScheduleRadiosText build(Context context, AttributeSet attrs) {
        ScheduleRadiosText_ instance = new ScheduleRadiosText_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ScheduleRadiosText build(Context context, AttributeSet attrs, int defStyleAttr) {
        ScheduleRadiosText_ instance = new ScheduleRadiosText_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * No setup method follows binding; data arrives later through setData.
     */
    public void onViewChanged(HasViews hasViews) {
        mImg = ((ImageView) hasViews.internalFindViewById(R.id.schedule_radio_img));
        mBg = hasViews.internalFindViewById(R.id.schedule_radio_bg);
        mRoot = hasViews.internalFindViewById(R.id.schedule_radio_root);
    }

}
