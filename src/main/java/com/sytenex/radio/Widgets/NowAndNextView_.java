/*
 * Subclass that inflates now_and_next_layout into itself, binds the eight annotated view fields,
 * runs afterViews and sends setArrowsVisibility through the main thread. Each constructor
 * registers the instance with its own notifier. onFinishInflate then inflates once and fires that
 * notifier, which calls onViewChanged. Views created in code should come from build, since the
 * framework calls onFinishInflate only for views inflated from XML.
 */
package com.sytenex.radio.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sytenex.radio.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NowAndNextView_ extends NowAndNextView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards onFinishInflate so the layout's children are added only once, however many times it
     * runs.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NowAndNextView_(Context context) {
        super(context);
        init_();
    }

    public NowAndNextView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public NowAndNextView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static NowAndNextView build(Context context) {
        NowAndNextView_ instance = new NowAndNextView_(context);
        // Calling onFinishInflate by hand is what inflates and binds a view constructed in code.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.now_and_next_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the static current notifier, so the instance's own notifier is
        // swapped in for the call and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
            "unchecked",
            "hiding"
    })
    public <T extends View> T internalFindViewById(int id) {
        // Because the cast is unchecked, a mismatched id and view type surfaces as
        // ClassCastException where the result is assigned.
        return (T) findViewById(id);
    }

    public static NowAndNextView build(Context context, AttributeSet attrs) {
        NowAndNextView_ instance = new NowAndNextView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static NowAndNextView build(Context context, AttributeSet attrs, int defStyleAttr) {
        NowAndNextView_ instance = new NowAndNextView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All views are assigned before afterViews, so setTerritorial and setDataSource find them
        // set. afterViews captures the context used for image loading and the tap action.
        mViewPagerContainer = hasViews.internalFindViewById(R.id.now_next_viewpager_container);
        mNowNextTerritorialContainer = hasViews.internalFindViewById(R.id.now_next_territorial_container);
        mNowNextTerritorialImage = ((ImageView) hasViews.internalFindViewById(R.id.now_next_territorial_image));
        mNowNextTerritorialTitle = ((TextView) hasViews.internalFindViewById(R.id.now_next_territorial_title));
        mNowNextTerritorialSubtitle = ((TextView) hasViews.internalFindViewById(R.id.now_next_territorial_subtitle));
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.now_next_viewpager));
        mBtnPrev = ((ImageView) hasViews.internalFindViewById(R.id.now_next_prev));
        mBtnNext = ((ImageView) hasViews.internalFindViewById(R.id.now_next_next));
        afterViews();
    }

    @Override
    public void setArrowsVisibility(final boolean showPrev, final boolean showNext) {
        // Posted to the main thread with no delay, because refresh ticks call setFeedUrl from a
        // background thread and its onPreExecute runs there too.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                NowAndNextView_.super.setArrowsVisibility(showPrev, showNext);
            }
        }, 0L);
    }

}
