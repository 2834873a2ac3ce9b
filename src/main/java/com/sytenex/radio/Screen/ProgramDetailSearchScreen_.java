/*
 * Extends ProgramDetailSearchScreen to copy launch-intent extras into its fields, bind its views
 * and click handlers, and queue its dialog and snackbar calls onto the main thread. It also offers
 * a builder that writes intents under the same extra keys it reads. In onCreate, init_ registers
 * this instance as a view listener and reads the extras before the superclass onCreate runs.
 * setContentView then inflates the layout and fires onViewChanged, which finds the views, attaches
 * their listeners and finally calls afterViews.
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

import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;
import com.sytenex.radio.Widgets.AudioPlayer;
import com.sytenex.radio.Widgets.SearchOption;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProgramDetailSearchScreen_ extends ProgramDetailSearchScreen implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Owned by this instance; init_ registers listeners on it only because onCreate first makes it
     * the current notifier.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Beans are keyed by class; putBean with an existing class replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * These keys are shared by IntentBuilder_, which writes them, and injectExtras_, which reads
     * them, so a key changed here changes both sides.
     */
    public final static String M_NOTIFICATION_ID_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_ID";
    public final static String M_OPENED_FROM_NOTIFICATION_EXTRA = "com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION";
    public final static String M_NOTIFICATION_SOURCE_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_SOURCE";
    public final static String M_BACKEND_SEND_DATE_EXTRA = "com.sytenex.radio.KEY_BACKEND_SEND_DATE";
    public final static String M_PROGRAM_EXTRA = "mProgram";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the registration inside init_ attach to
        // onViewChangedNotifier_; the previous notifier is put back once the superclass onCreate
        // has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the superclass already sees mProgram and
        // the notification fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored; the notify inside setContentView still
        // reaches this listener through onViewChangedNotifier_.
        setContentView(R.layout.program_detail_search_screen);
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException at
     * the caller, not here.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reads extras from the intent the activity was started with; setIntent repeats this for a
        // replaced intent.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies afterwards, so every call rebinds all view fields
        // and runs afterViews again.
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
     * The chosen factory decides how startForResult launches: from the context, a framework
     * fragment or a support fragment.
     */
    public static ProgramDetailSearchScreen_.IntentBuilder_ intent(Context context) {
        return new ProgramDetailSearchScreen_.IntentBuilder_(context);
    }

    public static ProgramDetailSearchScreen_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ProgramDetailSearchScreen_.IntentBuilder_(supportFragment);
    }

    public static ProgramDetailSearchScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ProgramDetailSearchScreen_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null when no bean of that class was stored; the cast is unchecked.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null; the listeners below are attached only to views that
        // were found.
        mMediaRouteButton = hasViews.internalFindViewById(R.id.castButton);
        mAudioPlayerView = hasViews.internalFindViewById(R.id.audio_player);
        mSearchKeyword = hasViews.internalFindViewById(R.id.search_keyword_edit_text_layout);
        mSearchStartDate = hasViews.internalFindViewById(R.id.search_start_date_edit_text_layout);
        mSearchEndDate = hasViews.internalFindViewById(R.id.search_end_date_edit_text_layout);
        View view_search_button = hasViews.internalFindViewById(R.id.search_button);
        View view_back_button = hasViews.internalFindViewById(R.id.back_button);
        if (view_search_button != null) {
            view_search_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSearchButtonClick();
                }
            });
        }
        // Both date fields share onDatePickerClick and pass the clicked view, which is how the
        // handler can tell start from end.
        if (mSearchStartDate != null) {
            mSearchStartDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDatePickerClick(view);
                }
            });
        }
        if (mSearchEndDate != null) {
            mSearchEndDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDatePickerClick(view);
                }
            });
        }
        if (view_back_button != null) {
            view_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The back button behaves exactly like the system back key.
                    onBackPressed();
                }
            });
        }
        // Runs last so that afterViews sees every field and listener already bound.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if ((extras_!= null)) {
            // Each key is read only if present, so a key missing from a new intent leaves that
            // field with its earlier value.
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
            if (extras_.containsKey(M_PROGRAM_EXTRA)) {
                // getSerializable is cast to ApiItem; a different type stored under this key
                // throws ClassCastException here.
                mProgram = ((ApiItem) extras_.getSerializable(M_PROGRAM_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading extras keeps the fields in step with the replacement intent.
        injectExtras_();
    }

    @Override
    public void showSnackMessage(final int message) {
        // runTask with an empty id and zero delay queues the superclass call onto the main thread,
        // so this may be called from any thread but returns before the snackbar is shown.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProgramDetailSearchScreen_.super.showSnackMessage(message);
            }
        }, 0L);
    }

    @Override
    public void showSnackMessage(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProgramDetailSearchScreen_.super.showSnackMessage(message);
            }
        }, 0L);
    }

    @Override
    public void showMessageDialog(final int resource) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProgramDetailSearchScreen_.super.showMessageDialog(resource);
            }
        }, 0L);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProgramDetailSearchScreen_.super.showIndeterminateProgressDialog(show);
            }
        }, 0L);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProgramDetailSearchScreen_.super.showChromecastIndeterminateProgressDialog(show);
            }
        }, 0L);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<ProgramDetailSearchScreen_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProgramDetailSearchScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ProgramDetailSearchScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ProgramDetailSearchScreen_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launch order: support fragment first, then framework fragment, then an Activity context;
         * any other context can't receive a result, so it starts normally and the request code is
         * dropped.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // This route passes no launch options, unlike the other three.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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
         * Each setter stores one extra under the key injectExtras_ reads and returns the builder
         * for chaining.
         */
        public ProgramDetailSearchScreen_.IntentBuilder_ mNotificationId(String mNotificationId) {
            return super.extra(M_NOTIFICATION_ID_EXTRA, mNotificationId);
        }

        public ProgramDetailSearchScreen_.IntentBuilder_ mNotificationSource(String mNotificationSource) {
            return super.extra(M_NOTIFICATION_SOURCE_EXTRA, mNotificationSource);
        }

        public ProgramDetailSearchScreen_.IntentBuilder_ mBackendSendDate(String mBackendSendDate) {
            return super.extra(M_BACKEND_SEND_DATE_EXTRA, mBackendSendDate);
        }

        public ProgramDetailSearchScreen_.IntentBuilder_ mOpenedFromNotification(boolean mOpenedFromNotification) {
            return super.extra(M_OPENED_FROM_NOTIFICATION_EXTRA, mOpenedFromNotification);
        }

        public ProgramDetailSearchScreen_.IntentBuilder_ mProgram(ApiItem mProgram) {
            return super.extra(M_PROGRAM_EXTRA, mProgram);
        }
    }
}
