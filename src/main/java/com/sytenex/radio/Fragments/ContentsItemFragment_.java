/*
 * Extends ContentsItemFragment with its lifecycle wiring. Arguments are read into program, section
 * and viewType during onCreate, and the layout is inflated in onCreateView. Once onViewCreated
 * fires, the recycler, progress bar and empty-state text are looked up and afterViews runs. The
 * nested builder fills the same argument bundle that injectFragmentArguments_ later reads. View
 * references are cleared in onDestroyView.
 */
package com.sytenex.radio.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContentsItemFragment_
        extends ContentsItemFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * Bundle keys for the three arguments. The builder writes and injectFragmentArguments_ reads
     * these exact strings, so renaming only one side silently drops the value.
     */
    public final static String PROGRAM_ARG = "com.sytenex.radio.section_program_extra";
    public final static String SECTION_ARG = "com.sytenex.radio.section_extra";
    public final static String VIEW_TYPE_ARG = "com.sytenex.radio.view_type_extra";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the registration inside init_ attach to it.
        // The previous notifier is restored once super.onCreate returns, so the swap stays local
        // to this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so the parent's onCreate already sees
        // program, section and viewType.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run and after onDestroyView, so lookups in
        // onViewChanged only succeed while the layout exists.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the parent supplies no view, contents_fragment is inflated without attaching it,
        // because the fragment manager adds it to the container itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.contents_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing the bound views keeps a fragment on the back stack from holding its old view
        // tree. The next onViewChanged sets them again.
        mRecyclerView = null;
        mProgress = null;
        mTvNoContent = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ContentsItemFragment_.FragmentBuilder_ builder() {
        return new ContentsItemFragment_.FragmentBuilder_();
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
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.contents_fragment_recycler_view));
        mProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.contents_fragment_progress));
        mTvNoContent = ((TextView) hasViews.internalFindViewById(R.id.contents_fragment_no_content));
        // afterViews runs only after all three views are assigned. Any of them is null if the
        // layout lacks that id.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Without arguments, or with a key missing, the field keeps the default set in
        // ContentsItemFragment.
        if (args!= null) {
            if (args.containsKey("com.sytenex.radio.section_program_extra")) {
                program = ((ApiItem) args.getSerializable("com.sytenex.radio.section_program_extra"));
            }
            if (args.containsKey("com.sytenex.radio.section_extra")) {
                section = ((ApiItem) args.getSerializable("com.sytenex.radio.section_extra"));
            }
            if (args.containsKey("com.sytenex.radio.view_type_extra")) {
                viewType = args.getInt("com.sytenex.radio.view_type_extra");
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<ContentsItemFragment_.FragmentBuilder_, ContentsItemFragment>
    {


        @Override
        public ContentsItemFragment build() {
            ContentsItemFragment_ fragment_ = new ContentsItemFragment_();
            // The builder's bundle becomes the fragment's arguments, which onCreate reads back
            // through injectFragmentArguments_.
            fragment_.setArguments(args);
            return fragment_;
        }

        public ContentsItemFragment_.FragmentBuilder_ program(ApiItem program) {
            args.putSerializable("com.sytenex.radio.section_program_extra", program);
            return this;
        }

        public ContentsItemFragment_.FragmentBuilder_ section(ApiItem section) {
            args.putSerializable("com.sytenex.radio.section_extra", section);
            return this;
        }

        public ContentsItemFragment_.FragmentBuilder_ viewType(int viewType) {
            args.putInt("com.sytenex.radio.view_type_extra", viewType);
            return this;
        }
    }
}
