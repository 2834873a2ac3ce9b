/*
 * Subclass of TerritorialEmissionItem that inflates its layout into itself and binds the annotated
 * view fields. Instances come from the build factories, which construct the view and then call
 * onFinishInflate. That method inflates the layout once and has the notifier call onViewChanged,
 * which looks up the three views by id. Calling setData on an instance whose inflation has not run
 * would find the view fields still null.
 */
package com.sytenex.radio.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytenex.radio.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TerritorialEmissionItem_ extends TerritorialEmissionItem implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Guards against inflating twice, since build calls onFinishInflate and the framework may call
     * it again when the view comes from XML.
     */
    private boolean alreadyInflated_ = false;

    public TerritorialEmissionItem_(Context context) {
        super(context);
        init_();
    }

    public TerritorialEmissionItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TerritorialEmissionItem_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static TerritorialEmissionItem build(Context context) {
        TerritorialEmissionItem_ instance = new TerritorialEmissionItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static TerritorialEmissionItem build(Context context, AttributeSet attrs) {
        TerritorialEmissionItem_ instance = new TerritorialEmissionItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TerritorialEmissionItem build(Context context, AttributeSet attrs, int defStyleAttr) {
        TerritorialEmissionItem_ instance = new TerritorialEmissionItem_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.territorial_emission_item_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's own notifier only long enough to register this as its listener,
        // then restores the previous one so the shared static notifier is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        // The casts rely on the inflated layout declaring these ids with these widget classes.
        mRoot = hasViews.internalFindViewById(R.id.territorial_item_root);
        mSublist = (LinearLayout) hasViews.internalFindViewById(R.id.territorial_sublist);
        mTerritorialName = (TextView) hasViews.internalFindViewById(R.id.territorial_name);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Lookup used by the notifier when it calls onViewChanged.
        return findViewById(id);
    }
}
