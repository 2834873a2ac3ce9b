/*
 * Extends ScheduleDayFragment with argument injection, view binding and main-thread dispatch. The
 * nested builder puts the day, current item and favourites into an argument Bundle; onCreate
 * copies them into the inherited fields before the base onCreate runs. onCreateView keeps the root
 * view, and onViewCreated then fires the notifier, whose onViewChanged looks up the recycler view,
 * the empty-content text and the progress bar and calls afterViews. onDestroyView clears those
 * references, and the three display methods overridden here post the base call to the main thread.
 */
package com.sytenex.radio.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.ParseObjects.Parrilla.DiaSemana;
import com.sytenex.radio.ParseObjects.Parrilla.ItemDiaSemana;
import com.sytenex.radio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScheduleDayFragment_
    extends ScheduleDayFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Argument keys read by injectFragmentArguments_; they must match the literal keys the builder
     * writes, or the values are silently not injected.
     */
    public final static String M_DIA_SEMANA_ARG = "mDiaSemana";
    public final static String M_CURRENT_ITEM_ARG = "mCurrentItem";
    public final static String M_FAVORITES_ARG = "mFavorites";
    /**
     * Root view, held from onCreateView until onDestroyView; while it is null,
     * internalFindViewById returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One bean per class key; putBean with a class already present replaces the earlier bean.
     */
    private Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current so that registerOnViewChangedListener inside
        // init_ registers on it; the previous one is restored after super.onCreate so later
        // registrations elsewhere are not routed here.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the argument fields are already set when the base onCreate
        // reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException at
     * the caller's assignment, not here.
     */
    public<T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        T t = ((T) view.findViewById(id));
        return t;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the base class is kept; only when it returns null is
        // schedule_day_fragment inflated, with attachToRoot false because the container attaches
        // it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        contentView_ = view;
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.schedule_day_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and bound views lets the destroyed hierarchy be released; they are
        // bound again on the next onViewCreated.
        contentView_ = null;
        mRecyclerView = null;
        no_content_available = null;
        progress = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super so contentView_ is already set; this triggers onViewChanged on the
        // listener registered in init_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ScheduleDayFragment_ .FragmentBuilder_ builder() {
        return new ScheduleDayFragment_ .FragmentBuilder_();
    }

    /**
     * Returns null when no bean was put for the class; the cast is unchecked.
     */
    @SuppressWarnings("unchecked")
    public<T extends Object> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T extends Object> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is absent from the root view; afterViews runs only
        // after all three fields are assigned.
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.schedule_day_recyclerview));
        no_content_available = ((TextView) hasViews.internalFindViewById(R.id.no_content_available));
        progress = ((ProgressBar) hasViews.internalFindViewById(R.id.progress));
        afterViews();
    }

    private void injectFragmentArguments_() {
        // With no arguments every field keeps its default; each key is checked separately, so a
        // missing key leaves only that field untouched.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(M_DIA_SEMANA_ARG)) {
                mDiaSemana = ((DiaSemana) args_.getSerializable(M_DIA_SEMANA_ARG));
            }
            if (args_.containsKey(M_CURRENT_ITEM_ARG)) {
                mCurrentItem = ((ItemDiaSemana) args_.getSerializable(M_CURRENT_ITEM_ARG));
            }
            if (args_.containsKey(M_FAVORITES_ARG)) {
                mFavorites = args_.getStringArrayList(M_FAVORITES_ARG);
            }
        }
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean show) {
        // Posts the base call to the main thread with zero delay, so it can be invoked from a
        // background thread; the caller returns before the base method runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScheduleDayFragment_ .super.showIndeterminateProgressDialog(show);
            }

        }
        , 0);
    }

    @Override
    public void showSnackMessage(final int message) {
        // Same posting to the main thread as the progress dialog, for the int form of the message.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScheduleDayFragment_ .super.showSnackMessage(message);
            }

        }
        , 0);
    }

    @Override
    public void showSnackMessage(final String message) {
        // Same posting to the main thread, for the String form of the message.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScheduleDayFragment_ .super.showSnackMessage(message);
            }

        }
        , 0);
    }

    /**
     * Collects values in the inherited args Bundle; each setter returns the builder so calls can
     * be chained before build.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ScheduleDayFragment_ .FragmentBuilder_, ScheduleDayFragment>
    {


        @Override
        public ScheduleDayFragment build() {
            // Creates the subclass so injection and view binding run, but returns it as the base
            // type.
            ScheduleDayFragment_ fragment_ = new ScheduleDayFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ScheduleDayFragment_ .FragmentBuilder_ mDiaSemana(DiaSemana mDiaSemana) {
            // Literal key equals M_DIA_SEMANA_ARG; the two must change together.
            args.putSerializable("mDiaSemana", mDiaSemana);
            return this;
        }

        public ScheduleDayFragment_ .FragmentBuilder_ mCurrentItem(ItemDiaSemana mCurrentItem) {
            args.putSerializable("mCurrentItem", mCurrentItem);
            return this;
        }

        /**
         * A null list is still stored under the key, so containsKey is true and injection then
         * sets mFavorites to null.
         */
        public ScheduleDayFragment_ .FragmentBuilder_ mFavorites(ArrayList<String> mFavorites) {
            args.putStringArrayList("mFavorites", mFavorites);
            return this;
        }

    }

}
