/*
 * Runtime wiring for TerritorialEmissionScreen through AndroidAnnotations. onCreate reads extras
 * into the title, config flag and notification fields, and runs the superclass onCreate under this
 * activity's own notifier. It then sets the layout, which fires onViewChanged. That binds the
 * views of this class and the inherited cast button and audio player, attaches the back-button
 * listener and calls afterViews. Five snack, dialog and progress methods are reposted to the main
 * thread so any thread may call them. IntentBuilder_ writes extras under the keys that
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public final class TerritorialEmissionScreen_ extends TerritorialEmissionScreen implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The title and config keys are bare field names, while the four notification keys use the
     * same prefixed strings as SplashScreen_, so the same notification extras can be read by
     * either screen.
     */
    public static final String M_TITLE_EXTRA = "mTitle";
    public static final String M_OPENED_FROM_NOTIFICATION_EXTRA = "com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION";
    public static final String M_NOTIFICATION_ID_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_ID";
    public static final String M_NOTIFICATION_SOURCE_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_SOURCE";
    public static final String M_BACKEND_SEND_DATE_EXTRA = "com.sytenex.radio.KEY_BACKEND_SEND_DATE";
    public static final String IS_FROM_CONFIG_EXTRA = "isFromConfig";
    /**
     * Backs BeanHolder; a later putBean for the same class overwrites the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so registrations made during init_ and super.onCreate
        // land here, not on another component.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier before the layout is set, so later components do not
        // register on this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, so view binding and afterViews happen only after
        // the extras are injected and super.onCreate has run.
        setContentView(R.layout.territorial_emission_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the expected type at the call decides T, and a mismatch throws
        // ClassCastException there.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // At this point the current notifier is onViewChangedNotifier_, so this activity hears its
        // own layout changes.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each call re-binds all views and runs afterViews again, which would call loadList a
        // second time.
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

    public static TerritorialEmissionScreen_.IntentBuilder_ intent(Context context) {
        return new TerritorialEmissionScreen_.IntentBuilder_(context);
    }

    public static TerritorialEmissionScreen_.IntentBuilder_ intent(Fragment fragment) {
        return new TerritorialEmissionScreen_.IntentBuilder_(fragment);
    }

    public static TerritorialEmissionScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new TerritorialEmissionScreen_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T)beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These two fields are inherited, so binding them here makes the casting and player views
        // of the parent class available before afterViews.
        mMediaRouteButton = (MediaRouteButton) hasViews.internalFindViewById(R.id.castButton);
        mAudioPlayerView = (AudioPlayer) hasViews.internalFindViewById(R.id.audio_player);
        mList = (LinearLayout) hasViews.internalFindViewById(R.id.territorial_emission_linear);
        mToolbarTitle = (TextView) hasViews.internalFindViewById(R.id.toolbar_title);
        mToolbarLogo = (ImageView) hasViews.internalFindViewById(R.id.toolbar_logo);
        mToggleButton = hasViews.internalFindViewById(R.id.toggle);
        // Any id absent from the layout leaves its field null.
        mTvNoContent = (TextView) hasViews.internalFindViewById(R.id.no_content_available);
        mSearchButton = hasViews.internalFindViewById(R.id.searchButton);
        View view_back_button= hasViews.internalFindViewById(R.id.back_button);
        // The click listener is attached only when the layout has a back button; onBackClick then
        // calls onBackPressed.
        if (view_back_button!= null) {
            view_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerritorialEmissionScreen_.this.onBackClick();
                }
            });
        }
        // Must stay after every binding above, because initToolbar and loadList dereference these
        // fields.
        afterViews();
    }

    private void injectExtras_() {
        // Without extras all fields keep their values; for each key, containsKey keeps an absent
        // extra from resetting its field to null or false.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_NOTIFICATION_ID_EXTRA)) {
                mNotificationId = extras_.getString(M_NOTIFICATION_ID_EXTRA);
            }
            if (extras_.containsKey(M_NOTIFICATION_SOURCE_EXTRA)) {
                mNotificationSource = extras_.getString(M_NOTIFICATION_SOURCE_EXTRA);
            }
            if (extras_.containsKey(M_BACKEND_SEND_DATE_EXTRA)) {
                mBackendSendDate = extras_.getString(M_BACKEND_SEND_DATE_EXTRA);
            }
            if (extras_.containsKey(M_OPENED_FROM_NOTIFICATION_EXTRA)) {
                mOpenedFromNotification = extras_.getBoolean(M_OPENED_FROM_NOTIFICATION_EXTRA);
            }
            if (extras_.containsKey(M_TITLE_EXTRA)) {
                mTitle = extras_.getString(M_TITLE_EXTRA);
            }
            if (extras_.containsKey(IS_FROM_CONFIG_EXTRA)) {
                // A missing isFromConfig extra keeps the field's current value, which is false on
                // a fresh instance.
                isFromConfig = extras_.getBoolean(IS_FROM_CONFIG_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras for the new intent; keys it lacks keep their old values.
        injectExtras_();
    }

    @Override
    public void showSnackMessage(final int message_id) {
        // runTask queues the call on the main-thread handler with zero delay, so UI work is safe
        // from a background thread and runs after the current call returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The qualified super call runs the parent body; calling the method without it
                // would reach this override and post again.
                TerritorialEmissionScreen_.super.showSnackMessage(message_id);
            }
        }, 0L);
    }

    @Override
    public void showSnackMessage(final String message) {
        // The message string is captured as final, so the value at the time of the call is the one
        // shown.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TerritorialEmissionScreen_.super.showSnackMessage(message);
            }
        }, 0L);
    }

    @Override
    public void showMessageDialog(final int stringId) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TerritorialEmissionScreen_.super.showMessageDialog(stringId);
            }
        }, 0L);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean loadingText) {
        // The flag is passed unchanged to the parent when the posted runnable runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TerritorialEmissionScreen_.super.showIndeterminateProgressDialog(loadingText);
            }
        }, 0L);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean showCastStarting) {
        // Same posting pattern for the cast progress dialog, so the flag value is kept until the
        // runnable runs on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TerritorialEmissionScreen_.super.showChromecastIndeterminateProgressDialog(showCastStarting);
            }
        }, 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<TerritorialEmissionScreen_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TerritorialEmissionScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity supplies the context, so the fragment must be attached when this builder
            // is made.
            super(fragment.getActivity(), TerritorialEmissionScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TerritorialEmissionScreen_.class);
            fragmentSupport_ = fragment;
        }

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
                        // With a non-Activity context no result can come back, so requestCode is
                        // dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public TerritorialEmissionScreen_.IntentBuilder_ mNotificationId(String value) {
            return super.extra(M_NOTIFICATION_ID_EXTRA, value);
        }

        public TerritorialEmissionScreen_.IntentBuilder_ mNotificationSource(String value) {
            return super.extra(M_NOTIFICATION_SOURCE_EXTRA, value);
        }

        public TerritorialEmissionScreen_.IntentBuilder_ mBackendSendDate(String value) {
            return super.extra(M_BACKEND_SEND_DATE_EXTRA, value);
        }

        public TerritorialEmissionScreen_.IntentBuilder_ mOpenedFromNotification(boolean value) {
            return super.extra(M_OPENED_FROM_NOTIFICATION_EXTRA, value);
        }

        /**
         * Stored under "mTitle", which injectExtras_ reads into the toolbar title.
         */
        public TerritorialEmissionScreen_.IntentBuilder_ mTitle(String value) {
            return super.extra(M_TITLE_EXTRA, value);
        }

        /**
         * Stored under "isFromConfig" and read back by injectExtras_ as a boolean.
         */
        public TerritorialEmissionScreen_.IntentBuilder_ isFromConfig(boolean value) {
            return super.extra(IS_FROM_CONFIG_EXTRA, value);
        }
    }
}
