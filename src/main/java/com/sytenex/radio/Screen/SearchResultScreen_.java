/*
 * Subclass of SearchResultScreen that carries out the wiring its annotations call for. It copies
 * intent extras into the fields and looks up views after each setContentView. It hooks the back
 * button and then calls afterViews. UI-thread methods are overridden to post the parent call
 * through UiThreadExecutor, and background methods to run it through BackgroundExecutor, sending
 * any throwable to the default uncaught-exception handler. The nested IntentBuilder_ writes each
 * extra under the same keys that injectExtras_ reads, so launchers and this screen agree on names.
 */
package com.sytenex.radio.Screen;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.ParseObjects.Estructura.Apartado;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.RtveJson;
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

public final class SearchResultScreen_
        extends SearchResultScreen
        implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * Extra keys. The plain ones equal the field names; the package-qualified ones feed
     * notification fields inherited from the superclass chain.
     */
    public static final String M_APARTADO_EXTRA = "mApartado";
    public static final String M_BACKEND_SEND_DATE_EXTRA = "com.sytenex.radio.KEY_BACKEND_SEND_DATE";
    public static final String M_EXTRA_TITLE_EXTRA = "mExtraTitle";
    public static final String M_LIST_CONTENT_EXTRA = "mListContent";
    public static final String M_NOTIFICATION_ID_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_ID";
    public static final String M_NOTIFICATION_SOURCE_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_SOURCE";
    public static final String M_OPENED_FROM_NOTIFICATION_EXTRA = "com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION";
    public static final String M_RESULT_TYPE_EXTRA = "mResultType";
    public static final String M_URL_EXTRA = "mUrl";
    /**
     * Receives the view-changed listeners registered during init_ and notifies them each time the
     * content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean store keyed by class, backing getBean and putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is swapped in so that the registration inside init_ lands on
        // it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the fields already hold the intent values
        // when the superclass starts.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, which binds the views and runs
        // afterViews.
        setContentView(R.layout.search_result_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup used by onViewChanged; it returns null when the layout lacks the id.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies listeners, so views are rebound after any content
     * change.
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

    public static SearchResultScreen_.IntentBuilder_ intent(Context context) {
        return new SearchResultScreen_.IntentBuilder_(context);
    }

    public static SearchResultScreen_.IntentBuilder_ intent(Fragment fragment) {
        return new SearchResultScreen_.IntentBuilder_(fragment);
    }

    public static SearchResultScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new SearchResultScreen_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast; returns null when no bean was stored for the class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Binds every view field, including the inherited cast button and audio player, before wiring
     * the back click. Any of them may be null if the layout lacks the id.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mMediaRouteButton = (MediaRouteButton) hasViews.internalFindViewById(R.id.castButton);
        mAudioPlayerView = (AudioPlayer) hasViews.internalFindViewById(R.id.audio_player);
        mRecyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.search_result_list);
        mToolbarTitle = (TextView) hasViews.internalFindViewById(R.id.toolbar_title);
        mProgress = (ProgressBar) hasViews.internalFindViewById(R.id.progress);
        {
            View view = hasViews.internalFindViewById(R.id.back_button);
            // The click listener is attached only when the back button exists in the layout.
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SearchResultScreen_.this.onBackClick();
                    }

                });
            }
        }
        // Runs last because afterViews reads mToolbarTitle and mRecyclerView, which must be
        // assigned by then.
        afterViews();
    }

    /**
     * Copies only the keys present in the intent, so missing extras keep the field defaults: null,
     * 0 or false.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SearchResultScreen_.M_NOTIFICATION_ID_EXTRA)) {
                mNotificationId = extras_.getString(M_NOTIFICATION_ID_EXTRA);
            }
            if (extras_.containsKey(SearchResultScreen_.M_NOTIFICATION_SOURCE_EXTRA)) {
                mNotificationSource = extras_.getString(M_NOTIFICATION_SOURCE_EXTRA);
            }
            if (extras_.containsKey(SearchResultScreen_.M_BACKEND_SEND_DATE_EXTRA)) {
                mBackendSendDate = extras_.getString(M_BACKEND_SEND_DATE_EXTRA);
            }
            if (extras_.containsKey(SearchResultScreen_.M_OPENED_FROM_NOTIFICATION_EXTRA)) {
                mOpenedFromNotification = extras_.getBoolean(M_OPENED_FROM_NOTIFICATION_EXTRA);
            }
            if (extras_.containsKey(SearchResultScreen_.M_LIST_CONTENT_EXTRA)) {
                // Object extras travel as Serializable and are cast back to their declared types
                // here.
                mListContent = ((RtveJson) extras_.getSerializable(M_LIST_CONTENT_EXTRA));
            }
            if (extras_.containsKey(SearchResultScreen_.M_URL_EXTRA)) {
                mUrl = extras_.getString(M_URL_EXTRA);
            }
            if (extras_.containsKey(SearchResultScreen_.M_RESULT_TYPE_EXTRA)) {
                // Without this key mResultType stays 0, which afterViews treats as no usable
                // result type.
                mResultType = extras_.getInt(M_RESULT_TYPE_EXTRA);
            }
            if (extras_.containsKey(SearchResultScreen_.M_APARTADO_EXTRA)) {
                mApartado = ((Apartado) extras_.getSerializable(M_APARTADO_EXTRA));
            }
            if (extras_.containsKey(SearchResultScreen_.M_EXTRA_TITLE_EXTRA)) {
                mExtraTitle = extras_.getString(M_EXTRA_TITLE_EXTRA);
            }
        }
    }

    /**
     * Re-reads the fields from the new intent; the views and the list built in afterViews are left
     * as they are.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Each UI-thread override posts the parent call through UiThreadExecutor with zero delay, so
     * it runs on the main thread and the caller returns first.
     */
    @Override
    public void showSnackMessage(final int message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SearchResultScreen_.super.showSnackMessage(message);
            }
        }, 0L);
    }

    @Override
    public void showSnackMessage(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SearchResultScreen_.super.showSnackMessage(message);
            }
        }, 0L);
    }

    @Override
    public void showMessageDialog(final int message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SearchResultScreen_.super.showMessageDialog(message);
            }
        }, 0L);
    }

    /**
     * Called from the favorites callbacks in loadContentList, which may fire off the main thread.
     */
    @Override
    public void showIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SearchResultScreen_.super.showIndeterminateProgressDialog(show);
            }
        }, 0L);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SearchResultScreen_.super.showChromecastIndeterminateProgressDialog(show);
            }
        }, 0L);
    }

    /**
     * Posted, so requestSectionItems can call it from its background thread.
     */
    @Override
    public void loadContentList() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SearchResultScreen_.super.loadContentList();
            }
        }, 0L);
    }

    @Override
    public void setProgramsRecyclerViewAdapterData(final List<ApiItem> programs, final List<ApiItem> favorites) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SearchResultScreen_.super.setProgramsRecyclerViewAdapterData(programs, favorites);
            }
        }, 0L);
    }

    /**
     * Called from both background fetch methods to show and hide the spinner.
     */
    @Override
    public void showProgress(final boolean showProgress) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SearchResultScreen_.super.showProgress(showProgress);
            }
        }, 0L);
    }

    /**
     * Runs the parent fetch as a BackgroundExecutor task with an empty id and serial and no delay.
     */
    @Override
    public void requestSectionItems(final Apartado apartado) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SearchResultScreen_.super.requestSectionItems(apartado);
                } catch (Throwable e) {
                    // Any throwable is forwarded to the default uncaught-exception handler, so it
                    // is handled like a crash on the calling thread rather than lost inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Called from loadContentList and from the scroll listener; each call queues its own
     * background task.
     */
    @Override
    public void getItemsUrlPaginated() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SearchResultScreen_.super.getItemsUrlPaginated();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the launch intent; the constructor used decides which object starts the activity and
     * receives any result.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<SearchResultScreen_.IntentBuilder_>
    {
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SearchResultScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SearchResultScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SearchResultScreen_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Precedence: support fragment, then platform fragment, then an Activity context. Any
         * other context cannot receive a result, so the activity is started plainly and
         * requestCode is not used.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if ((context 	instanceof Activity)) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter is built around the builder's context for whatever follows the
            // launch.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the matching key constant and returns the builder for
         * chaining.
         */
        public SearchResultScreen_.IntentBuilder_ mNotificationId(String mNotificationId) {
            return super.extra(M_NOTIFICATION_ID_EXTRA, mNotificationId);
        }

        public SearchResultScreen_.IntentBuilder_ mNotificationSource(String mNotificationSource) {
            return super.extra(M_NOTIFICATION_SOURCE_EXTRA, mNotificationSource);
        }

        public SearchResultScreen_.IntentBuilder_ mBackendSendDate(String mBackendSendDate) {
            return super.extra(M_BACKEND_SEND_DATE_EXTRA, mBackendSendDate);
        }

        public SearchResultScreen_.IntentBuilder_ mOpenedFromNotification(boolean mOpenedFromNotification) {
            return super.extra(M_OPENED_FROM_NOTIFICATION_EXTRA, mOpenedFromNotification);
        }

        /**
         * Stored as Serializable, matching the getSerializable read in injectExtras_.
         */
        public SearchResultScreen_.IntentBuilder_ mListContent(RtveJson mListContent) {
            return super.extra(M_LIST_CONTENT_EXTRA, mListContent);
        }

        public SearchResultScreen_.IntentBuilder_ mUrl(String mUrl) {
            return super.extra(M_URL_EXTRA, mUrl);
        }

        /**
         * Pass one of the TYPE_ constants from SearchResultScreen; omitting it leaves the screen
         * with result type 0.
         */
        public SearchResultScreen_.IntentBuilder_ mResultType(int mResultType) {
            return super.extra(M_RESULT_TYPE_EXTRA, mResultType);
        }

        public SearchResultScreen_.IntentBuilder_ mApartado(Apartado mApartado) {
            return super.extra(M_APARTADO_EXTRA, mApartado);
        }

        public SearchResultScreen_.IntentBuilder_ mExtraTitle(String mExtraTitle) {
            return super.extra(M_EXTRA_TITLE_EXTRA, mExtraTitle);
        }
    }
}
