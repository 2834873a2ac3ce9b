/*
 * Concrete FragmentBase that keeps the notifier and bean plumbing and reposts the three UI helpers
 * to the main thread. Each override hands the call to UiThreadExecutor with no delay, and the base
 * method then runs on the UI thread. It has no layout of its own, so contentView_ is whatever the
 * parent's onCreateView returns. init_ injects nothing.
 */
package com.sytenex.radio.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentBase_
    extends FragmentBase
    implements BeanHolder, HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier scopes any listener registration during creation to this
        // fragment, though init_ registers none here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // There is no fallback layout: if the parent returns null, internalFindViewById keeps
        // returning null.
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBase_.FragmentBuilder_ builder() {
        return new FragmentBase_.FragmentBuilder_();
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
    public void showIndeterminateProgressDialog(boolean show) {
            // The call goes to UiThreadExecutor with an empty id and no delay, and the superclass
            // runs it on the main thread. The Runnable captures show.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    FragmentBase_.super.showIndeterminateProgressDialog(show);
                }
            }, 0);
    }

    @Override
    public void showSnackMessage(int stringResId) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    FragmentBase_.super.showSnackMessage(stringResId);
                }
            }, 0);
    }

    @Override
    public void showSnackMessage(String message) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    FragmentBase_.super.showSnackMessage(message);
                }
            }, 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBase_.FragmentBuilder_, FragmentBase>
    {


        @Override
        public FragmentBase build() {
            // The builder's bundle is set as the arguments, but FragmentBase_ reads none of them.
            FragmentBase_ fragment_ = new FragmentBase_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
