/*
 * A subclass of DownloadsScreen that does the wiring its parent relies on. It copies intent extras
 * into the parent's fields, binds views and click listeners once a layout is set, and routes
 * selected methods onto the UI thread or a background executor. During onCreate it makes its own
 * OnViewChangedNotifier current so that its listener registration attaches to this instance. It
 * then restores the previous notifier and sets the downloads_screen layout, and every
 * setContentView overload fires onViewChanged, which ends in afterViews. IntentBuilder_ launches
 * the screen with the same extra keys that injectExtras_ reads.
 */
package com.sytenex.radio.Screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.Database.Tables.PodcastDownloaded;
import com.sytenex.radio.R;
import com.sytenex.radio.Widgets.AudioPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DownloadsScreen_ extends DownloadsScreen implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String M_NOTIFICATION_ID_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_ID";
    public static final String M_NOTIFICATION_SOURCE_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_SOURCE";
    public static final String M_BACKEND_SEND_DATE_EXTRA = "com.sytenex.radio.KEY_BACKEND_SEND_DATE";
    public static final String M_TITLE_EXTRA = "mTitle";
    public static final String M_NO_INTERNET_CREATE_EXTRA = "com.sytenex.radio.downloads_screen_no_internet_create";
    public static final String M_OPENED_FROM_NOTIFICATION_EXTRA = "com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION";
    /**
     * Holds the listeners to tell when content changes; each setContentView overload fires it
     * after the layout is attached.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * A per-instance bean registry keyed by class: getBean returns null for a class never stored,
     * and putBean replaces any earlier value stored for the same class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so the registration inside init_ lands on
        // it; the previous notifier is put back after super.onCreate so it is current again for
        // any later instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the parent's onCreate already sees mTitle
        // and the notification fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Because the layout is set last, onViewChanged, and through it afterViews, runs only
        // after the parent's onCreate has finished.
        setContentView(R.layout.downloads_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The lookup that onViewChanged uses through the HasViews interface; an id absent from the
        // current layout gives null.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier replaceNotifier made current, which during onCreate is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super has attached the layout lets onViewChanged find the views; each
        // later setContentView call re-binds every view field and listener and calls afterViews
        // again.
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
     * The three factories differ only in who launches the activity, which decides the branch taken
     * in startForResult.
     */
    public static DownloadsScreen_.IntentBuilder_ intent(Context context) {
        return new DownloadsScreen_.IntentBuilder_(context);
    }

    public static DownloadsScreen_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new DownloadsScreen_.IntentBuilder_(fragment);
    }

    public static DownloadsScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new DownloadsScreen_.IntentBuilder_(fragmentSupport);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    private void injectExtras_() {
        // With no extras at all, every field keeps the value it already had.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Each field is overwritten only when its key is present, so an intent that lacks a
            // key leaves the earlier value in place.
            if (extras_.containsKey(M_NOTIFICATION_ID_EXTRA)) {
                this.mNotificationId = extras_.getString(M_NOTIFICATION_ID_EXTRA);
            }
            if (extras_.containsKey(M_NOTIFICATION_SOURCE_EXTRA)) {
                this.mNotificationSource = extras_.getString(M_NOTIFICATION_SOURCE_EXTRA);
            }
            if (extras_.containsKey(M_BACKEND_SEND_DATE_EXTRA)) {
                this.mBackendSendDate = extras_.getString(M_BACKEND_SEND_DATE_EXTRA);
            }
            if (extras_.containsKey(M_OPENED_FROM_NOTIFICATION_EXTRA)) {
                this.mOpenedFromNotification = extras_.getBoolean(M_OPENED_FROM_NOTIFICATION_EXTRA);
            }
            if (extras_.containsKey(M_NO_INTERNET_CREATE_EXTRA)) {
                this.mNoInternetCreate = extras_.getBoolean(M_NO_INTERNET_CREATE_EXTRA);
            }
            if (extras_.containsKey(M_TITLE_EXTRA)) {
                this.mTitle = extras_.getString(M_TITLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        // Re-reading the extras refreshes the fields whenever a new intent is set on this
        // instance.
        super.setIntent(intent);
        injectExtras_();
    }

    @Override
    public void showSnackMessage(final int pMessage) {
        // Posts the parent's implementation to the UI thread with no delay, so the call returns at
        // once and may be made from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DownloadsScreen_.super.showSnackMessage(pMessage);
            }

        }, 0L);
    }

    @Override
    public void showSnackMessage(final String pMessage) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DownloadsScreen_.super.showSnackMessage(pMessage);
            }

        }, 0L);
    }

    @Override
    public void showMessageDialog(final int resId) {
        // Same posting pattern as the snack messages: the dialog is shown later on the UI thread,
        // not during this call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DownloadsScreen_.super.showMessageDialog(resId);
            }

        }, 0L);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean cancellable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DownloadsScreen_.super.showIndeterminateProgressDialog(cancellable);
            }

        }, 0L);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean cancellable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DownloadsScreen_.super.showChromecastIndeterminateProgressDialog(cancellable);
            }

        }, 0L);
    }

    @Override
    public void configurePodcastDownloaded(final List<PodcastDownloaded> pListPodcast) {
        // Because the call is only posted, it returns before the parent has configured the list
        // with pListPodcast.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DownloadsScreen_.super.configurePodcastDownloaded(pListPodcast);
            }

        }, 0L);
    }

    @SuppressLint("CheckResult")
    @Override
    public void getPodcastDownloaded() {
        // Runs the parent's loading on a background executor thread and returns immediately; the
        // UI-thread wrappers above let that work call configurePodcastDownloaded or the dialog
        // methods from this thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    DownloadsScreen_.super.getPodcastDownloaded();
                } catch (Throwable e) {
                    // A throwable is passed to the default uncaught-exception handler, so a
                    // failure in the background task is reported as an uncaught error on this
                    // thread rather than swallowed.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every lookup goes through the HasViews argument; a view missing from the layout leaves
        // its field null.
        mMediaRouteButton = ((MediaRouteButton) hasViews.internalFindViewById(R.id.castButton));
        mAudioPlayerView = ((AudioPlayer) hasViews.internalFindViewById(R.id.audio_player));
        mToolbarLogo = ((ImageView) hasViews.internalFindViewById(R.id.toolbar_logo));
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.downloads_recyclerview));
        mToggleButton = hasViews.internalFindViewById(R.id.toggle);
        mSearchButton = hasViews.internalFindViewById(R.id.searchButton);
        mDeleteAllButton = hasViews.internalFindViewById(R.id.deleteAllButton);
        mToolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbar_title));
        mNoContentAvaliable = hasViews.internalFindViewById(R.id.no_content_available);
        mFilterButton = ((ImageView) hasViews.internalFindViewById(R.id.filterButton));
        {
            // The back button gets no field; it only receives a click listener, and only if the
            // layout contains it.
            View view = hasViews.internalFindViewById(R.id.back_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DownloadsScreen_.this.onBackClick();
                    }

                });
            }
        }
        // Listeners are attached only to views that were found, so a layout without one of these
        // ids skips that listener instead of throwing.
        if (mDeleteAllButton!= null) {
            mDeleteAllButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DownloadsScreen_.this.clickDeleteAllButton();
                }

            });
        }
        if (mFilterButton!= null) {
            mFilterButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DownloadsScreen_.this.onFilterButtonClick();
                }

            });
        }
        // afterViews runs last, once every view field and listener is in place.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<DownloadsScreen_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DownloadsScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from fragment.getActivity(), so the fragment must be attached to
            // an activity when the builder is created.
            super(fragment.getActivity(), DownloadsScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), DownloadsScreen_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The caller is chosen in order: a support fragment first, then a platform fragment,
            // then an Activity context; a non-Activity context can only start the screen without a
            // result, so requestCode is not used in that case.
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
         * Each setter stores its value under the key injectExtras_ reads; for example,
         * mTitle("News") puts "News" under "mTitle", and the started screen sets its mTitle field
         * to "News".
         */
        public DownloadsScreen_.IntentBuilder_ mNotificationId(String mNotificationId) {
            return super.extra(M_NOTIFICATION_ID_EXTRA, mNotificationId);
        }

        public DownloadsScreen_.IntentBuilder_ mNotificationSource(String mNotificationSource) {
            return super.extra(M_NOTIFICATION_SOURCE_EXTRA, mNotificationSource);
        }

        public DownloadsScreen_.IntentBuilder_ mBackendSendDate(String mBackendSendDate) {
            return super.extra(M_BACKEND_SEND_DATE_EXTRA, mBackendSendDate);
        }

        public DownloadsScreen_.IntentBuilder_ mOpenedFromNotification(boolean mOpenedFromNotification) {
            return super.extra(M_OPENED_FROM_NOTIFICATION_EXTRA, mOpenedFromNotification);
        }

        public DownloadsScreen_.IntentBuilder_ mNoInternetCreate(boolean mNoInternetCreate) {
            return super.extra(M_NO_INTERNET_CREATE_EXTRA, mNoInternetCreate);
        }

        public DownloadsScreen_.IntentBuilder_ mTitle(String mTitle) {
            return super.extra(M_TITLE_EXTRA, mTitle);
        }

    }

}
