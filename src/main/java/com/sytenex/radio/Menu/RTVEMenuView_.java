/*
 * Subclass that inflates the menu layout, binds its LinearLayout and then calls afterViews. XML
 * inflation and the static build factories both end up in onFinishInflate. That method inflates
 * once and notifies this object, which was registered as listener in init_, so mLinearLayout is
 * set before afterViews creates the item list.
 */
package com.sytenex.radio.Menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sytenex.radio.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RTVEMenuView_
    extends RTVEMenuView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Guards onFinishInflate so that inflation and binding happen only once.
     */
    private boolean alreadyInflated_ = false;

    public RTVEMenuView_(Context context) {
        super(context);
        init_();
    }

    public RTVEMenuView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RTVEMenuView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * A view made in code skips the layout inflater, so build calls onFinishInflate itself to
     * inflate and bind.
     */
    public static RTVEMenuView build(Context context) {
        RTVEMenuView_ instance = new RTVEMenuView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.rtve_menu_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current just long enough to register this object, then
        // restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static RTVEMenuView build(Context context, AttributeSet attrs) {
        RTVEMenuView_ instance = new RTVEMenuView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static RTVEMenuView build(Context context, AttributeSet attrs, int defStyleAttr) {
        RTVEMenuView_ instance = new RTVEMenuView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Bound before afterViews, so that once the item list exists, addMenuItem and addDivider
        // find the layout.
        mLinearLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayout));

        afterViews();
    }

}
