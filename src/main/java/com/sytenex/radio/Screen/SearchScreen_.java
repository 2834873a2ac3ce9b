/*
 * Extends SearchScreen to bind its views, attach click handlers, fill notification fields from
 * intent extras and move work between threads. onCreate registers this activity as a view-change
 * listener on its own notifier and reads the extras before super.onCreate runs. It then sets the
 * search layout, which fires onViewChanged: that binds the view fields, wires the search, back,
 * station and date clicks, and finally calls afterViews. UI-facing overrides post the superclass
 * call to the main thread, while search, autocomplete loading and program lookup run the
 * superclass code on a background executor. IntentBuilder_ builds launch intents carrying the same
 * extra keys that injectExtras_ reads back.
 */
package com.sytenex.radio.Screen;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.core.app.ActivityCompat;
import androidx.mediarouter.app.MediaRouteButton;

import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.Search.SearchJsonItem;
import com.sytenex.radio.R;
import com.sytenex.radio.Widgets.AudioPlayer;
import com.sytenex.radio.Widgets.SearchOption;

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

public final class SearchScreen_
    extends SearchScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys shared by the intent builder setters and injectExtras_; a sender must use these exact
     * strings, otherwise the matching field keeps whatever value it already had.
     */
    public static final String M_OPENED_FROM_NOTIFICATION_EXTRA = "com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION";
    public static final String M_BACKEND_SEND_DATE_EXTRA = "com.sytenex.radio.KEY_BACKEND_SEND_DATE";
    public static final String M_NOTIFICATION_ID_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_ID";
    public static final String M_NOTIFICATION_SOURCE_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_SOURCE";
    /**
     * Notifier owned by this activity; every setContentView overload fires it after the content is
     * set, which is what makes onViewChanged run.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance store behind getBean and putBean, keyed by class; one bean per class, a second
     * put for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this activity's notifier current so that the registration inside init_ lands on it;
        // the previous notifier is put back right after super.onCreate so other components are not
        // affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the notification fields already hold their
        // values when the superclass creation code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers notifyViewChanged, which runs onViewChanged; view fields
        // stay unset and afterViews is not called until this line.
        setContentView(R.layout.search_screen);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type decides T, so a mismatch only surfaces as a
        // ClassCastException where the result is assigned, and an unknown id gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the parent call means a later setContentView rebinds every field and
        // listener against the new content and runs afterViews again.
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
     * Static entry points for a context, a platform fragment or an AndroidX fragment; the fragment
     * variants let startForResult deliver the result back to that fragment.
     */
    public static SearchScreen_.IntentBuilder_ intent(Context context) {
        return new SearchScreen_.IntentBuilder_(context);
    }

    public static SearchScreen_.IntentBuilder_ intent(Fragment fragment) {
        return new SearchScreen_.IntentBuilder_(fragment);
    }

    public static SearchScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new SearchScreen_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public<T> T getBean(Class<T> clazz) {
        // Unchecked cast of whatever putBean stored; a class with no stored bean yields null.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these lookups can return null if the current layout lacks the id; fields are
        // assigned regardless, but listeners are attached only to views that were found.
        mMediaRouteButton = hasViews.internalFindViewById(R.id.castButton);
        mAudioPlayerView = hasViews.internalFindViewById(R.id.audio_player);
        mProgramsLayout = hasViews.internalFindViewById(R.id.programs_layout);
        mContentsLayout = hasViews.internalFindViewById(R.id.contents_layout);
        mOptionsGroup = hasViews.internalFindViewById(R.id.options_group);
        mProgramsEmisora = hasViews.internalFindViewById(R.id.programs_emisora);
        mProgramsSearchText = hasViews.internalFindViewById(R.id.programs_searchtext);
        mContentsDateFrom = hasViews.internalFindViewById(R.id.contents_datefrom);
        mContentsDateTo = hasViews.internalFindViewById(R.id.contents_dateto);
        mContentsEmisora = hasViews.internalFindViewById(R.id.contents_emisora);
        mContentsSearchText = hasViews.internalFindViewById(R.id.contents_searchtext);
        View view_search_button = hasViews.internalFindViewById(R.id.search_button);
        View view_back_button = hasViews.internalFindViewById(R.id.go_back);
        if (mProgramsEmisora!= null) {
            // Both station pickers call the same clickSelectEmisora, passing the clicked view,
            // which is the only thing that differs between them.
            mProgramsEmisora.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchScreen_.this.clickSelectEmisora(view);
                }

            }
            );
        }
        if (mContentsEmisora!= null) {
            mContentsEmisora.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchScreen_.this.clickSelectEmisora(view);
                }

            }
            );
        }
        if (view_search_button!= null) {
            // The search button is kept only as a local, since it is needed just to attach the
            // click handler.
            view_search_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchScreen_.this.clickSearch();
                }

            }
            );
        }
        if (mContentsDateFrom!= null) {
            // Both date fields share onDatePickerClick and pass the clicked view along.
            mContentsDateFrom.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchScreen_.this.onDatePickerClick(view);
                }

            }
            );
        }
        if (mContentsDateTo!= null) {
            mContentsDateTo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchScreen_.this.onDatePickerClick(view);
                }

            }
            );
        }
        if (view_back_button!= null) {
            // The back control calls onBackClick directly rather than relying on the system back
            // handling.
            view_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchScreen_.this.onBackClick();
                }

            }
            );
        }
        // Called last, so afterViews can rely on every field and listener above being in place.
        afterViews();
    }

    private void injectExtras_() {
        // With no extras at all the four fields keep their current values; each key is also
        // checked on its own so an absent key never overwrites a field with null or false.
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
                // getBoolean only runs when the key exists, so a missing key leaves
                // mOpenedFromNotification unchanged instead of forcing it to false.
                mOpenedFromNotification = extras_.getBoolean(M_OPENED_FROM_NOTIFICATION_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Whenever setIntent is called the notification fields are refreshed from the new intent;
        // keys absent from it leave the earlier values in place.
        injectExtras_();
    }

    @Override
    public void showSnackMessage(final int message) {
        // This and the following UI methods post the superclass call to the main thread with an
        // empty id and zero delay, so they can be called from the background tasks below; the
        // captured argument is final so the runnable sees it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchScreen_.super.showSnackMessage(message);
            }

        }
