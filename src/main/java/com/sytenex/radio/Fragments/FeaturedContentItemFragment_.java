/*
 * Adds view binding and lifecycle wiring to FeaturedContentItemFragment. onCreate registers the
 * fragment with its own view-changed notifier, and onCreateView inflates
 * featured_content_fragment_item when the parent returns no view. onViewCreated then triggers
 * onViewChanged, which looks up the four views and calls afterViews. The fragment takes no
 * arguments, so its content arrives only through setContent. onDestroyView clears the view
 * references.
 */
package com.sytenex.radio.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.radio.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeaturedContentItemFragment_
        extends FeaturedContentItemFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier makes the registration in init_ land on this fragment's
        // notifier. The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null outside the window between onCreateView and onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.featured_content_fragment_item, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mTitleTextView = null;
        mImageView = null;
        mContentRoot = null;
        // The cleared fields are reassigned by the next onViewChanged when the view is recreated.
        mPlayButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FeaturedContentItemFragment_.FragmentBuilder_ builder() {
        return new FeaturedContentItemFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTitleTextView = ((TextView) hasViews.internalFindViewById(R.id.featured_content_item_title));
        mImageView = ((ImageView) hasViews.internalFindViewById(R.id.featured_content_item_image));
        // The root is kept as a plain View because only its click listener is used.
        mContentRoot = hasViews.internalFindViewById(R.id.featured_content_root);
        mPlayButton = ((ImageView) hasViews.internalFindViewById(R.id.featured_content_item_play));
        // afterViews runs after all four views are assigned, so initViews can fill them if content
        // was already set.
        afterViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FeaturedContentItemFragment_.FragmentBuilder_, FeaturedContentItemFragment>
    {


        @Override
        public FeaturedContentItemFragment build() {
            // The built fragment carries only arguments; its item is supplied later through
            // setContent.
            FeaturedContentItemFragment_ fragment_ = new FeaturedContentItemFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
