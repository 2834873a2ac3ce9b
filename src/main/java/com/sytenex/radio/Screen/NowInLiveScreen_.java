/*
 * Subclass of NowInLiveScreen that wires its annotations at runtime. intent(...) returns an
 * IntentBuilder_ whose setters store the title and notification fields as extras, and
 * injectExtras_ copies them back into the inherited fields on creation and on setIntent. In
 * onCreate the activity makes its own notifier current, registers itself, injects extras, restores
 * the previous notifier and sets the now_in_live_screen layout. Setting the layout makes
 * onViewChanged bind every view field, attach the back-button click and run afterViews. The
 * UI-facing methods are overridden to run their parent code on the main thread, and loadData runs
 * on BackgroundExecutor, so the fetch happens off the main thread while the dialog and list
 * updates come back to it.
 */
package com.sytenex.radio.Screen;

import android.app.Activity;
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

import com.sytenex.radio.ParseObjects.NowInLive.NowInLive;
import com.sytenex.radio.R;
import com.sytenex.radio.Widgets.AudioPlayer;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.joda.time.DateTime;

public final class NowInLiveScreen_
    extends NowInLiveScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * This key is the field name itself, unlike the notification keys below, so the title only
     * arrives when it is set through this constant or mTitle(...).
     */
    public final static String M_TITLE_EXTRA = "mTitle";
    /**
     * These notification keys have the same text as in NotificationScreen_.
     */
    public final static String M_NOTIFICATION_SOURCE_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_SOURCE";
    public final static String M_NOTIFICATION_ID_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_ID";
    public final static String M_BACKEND_SEND_DATE_EXTRA = "com.sytenex.radio.KEY_BACKEND_SEND_DATE";
    public final static String M_OPENED_FROM_NOTIFICATION_EXTRA = "com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION";
    /**
     * Notifier owned by this activity; the listener registered during init_ is told when a content
     * view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by their class; a later putBean for the same class replaces the earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public static NowInLiveScreen_ .IntentBuilder_ intent(Context context) {
        return new NowInLiveScreen_ .IntentBuilder_(context);
    }

    public static NowInLiveScreen_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new NowInLiveScreen_ .IntentBuilder_(fragment);
    }

    public static NowInLiveScreen_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new NowInLiveScreen_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this notifier current so the registration in init_ goes to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registers and injects extras before super.onCreate, so mTitle is set before afterViews
        // reads it in initToolbar.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Put back the previous notifier once this activity's registration is done.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout notifies the listener, which binds the views and runs afterViews.
        setContentView(R.layout.now_in_live_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type throws ClassCastException where the
        // result is used.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the view is set, so views are rebound and afterViews runs
        // again; the mTimer null check in NowInLiveScreen keeps this from adding a second timer
        // subscription.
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

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean was stored for that class.
        return ((T)(beans_.get(beanClass)));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All fields must be bound before afterViews at the end, because initToolbar and
        // postLoadData use them directly; the first two are fields inherited from MediaScreen.
        mMediaRouteButton = ((MediaRouteButton) hasViews.internalFindViewById(R.id.castButton));
        mAudioPlayerView = ((AudioPlayer) hasViews.internalFindViewById(R.id.audio_player));
        mList = ((LinearLayout) hasViews.internalFindViewById(R.id.list));
        mToolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbar_title));
        mToolbarLogo = ((ImageView) hasViews.internalFindViewById(R.id.toolbar_logo));
        mToggleButton = ((View) hasViews.internalFindViewById(R.id.toggle));
        mTvNoContent = ((TextView) hasViews.internalFindViewById(R.id.no_content_available));
        mSearchButton = ((View) hasViews.internalFindViewById(R.id.searchButton));
        View viewById_backButton = hasViews.internalFindViewById(R.id.back_button);
        // A click listener that calls onBackClick is attached only when the layout has a
        // back_button.
        if (viewById_backButton!= null) {
            viewById_backButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onBackClick();
                }

            });
        }
        // Runs last, after every field has been bound.
        afterViews();
    }

    private void injectExtras_() {
        // Only keys that are present overwrite fields, so after setIntent a missing key keeps the
        // earlier value.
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
                // Bundle.getBoolean returns false when the stored value is not a boolean.
                mOpenedFromNotification = extras_.getBoolean(M_OPENED_FROM_NOTIFICATION_EXTRA);
            }
            if (extras_.containsKey(M_TITLE_EXTRA)) {
                mTitle = extras_.getString(M_TITLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Store the new intent before injectExtras_ reads it back through getIntent; mTitle is
        // re-read here, but the toolbar text set in afterViews is not refreshed.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showSnackMessage(final int message) {
        // Runs the parent call through UiThreadExecutor with an empty id and zero delay, so a
        // caller on any thread reaches the views on the main thread; the overrides below follow
        // the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NowInLiveScreen_.super.showSnackMessage(message);
            }

        }, 0L);
    }

    @Override
    public void showSnackMessage(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NowInLiveScreen_.super.showSnackMessage(message);
            }

        }, 0L);
    }

    @Override
    public void showMessageDialog(final int resource) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NowInLiveScreen_.super.showMessageDialog(resource);
            }

        }, 0L);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean show) {
        // Needed because NowInLiveScreen.loadData calls this from its background thread at the
        // start and end of the first load.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NowInLiveScreen_.super.showIndeterminateProgressDialog(show);
            }

        }, 0L);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NowInLiveScreen_.super.showChromecastIndeterminateProgressDialog(show);
            }

        }, 0L);
    }

    @Override
    public void postLoadData(final NowInLive nowInLive, final DateTime actualDate) {
        // loadData ends by calling this from its background thread, so the rebuild of the list,
        // including pruning finished programmes and creating item views, runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NowInLiveScreen_.super.postLoadData(nowInLive, actualDate);
            }

        }, 0L);
    }

    @Override
    public void setVisibilityOfErrorContent(final boolean visible) {
        // Also called from afterViews, which is already on the main thread; that call still goes
        // through the executor.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NowInLiveScreen_.super.setVisibilityOfErrorContent(visible);
            }

        }, 0L);
    }

    @Override
    public void loadData() {
        // Runs the parent fetch on BackgroundExecutor with an empty id and serial and no delay, so
        // Calls.getNowInLive runs off the main thread; both afterViews and timer ticks call this
        // override.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NowInLiveScreen_.super.loadData();
                } catch (Throwable e) {
                    // Anything thrown is passed to the default uncaught exception handler with the
                    // current thread, rather than staying inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Fluent builder for the launch intent; each setter stores one extra and returns the builder
     * so calls can be chained.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<NowInLiveScreen_ .IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, depending on the constructor; when both are null
         * the launch goes through the context.
         */
        private android.app.Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, NowInLiveScreen_ .class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's current activity serves as the context, and the fragment is kept so
            // the result is delivered to it.
            super(fragment.getActivity(), NowInLiveScreen_ .class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), NowInLiveScreen_ .class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch route in priority order: support fragment, platform fragment, Activity
            // context, then any other context; for a non-Activity context, plain startActivity
            // runs and requestCode is not used.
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

        public NowInLiveScreen_ .IntentBuilder_ mNotificationId(String mNotificationId) {
            return super.extra(M_NOTIFICATION_ID_EXTRA, mNotificationId);
        }

        public NowInLiveScreen_ .IntentBuilder_ mNotificationSource(String mNotificationSource) {
            return super.extra(M_NOTIFICATION_SOURCE_EXTRA, mNotificationSource);
        }

        public NowInLiveScreen_ .IntentBuilder_ mBackendSendDate(String mBackendSendDate) {
            return super.extra(M_BACKEND_SEND_DATE_EXTRA, mBackendSendDate);
        }

        public NowInLiveScreen_ .IntentBuilder_ mOpenedFromNotification(boolean mOpenedFromNotification) {
            return super.extra(M_OPENED_FROM_NOTIFICATION_EXTRA, mOpenedFromNotification);
        }

        /**
         * Stored under the "mTitle" key, which injectExtras_ reads into the field that initToolbar
         * shows as the toolbar title.
         */
        public NowInLiveScreen_ .IntentBuilder_ mTitle(String mTitle) {
            return super.extra(M_TITLE_EXTRA, mTitle);
        }

    }

}
