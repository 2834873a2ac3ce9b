/*
 * Subclass of TerritorialEmissionSubItem that inflates its own layout into itself and fills the
 * annotated view fields. The build factories construct the view and then call onFinishInflate,
 * which inflates the layout a single time and has the notifier invoke onViewChanged. That callback
 * finds the root, name and icon views by id. setData must be called on a built instance, because
 * before inflation these fields are null.
 */
package com.sytenex.radio.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.radio.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TerritorialEmissionSubItem_ extends TerritorialEmissionSubItem implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keeps the layout from being inflated twice when onFinishInflate is reached from build and
     * again from the framework.
     */
    private boolean alreadyInflated_ = false;

    public TerritorialEmissionSubItem_(Context context) {
        super(context);
        init_();
    }

    public TerritorialEmissionSubItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TerritorialEmissionSubItem_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static TerritorialEmissionSubItem build(Context context) {
        TerritorialEmissionSubItem_ instance = new TerritorialEmissionSubItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static TerritorialEmissionSubItem build(Context context, AttributeSet attrs) {
        TerritorialEmissionSubItem_ instance = new TerritorialEmissionSubItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TerritorialEmissionSubItem build(Context context, AttributeSet attrs, int defStyleAttr) {
        TerritorialEmissionSubItem_ instance = new TerritorialEmissionSubItem_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.territorial_emission_subitem_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this view's notifier just to register this view as its listener, then puts the
        // previous static notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        // Casts assume the subitem layout declares these ids as a TextView and an ImageView.
        mRoot = hasViews.internalFindViewById(R.id.territorial_sub_item_root);
        mEmiName = (TextView) hasViews.internalFindViewById(R.id.emi_name);
        mEmiIcon = (ImageView) hasViews.internalFindViewById(R.id.emi_icon);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Used by the notifier during onViewChanged to resolve views within this row.
        return findViewById(id);
    }
}
