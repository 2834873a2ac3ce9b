/*
 * Subclass of NowAndNextItemFragment produced by AndroidAnnotations that inflates its layout,
 * binds the injected views and the root click, and then calls afterViews. Binding runs through an
 * OnViewChangedNotifier: the fragment registers itself during onCreate and is notified from
 * onViewCreated. References are cleared in onDestroyView, so they are valid only between those
 * callbacks. The builder gives instances of this subclass rather than the base class.
 */
package com.sytenex.radio.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytenex.radio.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NowAndNextItemFragment_
    extends NowAndNextItemFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = (new HashMap<Class<?> , Object>());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in during init_ so registerOnViewChangedListener attaches this
        // fragment to its own notifier, then the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, which leaves the bound fields
        // null.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to inflating the declared layout when the base class returns no view,
            // attaching it to the container later rather than here.
            contentView_ = inflater.inflate(R.layout.now_and_next_item_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every view reference so none outlives the destroyed view.
        contentView_ = null;
        mTvNotifyMe = null;
        mTvNotifyMeTime = null;
        mTvTitle = null;
        mTvSubtitle = null;
        mProgramImageView = null;
        mNotifyMeImageView = null;
        mProgressBar = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds views and calls afterViews, so setProgram and
        // setCurrentDateTime must already have been called.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NowAndNextItemFragment_.FragmentBuilder_ builder() {
        return new NowAndNextItemFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T>
        T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T>
        void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTvNotifyMe = ((TextView) hasViews.internalFindViewById(R.id.now_next_notify_me_text));
        mTvNotifyMeTime = ((TextView) hasViews.internalFindViewById(R.id.now_next_notify_me_time));
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.now_next_title));
        mTvSubtitle = ((TextView) hasViews.internalFindViewById(R.id.now_next_subtitle));
        mProgramImageView = ((ImageView) hasViews.internalFindViewById(R.id.now_next_image));
        mNotifyMeImageView = ((ImageView) hasViews.internalFindViewById(R.id.now_next_notify_me_image));
        mProgressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.now_next_progress_time));
        View now_next_root = hasViews.internalFindViewById(R.id.now_next_root);
        // The click listener is attached only if the layout has the root id.
        if (now_next_root!= null) {
            now_next_root.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NowAndNextItemFragment_.this.onRootClick();
                }

            });
        }
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NowAndNextItemFragment_.FragmentBuilder_, NowAndNextItemFragment>
    {


        @Override
        public NowAndNextItemFragment build() {
            // Always creates the generated subclass so view binding and click wiring take effect,
            // passing along any arguments set on the builder.
            NowAndNextItemFragment_ fragment_ = new NowAndNextItemFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
