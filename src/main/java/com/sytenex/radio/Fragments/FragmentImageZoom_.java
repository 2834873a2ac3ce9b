/*
 * Binds FragmentImageZoom to its layout and argument. onCreate reads mImageUrl from the arguments
 * before the parent runs, and onCreateView inflates fragment_image_zoom when the parent returns no
 * view. onViewCreated triggers onViewChanged, which finds image_zoom and calls afterViews to load
 * the picture. The builder stores the URL under the key that injection reads, and the
 * progress-dialog and snackbar helpers are reposted to the UI thread.
 */
package com.sytenex.radio.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sytenex.radio.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentImageZoom_
    extends FragmentImageZoom
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Argument key for the image URL. The builder writes the same string literal, so both must
     * change together.
     */
    public final static String M_IMAGE_URL_ARG = "com.sytenex.mas24.KEY_FRAGMENT_IMAGE_URL";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier swap makes the registration in init_ bind to this fragment's
        // notifier. The previous notifier is restored afterwards.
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
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_image_zoom, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mImageZoom = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The URL is injected before super.onCreate, so it is already set when afterViews runs.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentImageZoom_.FragmentBuilder_ builder() {
        return new FragmentImageZoom_.FragmentBuilder_();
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
        mImageZoom = ((ImageView) hasViews.internalFindViewById(R.id.image_zoom));
        // afterViews needs mImageZoom assigned first, because the image load and the attacher both
        // target it.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // A missing bundle or key leaves mImageUrl null, and afterViews then loads nothing.
        if (args!= null) {
            if (args.containsKey(M_IMAGE_URL_ARG)) {
                mImageUrl = args.getString(M_IMAGE_URL_ARG);
            }
        }
    }

    @Override
    public void showIndeterminateProgressDialog(boolean show) {
            // Runs the base helper on the UI thread through UiThreadExecutor with no delay. Both
            // showSnackMessage overloads below do the same.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    FragmentImageZoom_.super.showIndeterminateProgressDialog(show);
                }
            }, 0);
    }

    @Override
    public void showSnackMessage(int stringResId) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    FragmentImageZoom_.super.showSnackMessage(stringResId);
                }
            }, 0);
    }

    @Override
    public void showSnackMessage(String message) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    FragmentImageZoom_.super.showSnackMessage(message);
                }
            }, 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentImageZoom_.FragmentBuilder_, FragmentImageZoom>
    {


        @Override
        public FragmentImageZoom build() {
            FragmentImageZoom_ fragment_ = new FragmentImageZoom_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the URL as a string argument. A null URL is stored as well, and the fragment then
         * shows nothing.
         */
        public FragmentImageZoom_.FragmentBuilder_ mImageUrl(String mImageUrl) {
            args.putString("com.sytenex.mas24.KEY_FRAGMENT_IMAGE_URL", mImageUrl);
            return this;
        }
    }
}
