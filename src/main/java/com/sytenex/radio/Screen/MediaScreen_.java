/*
 * Sets up the media screen on top of MediaScreen using the AndroidAnnotations runtime. It copies
 * four launch extras into fields, binds the cast button and audio player once a content view is
 * set, and queues five messaging and progress methods onto the UI thread. onCreate registers this
 * activity on its own notifier and reads extras before super.onCreate, then restores the previous
 * notifier. Nothing in this class calls setContentView, so views bind whenever one of its
 * overrides is invoked. IntentBuilder_ writes the same four keys that injectExtras_ reads.
 */
package com.sytenex.radio.Screen;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.mediarouter.app.MediaRouteButton;

import com.sytenex.radio.R;
import com.sytenex.radio.Widgets.AudioPlayer;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Callers reach this screen through intent(); it keeps per-class beans, answers view lookups by id
 * and binds views when its notifier fires.
 */
public final class MediaScreen_
    extends MediaScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; it holds the listener registered during onCreate and is
     * fired by every setContentView override.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Raw map from a Class key to one instance; storing a class again replaces the earlier
     * instance.
     */
    private final Map beans_ = new HashMap();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this activity's notifier so init_ registers on it; the previous notifier is put
        // back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // onCreate ends here and sets no layout itself; views bind only when a setContentView
        // override below is called.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast decided by the caller's target type; an absent id yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notify after the base call so onViewChanged looks up views in the new hierarchy; each
        // overload does the same.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MediaScreen_.IntentBuilder_ intent(Context context) {
        return new MediaScreen_.IntentBuilder_(context);
    }

    public static MediaScreen_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new MediaScreen_.IntentBuilder_(fragment);
    }

    public static MediaScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new MediaScreen_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null when no bean is stored for the class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only these two views are bound; either field is null if the layout has no view with its
        // id.
        mMediaRouteButton = ((MediaRouteButton) hasViews.internalFindViewById(R.id.castButton));
        mAudioPlayerView = ((AudioPlayer) hasViews.internalFindViewById(R.id.audio_player));
    }

    private void injectExtras_() {
        // An intent without extras leaves all four fields unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each field is overwritten only when its key is present, so absent keys keep earlier
            // values.
            if (extras_.containsKey(M_NOTIFICATION_ID_EXTRA)) {
                mNotificationId = ((String) extras_.getString(M_NOTIFICATION_ID_EXTRA));
            }
            if (extras_.containsKey(M_NOTIFICATION_SOURCE_EXTRA)) {
                mNotificationSource = ((String) extras_.getString(M_NOTIFICATION_SOURCE_EXTRA));
            }
            if (extras_.containsKey(M_BACKEND_SEND_DATE_EXTRA)) {
                mBackendSendDate = ((String) extras_.getString(M_BACKEND_SEND_DATE_EXTRA));
            }
            if (extras_.containsKey(M_OPENED_FROM_NOTIFICATION_EXTRA)) {
                // Read with getBoolean; an intent built with mOpenedFromNotification(true) sets
                // the field to true.
                mOpenedFromNotification = extras_.getBoolean(M_OPENED_FROM_NOTIFICATION_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps fields in step with a replaced intent; keys missing from the new intent keep the
        // values they had.
        injectExtras_();
    }

    @Override
    public void showSnackMessage(final int resid) {
        // Each UI method from here on queues the base call on the main thread with no delay, so it
        // runs on the UI thread even when called from a worker, and the caller may return first.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MediaScreen_.super.showSnackMessage(resid);
            }

        }
        , 0);
    }

    @Override
    public void showSnackMessage(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MediaScreen_.super.showSnackMessage(message);
            }

        }
        , 0);
    }

    @Override
    public void showMessageDialog(final int resid) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MediaScreen_.super.showMessageDialog(resid);
            }

        }
        , 0);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MediaScreen_.super.showIndeterminateProgressDialog(show);
            }

        }
        , 0);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MediaScreen_.super.showChromecastIndeterminateProgressDialog(show);
            }

        }
        , 0);
    }

    /**
     * Keys shared with IntentBuilder_, whose setters use the same literal strings, so builder
     * values reach the fields injectExtras_ fills.
     */
    public static final String M_BACKEND_SEND_DATE_EXTRA = "com.sytenex.radio.KEY_BACKEND_SEND_DATE";
    public static final String M_OPENED_FROM_NOTIFICATION_EXTRA = "com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION";
    public static final String M_NOTIFICATION_ID_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_ID";
    public static final String M_NOTIFICATION_SOURCE_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_SOURCE";

    /**
     * Fluent builder for the intent that opens this screen; each setter adds one extra and returns
     * the builder so calls can chain.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MediaScreen_.IntentBuilder_>
    {

        /**
         * At most one is set, by the matching constructor; both null means the builder came from a
         * Context.
         */
        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, MediaScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Takes the fragment's activity as Context, so the fragment has to be attached when
            // the builder is made.
            super(fragment.getActivity(), MediaScreen_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MediaScreen_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the AndroidX fragment, then the platform fragment, then the Context; a
            // non-Activity Context starts the intent without a result, leaving requestCode unused.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public MediaScreen_.IntentBuilder_ mNotificationId(String mNotificationId) {
            // Key equals M_NOTIFICATION_ID_EXTRA; for example mNotificationId("n1") leads
            // injectExtras_ to set mNotificationId to "n1" in the launched screen.
            return ((MediaScreen_.IntentBuilder_) super.extra("com.sytenex.radio.KEY_NOTIFICATION_ID", mNotificationId));
        }

        public MediaScreen_.IntentBuilder_ mNotificationSource(String mNotificationSource) {
            return ((MediaScreen_.IntentBuilder_) super.extra("com.sytenex.radio.KEY_NOTIFICATION_SOURCE", mNotificationSource));
        }

        public MediaScreen_.IntentBuilder_ mBackendSendDate(String mBackendSendDate) {
            return ((MediaScreen_.IntentBuilder_) super.extra("com.sytenex.radio.KEY_BACKEND_SEND_DATE", mBackendSendDate));
        }

        public MediaScreen_.IntentBuilder_ mOpenedFromNotification(boolean mOpenedFromNotification) {
            // Boolean extra read back with getBoolean; leaving it out keeps the field's current
            // value.
            return ((MediaScreen_.IntentBuilder_) super.extra("com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION", mOpenedFromNotification));
        }

    }

}
