/*
 * Concrete activity that wires AZProgramsScreen's annotations at runtime. Extras are copied into
 * fields before super.onCreate runs. Each setContentView call notifies onViewChanged, which looks
 * up the views, attaches the back-button click listener and then calls afterViews. The UI helper
 * overrides re-post the parent's calls through UiThreadExecutor. The nested IntentBuilder_ builds
 * the launch intent using the same extra keys that injectExtras_ reads.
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

public final class AZProgramsScreen_
        extends AZProgramsScreen
        implements BeanHolder, HasViews, OnViewChangedListener {


    /**
     * Intent extra keys. The builder writes them and injectExtras_ reads them, so both sides must
     * use the same string.
     */
    public final static String M_BACKEND_SEND_DATE_EXTRA = "com.sytenex.radio.KEY_BACKEND_SEND_DATE";
    public final static String M_NOTIFICATION_ID_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_ID";
    public final static String M_NOTIFICATION_SOURCE_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_SOURCE";
    public final static String M_OPENED_FROM_NOTIFICATION_EXTRA = "com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION";
    public final static String M_TITLE_EXTRA = "mTitle";
    /**
     * Per-instance notifier. onCreate installs it as the current one just while this activity
     * registers itself as a listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * Sequence: swap in this notifier, register and inject extras, run the parent onCreate,
     * restore the previous notifier, then set the layout. That last step triggers onViewChanged
     * and so afterViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.thematic_search_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Runs before super.onCreate, so mTitle and the notification fields already hold their values
     * when the parent's onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * All three overloads notify listeners after the content changes, so every later
     * setContentView re-binds views and runs afterViews again.
     */
    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The three factories differ only in where the later start call is made from: a context, a
     * platform fragment or an AndroidX fragment.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Returns null for a class never passed to putBean. The unchecked cast holds because putBean
     * pairs each class with a value of that type.
     */
    @Override
    public <T> T getBean(final Class<T> beanClass) {
        @SuppressWarnings("unchecked")
        T result = (T)beans_.get(beanClass);
        return result;
    }

    @Override
    public <T> void putBean(final Class<T> beanClass, final T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Binds the parent screen's cast button and audio player as well as this screen's views. The
     * back-button listener is attached only if that view exists in the layout. afterViews comes
     * last so that it sees every field set.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mMediaRouteButton = (MediaRouteButton) hasViews.internalFindViewById(R.id.castButton);
        mAudioPlayerView = (AudioPlayer) hasViews.internalFindViewById(R.id.audio_player);
        mList = ((RecyclerView) hasViews.internalFindViewById(R.id.list));
        mToolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbar_title));
        mToolbarLogo = ((ImageView) hasViews.internalFindViewById(R.id.toolbar_logo));
        mToggleButton = hasViews.internalFindViewById(R.id.toggle);
        mTvNoContent = ((TextView) hasViews.internalFindViewById(R.id.no_content_available));
        mSearchButton = hasViews.internalFindViewById(R.id.searchButton);
        View view = hasViews.internalFindViewById(R.id.back_button);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AZProgramsScreen_.this.onBackClick();
                }
            });
        }
        afterViews();
    }

    /**
     * Only keys present in the extras overwrite fields. An absent key leaves the field's current
     * value, and with no extras at all nothing changes.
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
            if (extras_.containsKey(M_TITLE_EXTRA)) {
                mTitle = ((String) extras_.getString(M_TITLE_EXTRA));
            }
        }
    }

    /**
     * Re-reads extras whenever a new intent is set, so fields follow the latest intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * This and the four overrides below hand the parent's call to UiThreadExecutor with zero
     * delay, so they can be called from background threads.
     */
    @Override
    public void showSnackMessage(final int messageId) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AZProgramsScreen_.super.showSnackMessage(messageId);
            }
        }, 0L);
    }

    @Override
    public void showSnackMessage(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AZProgramsScreen_.super.showSnackMessage(message);
            }
        }, 0L);
    }

    @Override
    public void showMessageDialog(final int messageId) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AZProgramsScreen_.super.showMessageDialog(messageId);
            }
        }, 0L);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean showOnlyIfIsNotInit) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AZProgramsScreen_.super.showIndeterminateProgressDialog(showOnlyIfIsNotInit);
            }
        }, 0L);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean showOnlyIfIsNotInit) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AZProgramsScreen_.super.showChromecastIndeterminateProgressDialog(showOnlyIfIsNotInit);
            }
        }, 0L);
    }

    /**
     * Fluent intent builder. Each setter stores one extra under the key that injectExtras_ reads.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AZProgramsScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AZProgramsScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AZProgramsScreen_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses the launcher in this order: AndroidX fragment, platform fragment, Activity
         * context. Any other context falls back to plain startActivity, which gets no result and
         * ignores requestCode. The AndroidX fragment path passes no options.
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
         * This setter and the four below return the builder, so calls can be chained before start.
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

        public IntentBuilder_ mTitle(String mTitle) {
            return super.extra(M_TITLE_EXTRA, mTitle);
        }

    }

}
