/*
 * Builds on ScheduleScreen to do its setup: it copies intent extras into the parent's fields,
 * finds the layout's views once content is set, and wires the back button. In onCreate, extras are
 * read before the parent's onCreate runs. Setting the layout then triggers onViewChanged, which
 * fills the view fields and finally calls afterViews. Several UI methods are overridden so that
 * the parent's version always runs on the main thread. The nested IntentBuilder_ writes extras
 * under the same keys that injectExtras_ reads, so callers can launch this screen with typed
 * setters.
 */
package com.sytenex.radio.Screen;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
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

public final class ScheduleScreen_ extends ScheduleScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key constants shared by injectExtras_ (reading) and IntentBuilder_ (writing); changing one
     * value changes both sides together.
     */
    public final static String M_NOTIFICATION_ID_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_ID";
    public final static String M_NOTIFICATION_SOURCE_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_SOURCE";
    public final static String M_BACKEND_SEND_DATE_EXTRA = "com.sytenex.radio.KEY_BACKEND_SEND_DATE";
    public final static String M_OPENED_FROM_NOTIFICATION_EXTRA = "com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION";
    public final static String M_TITLE_EXTRA = "mTitle";
    /**
     * Receives the listener registered in init_ and is fired by every setContentView overload
     * below.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean/putBean with one object per class key; a second putBean for the same class
     * replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one while init_ runs, so
        // registerOnViewChangedListener attaches this listener to it rather than to another
        // object's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Extras are already injected here, so the parent's onCreate can read the notification and
        // title fields.
        super.onCreate(savedInstanceState);
        // Restores whatever notifier was current before, leaving the shared static state unchanged
        // for other objects.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call fires onViewChanged, which binds views and runs afterViews, so it must follow
        // the parent's onCreate.
        setContentView(R.layout.schedule_screen);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload lets the parent inflate first and then notifies, so lookups in
        // onViewChanged see the new views.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ScheduleScreen_.IntentBuilder_ intent(Context context) {
        return new ScheduleScreen_.IntentBuilder_(context);
    }

    public static ScheduleScreen_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ScheduleScreen_.IntentBuilder_(fragment);
    }

    public static ScheduleScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ScheduleScreen_.IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        // Returns null when no bean was stored for the class; the cast is not checked against T.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup returns null if the layout has no view with that id; fields are assigned
        // without checks.
        mMediaRouteButton = ((MediaRouteButton) hasViews.internalFindViewById(R.id.castButton));
        mAudioPlayerView = ((AudioPlayer) hasViews.internalFindViewById(R.id.audio_player));
        mTabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.schedule_days_tab));
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.schedule_viewpager));
        mAppBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.app_bar_layout));
        mToolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbar_title));
        mToggleButton = hasViews.internalFindViewById(R.id.toggle);
        mSearchButton = hasViews.internalFindViewById(R.id.searchButton);
        mToolbarLogo = hasViews.internalFindViewById(R.id.toolbar_logo);
        mProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.progress));
        mNoContentView = hasViews.internalFindViewById(R.id.no_content_available);
        mRadiosContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.schedule_radios_container));
        View view_from_ActivityHelper = hasViews.internalFindViewById(R.id.back);
        // The back listener is attached only when the layout contains that view; otherwise there
        // is no back-click handling from here.
        if (view_from_ActivityHelper!= null) {
            view_from_ActivityHelper.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ScheduleScreen_.this.onBackClick();
                }

            }
            );
        }
        // Runs last, after every field above is assigned, so afterViews can use all of them.
        afterViews();
    }

    private void injectExtras_() {
        // getExtras returns null when the intent carries no extras, in which case no field
        // changes.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each field is overwritten only when its key is present, so absent keys leave the
            // field's current value, including one from an earlier intent.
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
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so the fields follow the new intent; keys the new intent lacks keep
        // their old values.
        injectExtras_();
    }

    @Override
    public void showSnackMessage(final int error_message) {
        // Hands the parent call to the main thread with no delay, so callers on background threads
        // can use it; the same pattern repeats in the methods below.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScheduleScreen_.super.showSnackMessage(error_message);
            }

        }
        , 0L);
    }

    @Override
    public void showSnackMessage(final String error_message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScheduleScreen_.super.showSnackMessage(error_message);
            }

        }
        , 0L);
    }

    @Override
    public void showMessageDialog(final int message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScheduleScreen_.super.showMessageDialog(message);
            }

        }
        , 0L);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean cancelable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScheduleScreen_.super.showIndeterminateProgressDialog(cancelable);
            }

        }
        , 0L);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean cancelable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScheduleScreen_.super.showChromecastIndeterminateProgressDialog(cancelable);
            }

        }
        , 0L);
    }

    @Override
    public void initView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScheduleScreen_.super.initView();
            }

        }
        , 0L);
    }

    /**
     * Each constructor fixes ScheduleScreen_ as the target; the fragment versions take the
     * fragment's activity as context and keep the fragment so startForResult can report the result
     * back to it.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<ScheduleScreen_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ScheduleScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ScheduleScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ScheduleScreen_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice: support fragment, then platform fragment, then an Activity context;
            // a context that is not an Activity falls back to startActivity with no request code,
            // so no result comes back.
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
            // Returned after every branch, wrapping the same context used to start.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the matching key constant, which injectExtras_ reads
         * back into the field of the same name.
         */
        public ScheduleScreen_.IntentBuilder_ mNotificationId(String mNotificationId) {
            return super.extra(M_NOTIFICATION_ID_EXTRA, mNotificationId);
        }

        public ScheduleScreen_.IntentBuilder_ mNotificationSource(String mNotificationSource) {
            return super.extra(M_NOTIFICATION_SOURCE_EXTRA, mNotificationSource);
        }

        public ScheduleScreen_.IntentBuilder_ mBackendSendDate(String mBackendSendDate) {
            return super.extra(M_BACKEND_SEND_DATE_EXTRA, mBackendSendDate);
        }

        public ScheduleScreen_.IntentBuilder_ mOpenedFromNotification(boolean mOpenedFromNotification) {
            return super.extra(M_OPENED_FROM_NOTIFICATION_EXTRA, mOpenedFromNotification);
        }

        public ScheduleScreen_.IntentBuilder_ mTitle(String mTitle) {
            return super.extra(M_TITLE_EXTRA, mTitle);
        }

    }

}
