/*
 * Subclass that inflates featured_content_view into itself, binds the three annotated fields, runs
 * afterViews and routes setProgressVisibility through the main thread. The order is fixed: a
 * constructor registers the instance with its own notifier, onFinishInflate inflates the layout
 * and fires that notifier, and onViewChanged then looks the views up. The static build methods are
 * the entry point for views created in code, since the framework calls onFinishInflate only when a
 * view is inflated from XML.
 */
package com.sytenex.radio.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sytenex.radio.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeaturedContentView_ extends FeaturedContentView
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so repeated calls do not add the layout's children a
     * second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FeaturedContentView_(Context context) {
        super(context);
        init_();
    }

    public FeaturedContentView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FeaturedContentView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static FeaturedContentView build(Context context) {
        FeaturedContentView_ instance = new FeaturedContentView_(context);
        // A view constructed in code gets no onFinishInflate from the framework, so calling it
        // here is what inflates the layout and binds the fields.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.featured_content_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Listener registration goes to the static current notifier. This swaps in the instance's
        // notifier, registers on it, and then restores whatever notifier was active, leaving any
        // enclosing registration untouched.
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
        // Because the cast is unchecked, a mismatched id and view type fails with
        // ClassCastException where the caller casts the result, not here.
        return (T) findViewById(id);
    }

    public static FeaturedContentView build(Context context, AttributeSet attrs) {
        FeaturedContentView_ instance = new FeaturedContentView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static FeaturedContentView build(Context context, AttributeSet attrs, int defStyleAttr) {
        FeaturedContentView_ instance = new FeaturedContentView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The views must be assigned before afterViews runs, because it links mPagerIndicator to
        // mViewPager.
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.featured_content_viewpager));
        mPagerIndicator = ((TabLayout) hasViews.internalFindViewById(R.id.featured_content_indicator));
        mProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.featured_content_progress));
        afterViews();
    }

    @Override
    public void setProgressVisibility(final boolean isVisible) {
        // Queued on the main thread with no delay, so callers on any thread only reach the
        // progress bar from the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FeaturedContentView_.super.setProgressVisibility(isVisible);
            }
        }, 0L);
    }

}
