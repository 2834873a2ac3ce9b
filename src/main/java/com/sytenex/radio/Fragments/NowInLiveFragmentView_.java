/*
 * Connects the annotated fragment to the Android lifecycle: it inflates the layout, looks up the
 * annotated views once the view exists, and then calls afterViews. In onCreate it registers itself
 * as a view-changed listener while its own notifier is installed; onViewCreated then fires that
 * notifier, which binds the fields through internalFindViewById on the stored content view.
 * onDestroyView clears the content view and every bound view field. A builder creates instances
 * with arguments, and a map holds beans by class.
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

public final class NowInLiveFragmentView_
        extends NowInLiveFragmentView
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; the listener registered in init_ goes into it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier only for the duration of init_ and onCreate, then
        // restores the previous one so other components keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            // Returns null before onCreateView or after onDestroyView, which leaves the bound
            // fields null.
            return null;
        } else {
            return ((T) view.findViewById(id));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may supply a view; otherwise the layout is inflated without attaching, since
        // the container attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.now_in_live_fragment_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the destroyed view hierarchy; the fields stay null until the next
        // onViewChanged.
        contentView_ = null;
        mRoot = null;
        mText = null;
        mRadioIcon = null;
        mImg = null;
        mProgressBar = null;
        mPlayIcon = null;
        mNowText = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's handling and triggers onViewChanged, so views are bound and
        // afterViews runs on every view creation.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NowInLiveFragmentView_.FragmentBuilder_ builder() {
        return new NowInLiveFragmentView_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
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
        // Each lookup goes through internalFindViewById on contentView_, which is set in
        // onCreateView before this runs.
        mRoot = ((View) hasViews.internalFindViewById(R.id.now_in_live_root));
        mText = ((TextView) hasViews.internalFindViewById(R.id.now_in_live_text));
        mRadioIcon = ((ImageView) hasViews.internalFindViewById(R.id.now_in_live_radio_icon));
        mImg = ((ImageView) hasViews.internalFindViewById(R.id.now_in_live_image));
        mProgressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.now_in_live_progress));
        mPlayIcon = ((ImageView) hasViews.internalFindViewById(R.id.now_in_live_play_icon));
        mNowText = ((TextView) hasViews.internalFindViewById(R.id.now_in_live_text_state_now));
        afterViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<NowInLiveFragmentView_.FragmentBuilder_, NowInLiveFragmentView>
    {


        @Override
        public NowInLiveFragmentView build() {
            NowInLiveFragmentView_ fragment_ = new NowInLiveFragmentView_();
            // Only the builder's arguments are attached; the programme data must still be passed
            // through setData.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
