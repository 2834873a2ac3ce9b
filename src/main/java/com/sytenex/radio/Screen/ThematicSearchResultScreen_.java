/*
 * Shows the results screen for one theme by extending ThematicSearchResultScreen: it binds layout
 * views, copies intent extras into the parent's fields and moves selected parent methods onto
 * other threads. onCreate installs this instance's notifier, registers itself and reads the extras
 * before super.onCreate, then sets the layout. Each setContentView override fires the notifier,
 * which calls onViewChanged to look up views, attach click listeners and finally run afterViews.
 * UI methods are reposted to the main thread, while requestData runs on BackgroundExecutor, so the
 * parent's loading code can call the UI methods from a worker thread. The static intent methods
 * return a builder that writes extras under the same keys injectExtras_ reads.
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
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.ParseObjects.Estructura.Tematica;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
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

public final class ThematicSearchResultScreen_
    extends ThematicSearchResultScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity: it is made current while init_ runs, so the listener registration
     * attaches here, and every setContentView fires it to trigger view binding.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Runs before super.onCreate, so the parent's onCreate already sees the fields filled from the
     * extras.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration in init_ targets whichever notifier is current, so this one is
        // swapped in first; the previous one is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // setContentView notifies the listener, so views are bound and afterViews has run by the
        // time onCreate returns.
        setContentView(R.layout.thematic_search_result_screen);
    }

    /**
     * Each overload notifies only after super has inflated the view, so lookups find the new
     * views; a second call rebinds the fields and runs afterViews again.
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
     * Holds at most one bean per class; a second putBean for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        // The unchecked cast holds because putBean ties the key class to the value's type; a class
        // never put yields null.
        return (T) beans_.get(beanClass);
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Any lookup returns null when the current layout lacks that id, and the fields are assigned
     * either way.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mMediaRouteButton = hasViews.internalFindViewById(R.id.castButton);
        mAudioPlayerView = hasViews.internalFindViewById(R.id.audio_player);
        mToolbarLogo = hasViews.internalFindViewById(R.id.toolbar_logo);
        mRecyclerView = hasViews.internalFindViewById(R.id.thematic_search_result_recyclerview);
        mToggleButton = hasViews.internalFindViewById(R.id.toggle);
        mSearchButton = hasViews.internalFindViewById(R.id.searchButton);
        mToolbarTitle = hasViews.internalFindViewById(R.id.toolbar_title);
        mToolbarSubtitle = hasViews.internalFindViewById(R.id.toolbar_subtitle);
        mNoContentAvaliable = hasViews.internalFindViewById(R.id.no_content_available);
        mFilterButton = hasViews.internalFindViewById(R.id.filterButton);
        // The back button is only wired to onBackClick, never kept in a field.
        View view_back_button = hasViews.internalFindViewById(R.id.toolbar_back);
        // Listeners are attached only to views that exist, so a layout without the button skips
        // this step.
        if (view_back_button!= null) {
            view_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ThematicSearchResultScreen_.this.onBackClick();
                }

            }
            );
        }
        if (mFilterButton!= null) {
            mFilterButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ThematicSearchResultScreen_.this.onFilterClick();
                }

            }
            );
        }
        // Called last so afterViews sees every field assigned and both listeners in place.
        afterViews();
    }

    /**
     * These keys are shared by IntentBuilder_ and injectExtras_; renaming one without the other
     * leaves the field unset on arrival.
     */
    public static final String M_TEMATICA_EXTRA = "mTematica";
    public static final String M_FILTER_EXTRA = "mFilter";
    public static final String M_OPENED_FROM_NOTIFICATION_EXTRA = "com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION";
    public static final String M_NOTIFICATION_SOURCE_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_SOURCE";
    public static final String M_NOTIFICATION_ID_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_ID";
    public static final String M_BACKEND_SEND_DATE_EXTRA = "com.sytenex.radio.KEY_BACKEND_SEND_DATE";

    /**
     * A field is written only when its key is present, so a missing extra keeps the field's
     * current value instead of clearing it, and an intent with no extras changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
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
            if (extras_.containsKey(M_TEMATICA_EXTRA)) {
                // The cast fails with ClassCastException if this key holds some other Serializable
                // type.
                mTematica = ((Tematica) extras_.getSerializable(M_TEMATICA_EXTRA));
            }
            if (extras_.containsKey(M_FILTER_EXTRA)) {
                mFilter = extras_.getString(M_FILTER_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extras whenever the intent is replaced; keys absent from the new intent keep
     * the old values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Posted to the main thread with zero delay and an empty id; the call returns at once, and the
     * message appears only after the main thread finishes its current work.
     */
    @Override
    public void showSnackMessage(final int resourceId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ThematicSearchResultScreen_.super.showSnackMessage(resourceId);
            }

        }
        , 0L);
    }

    @Override
    public void showSnackMessage(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ThematicSearchResultScreen_.super.showSnackMessage(text);
            }

        }
        , 0L);
    }

    @Override
    public void showMessageDialog(final int message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ThematicSearchResultScreen_.super.showMessageDialog(message);
            }

        }
        , 0L);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ThematicSearchResultScreen_.super.showIndeterminateProgressDialog(show);
            }

        }
        , 0L);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ThematicSearchResultScreen_.super.showChromecastIndeterminateProgressDialog(show);
            }

        }
        , 0L);
    }

    /**
     * Runs later on the main thread, so requestData's background thread can pass its results here
     * directly.
     */
    @Override
    public void setRecyclerViewAdapterData(final List<ApiItem> programs, final List<ApiItem> favoritedPodcasts) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ThematicSearchResultScreen_.super.setRecyclerViewAdapterData(programs, favoritedPodcasts);
            }

        }
        , 0L);
    }

    @Override
    public void setVisibilityOfErrorContent(final boolean visible) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ThematicSearchResultScreen_.super.setVisibilityOfErrorContent(visible);
            }

        }
        , 0L);
    }

    @Override
    public void setRecyclerViewScrollListener() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ThematicSearchResultScreen_.super.setRecyclerViewScrollListener();
            }

        }
        , 0L);
    }

    @Override
    public void showFilterDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ThematicSearchResultScreen_.super.showFilterDialog();
            }

        }
        , 0L);
    }

    @Override
    public void setSubtitleToolbar() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ThematicSearchResultScreen_.super.setSubtitleToolbar();
            }

        }
        , 0L);
    }

    @Override
    public void requestData() {
        // Starts the parent's requestData on a background thread with no delay, id or serial; any
        // UI update it makes should go through the overridden methods above, which post back to
        // the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                // Any Throwable is passed to the default uncaught handler, so a failure on the
                // executor thread is reported rather than lost.
                try {
                    ThematicSearchResultScreen_.super.requestData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The overload picked decides which branch startForResult later takes: a plain context, a
     * platform fragment or a support fragment.
     */
    public static ThematicSearchResultScreen_.IntentBuilder_ intent(Context context) {
        return new ThematicSearchResultScreen_.IntentBuilder_(context);
    }

    public static ThematicSearchResultScreen_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ThematicSearchResultScreen_.IntentBuilder_(fragment);
    }

    public static ThematicSearchResultScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ThematicSearchResultScreen_.IntentBuilder_(supportFragment);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ThematicSearchResultScreen_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ThematicSearchResultScreen_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity serves as the context, and the fragment is kept so it can
            // start the activity itself and receive the result.
            super(fragment.getActivity(), ThematicSearchResultScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ThematicSearchResultScreen_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Each setter writes under the same key injectExtras_ reads back on arrival.
         */
        public IntentBuilder_ mNotificationId(String mNotificationId) {
            return super.extra(M_NOTIFICATION_ID_EXTRA, mNotificationId);
        }

        public IntentBuilder_ mNotificationSource(String mNotificationSource) {
            return super.extra(M_NOTIFICATION_SOURCE_EXTRA, mNotificationSource);
        }

        public IntentBuilder_ mBackendSendDate(String mBackendSendDate) {
            return super.extra(M_BACKEND_SEND_DATE_EXTRA, mBackendSendDate);
        }

        public IntentBuilder_ mOpenedFromNotification(boolean mOpenedFromNotification) {
            return super.extra(M_OPENED_FROM_NOTIFICATION_EXTRA, mOpenedFromNotification);
        }

        public IntentBuilder_ mTematica(Tematica mTematica) {
            return super.extra(M_TEMATICA_EXTRA, mTematica);
        }

        public IntentBuilder_ mFilter(String mFilter) {
            return super.extra(M_FILTER_EXTRA, mFilter);
        }

        /**
         * Order of precedence: support fragment, then platform fragment, then an Activity context;
         * a non-activity context falls back to startActivity, which drops requestCode, so no
         * result comes back. The support fragment branch also does not pass lastOptions.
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

    }

}
