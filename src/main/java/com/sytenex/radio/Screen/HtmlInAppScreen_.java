/*
 * Binds HtmlInAppScreen to its layout, its intent extras and the main thread. onCreate installs
 * this activity's own view notifier, registers itself on it and copies extras into the inherited
 * fields before the base onCreate runs. It then puts the previous notifier back and sets the
 * html_in_app_screen layout. Every setContentView overload fires onViewChanged, which looks up the
 * views, hooks the back button and calls afterViews. The five message and progress methods are
 * rerouted to the main thread, and IntentBuilder_ writes extras under the same keys that
 * injectExtras_ reads.
 */
package com.sytenex.radio.Screen;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.mediarouter.app.MediaRouteButton;

import com.sytenex.radio.ParseObjects.Estructura.Opcion;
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

public final class HtmlInAppScreen_
    extends HtmlInAppScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by injectExtras_ and IntentBuilder_. A sender and this reader must use
     * identical strings, so editing one key stops that value from arriving.
     */
    public final static String M_NOTIFICATION_ID_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_ID";
    public final static String M_NOTIFICATION_SOURCE_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_SOURCE";
    public final static String M_BACKEND_SEND_DATE_EXTRA = "com.sytenex.radio.KEY_BACKEND_SEND_DATE";
    public final static String M_OPENED_FROM_NOTIFICATION_EXTRA = "com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION";
    /**
     * This key is the plain field name, unlike the four prefixed keys above.
     */
    public final static String M_OPTION_EXTRA = "mOption";
    /**
     * Belongs to this activity alone. It collects the listener that init_ registers and is fired
     * by each setContentView override.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity store keyed by class. getBean returns null for a class that was never put, and
     * a second putBean for the same class replaces the first bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this activity's notifier as the current one and returns the one
        // it displaced, so the registration inside init_ lands here rather than on another
        // instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are copied before super.onCreate so that the base onCreate already sees mOption
        // and the notification fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is restored. It still reaches onViewChanged because the
        // setContentView overrides notify onViewChangedNotifier_ directly, so views and afterViews
        // are only available after the base onCreate has finished.
        setContentView(R.layout.html_in_app_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each call re-runs the full view lookup and afterViews, so setting content a second time
     * rebinds every field and repeats afterViews.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    /**
     * Starting point for callers, for example intent(ctx).mOption(o).start(). The chosen extras
     * then come back through injectExtras_ in the new activity.
     */
    public static HtmlInAppScreen_.IntentBuilder_ intent(Context context) {
        return new HtmlInAppScreen_.IntentBuilder_(context);
    }

    public static HtmlInAppScreen_.IntentBuilder_ intent(Fragment supportFragment) {
        return new HtmlInAppScreen_.IntentBuilder_(supportFragment);
    }

    public static HtmlInAppScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new HtmlInAppScreen_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Called through the notifier once a layout is set. Lookups for ids missing from the layout
     * leave the fields null, and the ImageView, TextView, WebView and ProgressBar casts throw if
     * the layout holds another view type under those ids.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mMediaRouteButton = hasViews.internalFindViewById(R.id.castButton);
        mAudioPlayerView = ((AudioPlayer) hasViews.internalFindViewById(R.id.audio_player));
        mToggleButton = hasViews.internalFindViewById(R.id.toggle);
        mSearchButton = hasViews.internalFindViewById(R.id.searchButton);
        mToolbarLogo = ((ImageView) hasViews.internalFindViewById(R.id.toolbar_logo));
        mToolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbar_title));
        mWebView = ((WebView) hasViews.internalFindViewById(R.id.webview));
        mProgressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        // Only the back button is null-checked, so a layout without it simply gets no click
        // handler.
        View view_back_button = hasViews.internalFindViewById(R.id.back_button);
        if (view_back_button != null) {
            view_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onBackClick();
                }

            });
        }
        // Runs last, after every field is assigned, so afterViews can rely on the lookups above.
        afterViews();
    }

    /**
     * Overwrites a field only when its key is present. Absent keys, or a null extras bundle, leave
     * earlier values in place.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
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
                mOpenedFromNotification = ((boolean) extras_.getBoolean(M_OPENED_FROM_NOTIFICATION_EXTRA));
            }
            if (extras_.containsKey(M_OPTION_EXTRA)) {
                // A serializable stored under this key that is not an Opcion throws
                // ClassCastException here.
                mOption = ((Opcion) extras_.getSerializable(M_OPTION_EXTRA));
            }
        }
    }

    /**
     * A new intent re-injects its extras into the fields, but afterViews is not run again from
     * here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Schedules the base implementation on the main thread with zero delay, so background callers
     * can show UI. The same pattern applies to the four methods below.
     */
    @Override
    public void showSnackMessage(final int resId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HtmlInAppScreen_.super.showSnackMessage(resId);
            }

        }, 0L);
    }

    @Override
    public void showSnackMessage(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HtmlInAppScreen_.super.showSnackMessage(message);
            }

        }, 0L);
    }

    @Override
    public void showMessageDialog(final int message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HtmlInAppScreen_.super.showMessageDialog(message);
            }

        }, 0L);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HtmlInAppScreen_.super.showIndeterminateProgressDialog(show);
            }

        }, 0L);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HtmlInAppScreen_.super.showChromecastIndeterminateProgressDialog(show);
            }

        }, 0L);
    }

    /**
     * Builds the launch intent for HtmlInAppScreen_. It remembers at most one fragment, so that
     * startForResult can route the result to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<HtmlInAppScreen_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HtmlInAppScreen_.class);
        }

        /**
         * Uses the fragment's host activity as the intent context. It also keeps the fragment so
         * that results are delivered to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), HtmlInAppScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), HtmlInAppScreen_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses the starter in order: support fragment, then platform fragment, then an Activity
         * context. A non-Activity context falls back to plain startActivity, where no result is
         * returned.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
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

        /**
         * Each setter stores one extra under the matching key and returns this builder for
         * chaining.
         */
        public HtmlInAppScreen_.IntentBuilder_ mNotificationId(String mNotificationId) {
            return ((HtmlInAppScreen_.IntentBuilder_) super.extra(M_NOTIFICATION_ID_EXTRA, mNotificationId));
        }

        public HtmlInAppScreen_.IntentBuilder_ mNotificationSource(String mNotificationSource) {
            return ((HtmlInAppScreen_.IntentBuilder_) super.extra(M_NOTIFICATION_SOURCE_EXTRA, mNotificationSource));
        }

        public HtmlInAppScreen_.IntentBuilder_ mBackendSendDate(String mBackendSendDate) {
            return ((HtmlInAppScreen_.IntentBuilder_) super.extra(M_BACKEND_SEND_DATE_EXTRA, mBackendSendDate));
        }

        public HtmlInAppScreen_.IntentBuilder_ mOpenedFromNotification(boolean mOpenedFromNotification) {
            return ((HtmlInAppScreen_.IntentBuilder_) super.extra(M_OPENED_FROM_NOTIFICATION_EXTRA, mOpenedFromNotification));
        }

        public HtmlInAppScreen_.IntentBuilder_ mOption(Opcion mOption) {
            return ((HtmlInAppScreen_.IntentBuilder_) super.extra(M_OPTION_EXTRA, mOption));
        }

    }

}
