/*
 * Subclass of SplashScreen that wires the splash activity through AndroidAnnotations at runtime.
 * onCreate reads intent extras into the superclass's notification fields and runs the superclass
 * onCreate under this activity's own view notifier. It then sets the splash layout, which fires
 * onViewChanged to bind the background view and call afterViews. postNoInternet, postSync and
 * gotoNextScreen are reposted to the main thread, while sync and sendCountSuscribeNotification run
 * on the background executor. The nested IntentBuilder_ writes extras under the same keys that
 * injectExtras_ reads back.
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

import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;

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

public final class SplashScreen_ extends SplashScreen implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Owned by this instance; every setContentView overload fires it, so onViewChanged runs again
     * each time a layout is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Each key is shared by an IntentBuilder_ setter and injectExtras_, so both sides must keep
     * the identical string or the extra is silently dropped.
     */
    public static final String M_NOTIFICATION_ID_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_ID";
    public static final String M_NOTIFICATION_SOURCE_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_SOURCE";
    public static final String M_BACKEND_SEND_DATE_EXTRA = "com.sytenex.radio.KEY_BACKEND_SEND_DATE";
    public static final String M_OPENED_FROM_NOTIFICATION_EXTRA = "com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION";
    public static final String M_DIRECTO_RADIO_NOTIFICATION_ITEM_EXTRA = "com.sytenex.directo_radio.audio_notification_item";
    /**
     * Backs BeanHolder: one bean per class key, so putBean with a class already present replaces
     * the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier and returns the old one, so listeners
        // registered during init_ and super.onCreate attach to this activity's notifier rather
        // than to another component's.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous notifier is restored before setContentView, so components created later do
        // not register on this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate and after extras are injected, so afterViews (reached through
        // onViewChanged) already sees the notification fields.
        setContentView(R.layout.splash_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: T is inferred from the assignment, so a view of another type fails with
        // ClassCastException at the caller.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on the notifier current at this point, which is onViewChangedNotifier_ because
        // of the swap in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate, so the superclass's onCreate can already use
        // them.
        injectExtras_();
    }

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

    public static SplashScreen_.IntentBuilder_ intent(Context context) {
        return new SplashScreen_.IntentBuilder_(context);
    }

    public static SplashScreen_.IntentBuilder_ intent(Fragment fragment) {
        return new SplashScreen_.IntentBuilder_(fragment);
    }

    public static SplashScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new SplashScreen_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Returns null when no bean was stored for clazz.
        return (T)beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById gives null if the layout lacks back_splash; afterViews is still called in
        // that case.
        mBackSplash = hasViews.internalFindViewById(R.id.back_splash);
        afterViews();
    }

    private void injectExtras_() {
        // With no extras at all, every field keeps its current value; per-key containsKey checks
        // likewise leave a field untouched when its key is absent instead of resetting it to null
        // or false.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_DIRECTO_RADIO_NOTIFICATION_ITEM_EXTRA)) {
                // getSerializable returns the stored object, and the cast fails if a non-ApiItem
                // was stored under this key.
                mDirectoRadioNotificationItem = (ApiItem) extras_.getSerializable(M_DIRECTO_RADIO_NOTIFICATION_ITEM_EXTRA);
            }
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
        }

    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so fields follow a newly set intent; a key missing from the new intent
        // keeps the value from the old one.
        injectExtras_();
    }

    @Override
    public void postNoInternet() {
        // runTask posts to the main-thread handler with zero delay, so the superclass body runs
        // later on the UI thread, even when called from the UI thread itself.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The qualified super call reaches the superclass body; calling postNoInternet()
                // here would repost this override again.
                SplashScreen_.super.postNoInternet();
            }
        }, 0L);
    }

    @Override
    public void postSync(final boolean success) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // success is captured as final so the deferred runnable passes the caller's value.
                SplashScreen_.super.postSync(success);
            }
        }, 0L);
    }

    @Override
    public void gotoNextScreen() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplashScreen_.super.gotoNextScreen();
            }
        }, 0L);
    }

    @Override
    public void sync() {
        // Runs the superclass sync on the background executor with no delay; the caller returns at
        // once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SplashScreen_.super.sync();
                } catch (Throwable e) {
                    // Any throwable is forwarded to the process-wide default handler, so a failure
                    // in the background task is reported like an uncaught exception instead of
                    // ending with the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void sendCountSuscribeNotification(final String action, final String idNotification) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Both arguments are final captures, so the values passed by the caller are
                    // the ones sent.
                    SplashScreen_.super.sendCountSuscribeNotification(action, idNotification);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder: each setter returns this builder, and start or startForResult launches the
     * activity with the collected extras.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<SplashScreen_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SplashScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), SplashScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SplashScreen_.class);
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
                        // A non-Activity context cannot receive a result, so requestCode is
                        // dropped and the activity is only started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * The ApiItem is stored as an extra under the key that injectExtras_ reads with
         * getSerializable.
         */
        public SplashScreen_.IntentBuilder_ mDirectoRadioNotificationItem(ApiItem value) {
            return super.extra(M_DIRECTO_RADIO_NOTIFICATION_ITEM_EXTRA, value);
        }

        public SplashScreen_.IntentBuilder_ mNotificationId(String value) {
            return super.extra(M_NOTIFICATION_ID_EXTRA, value);
        }

        public SplashScreen_.IntentBuilder_ mNotificationSource(String value) {
            return super.extra(M_NOTIFICATION_SOURCE_EXTRA, value);
        }

        public SplashScreen_.IntentBuilder_ mBackendSendDate(String value) {
            return super.extra(M_BACKEND_SEND_DATE_EXTRA, value);
        }

        public SplashScreen_.IntentBuilder_ mOpenedFromNotification(boolean value) {
            return super.extra(M_OPENED_FROM_NOTIFICATION_EXTRA, value);
        }
    }
}