, 0L);
    }

    @Override
    public void showSnackMessage(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchScreen_.super.showSnackMessage(message);
            }

        }
, 0L);
    }

    @Override
    public void showMessageDialog(final int message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchScreen_.super.showMessageDialog(message);
            }

        }
, 0L);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchScreen_.super.showIndeterminateProgressDialog(show);
            }

        }
, 0L);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchScreen_.super.showChromecastIndeterminateProgressDialog(show);
            }

        }
, 0L);
    }

    @Override
    public void setupProgramsSearchAutocompleteAdapter(final List<SearchJsonItem> itemList) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchScreen_.super.setupProgramsSearchAutocompleteAdapter(itemList);
            }

        }
, 0L);
    }

    @Override
    public void showNoResultError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchScreen_.super.showNoResultError();
            }

        }
, 0L);
    }

    @Override
    public void goProgramDetail(final ApiItem program) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchScreen_.super.goProgramDetail(program);
            }

        }
, 0L);
    }

    @Override
    public void search() {
        // Runs the superclass search on a background executor thread; any Throwable is passed to
        // the default uncaught-exception handler rather than being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SearchScreen_.super.search();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadAutocompleteResults() {
        // Same background dispatch and error routing as search.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SearchScreen_.super.loadAutocompleteResults();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void findProgramFromAutocompleteGoDetail(final SearchJsonItem searchJsonItem) {
        // The autocomplete item is captured as final so the background task uses the reference
        // passed in here.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SearchScreen_.super.findProgramFromAutocompleteGoDetail(searchJsonItem);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent for this screen; each extra setter returns the builder so calls
     * chain, and values are stored under the same keys injectExtras_ reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SearchScreen_.IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on the constructor used; startForResult tests the
         * AndroidX fragment first, then the platform fragment, then the context.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SearchScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity supplies the context, so the fragment must be attached when
            // the builder is created; a detached fragment has no activity.
            super(fragment.getActivity(), SearchScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SearchScreen_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // The AndroidX branch passes no options, so lastOptions is not applied on this
                // path.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain Context cannot receive a result, so the screen is only started
                        // and requestCode goes unused.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // In every branch the returned starter wraps the builder's context, not the fragment.
            return new PostActivityStarter(context);
        }

        public SearchScreen_.IntentBuilder_ mNotificationId(String mNotificationId) {
            return super.extra(M_NOTIFICATION_ID_EXTRA, mNotificationId);
        }

        public SearchScreen_.IntentBuilder_ mNotificationSource(String mNotificationSource) {
            return super.extra(M_NOTIFICATION_SOURCE_EXTRA, mNotificationSource);
        }

        public SearchScreen_.IntentBuilder_ mBackendSendDate(String mBackendSendDate) {
            return super.extra(M_BACKEND_SEND_DATE_EXTRA, mBackendSendDate);
        }

        public SearchScreen_.IntentBuilder_ mOpenedFromNotification(boolean mOpenedFromNotification) {
            // Stored as a boolean extra, matching the getBoolean read in injectExtras_.
            return super.extra(M_OPENED_FROM_NOTIFICATION_EXTRA, mOpenedFromNotification);
        }

    }

}
