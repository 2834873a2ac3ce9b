/*
 * Subclass of KeepWatchingScreen that does the work its annotations ask for: it reads intent
 * extras into fields, finds views by id once a layout is set, links the back button to onBackClick
 * and then calls afterViews. onCreate registers this object with its own OnViewChangedNotifier,
 * and each setContentView overload fires that notifier, which leads to onViewChanged. The progress
 * and message methods are passed through UiThreadExecutor, so callers on any thread reach the
 * parent's versions on the main thread. IntentBuilder_ builds the starting Intent using the same
 * extra keys that injectExtras_ reads back.
 */
package com.sytenex.radio.Screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.sytenex.radio.ParseObjects.Estructura.Opcion;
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

public final class KeepWatchingScreen_
    extends KeepWatchingScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys must match the literal keys used by the IntentBuilder_ methods, or extras set
     * through the builder would not be found by injectExtras_.
     */
    public final static String M_NOTIFICATION_ID_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_ID";
    public final static String M_NOTIFICATION_SOURCE_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_SOURCE";
    public final static String M_BACKEND_SEND_DATE_EXTRA = "com.sytenex.radio.KEY_BACKEND_SEND_DATE";
    public final static String M_OPENED_FROM_NOTIFICATION_EXTRA = "com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION";
    public final static String M_OPTION_EXTRA = "mOption";
    /**
     * Private to this activity; onViewChanged only runs when this notifier fires from
     * setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds at most one bean per class, because the map is keyed by the Class object.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this one so that init_ registers this activity with
        // it, and the previous one is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the parent's onCreate already sees mOption
        // and the notification fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call fires onViewChanged, which binds the views and calls afterViews, so the
        // toolbar setup happens after the parent's onCreate.
        setContentView(R.layout.keep_watching_screen);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a view of the wrong type only fails with ClassCastException at
        // the typed assignment in onViewChanged.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier that onCreate has just made current, which is this
        // activity's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the layout is in place, so every lookup in onViewChanged sees the
        // new views.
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
     * Entry point for callers; chain the extra setters and then start the screen, e.g.
     * intent(context).mOption(option).
     */
    public static KeepWatchingScreen_.IntentBuilder_ intent(Context context) {
        return new KeepWatchingScreen_.IntentBuilder_(context);
    }

    public static KeepWatchingScreen_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new KeepWatchingScreen_.IntentBuilder_(fragment);
    }

    public static KeepWatchingScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new KeepWatchingScreen_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean was stored for that class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        // Storing a second bean for the same class replaces the first.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast button and audio player fields come from MediaScreen and are bound here
        // together with this screen's own fields.
        mMediaRouteButton = ((MediaRouteButton) hasViews.internalFindViewById(R.id.castButton));
        mAudioPlayerView = ((AudioPlayer) hasViews.internalFindViewById(R.id.audio_player));
        mAppBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.app_bar_layout));
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        mToolbarLogo = ((ImageView) hasViews.internalFindViewById(R.id.toolbar_logo));
        mToolbarOverlay = ((ConstraintLayout) hasViews.internalFindViewById(R.id.toolbar_overlay));
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.keep_watching_recyclerview));
        mToggleButton = hasViews.internalFindViewById(R.id.toggle);
        mToolbarIcon = ((ImageView) hasViews.internalFindViewById(R.id.toolbar_icon));
        mSearchButton = hasViews.internalFindViewById(R.id.searchButton);
        mNoContentAvaliable = hasViews.internalFindViewById(R.id.no_content_available);
        {
            View view = hasViews.internalFindViewById(R.id.back_button);
            // If the layout has no back button, no click handler is attached and nothing fails.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onBackClick();
                    }


                });
            }
        }
        // Called last, so every field above is already assigned when afterViews runs.
        afterViews();
    }

    private void injectExtras_() {
        // With no extras at all, every field keeps its current value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Each field changes only when its key is present, so absent keys leave earlier values
            // in place.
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
            if (extras_.containsKey(M_OPTION_EXTRA)) {
                // The stored value must be an Opcion; a Serializable of another type makes this
                // cast throw.
                mOption = ((Opcion) extras_.getSerializable(M_OPTION_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras here makes a replacing intent update the fields, but does not rebind
        // views or rerun afterViews.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showSnackMessage(final int message) {
        // Each message or dialog call is handed to UiThreadExecutor with an empty id and zero
        // delay, and the parent's method runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KeepWatchingScreen_.super.showSnackMessage(message);
            }


        }, 0L);
    }

    @Override
    public void showSnackMessage(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KeepWatchingScreen_.super.showSnackMessage(message);
            }


        }, 0L);
    }

    @Override
    public void showMessageDialog(final int message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KeepWatchingScreen_.super.showMessageDialog(message);
            }


        }, 0L);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean show) {
        // This is why the AsyncTask in the parent can call this from onPreExecute and from
        // handleKeepWatchingResult without thread checks.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KeepWatchingScreen_.super.showIndeterminateProgressDialog(show);
            }


        }, 0L);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KeepWatchingScreen_.super.showChromecastIndeterminateProgressDialog(show);
            }


        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<KeepWatchingScreen_.IntentBuilder_> {

        /**
         * Each constructor sets at most one of these two fields, and startForResult uses that
         * field to choose who starts the activity.
         */
        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, KeepWatchingScreen_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity serves as the context, while the fragment itself is kept so
            // the result comes back to it.
            super(fragment.getActivity(), KeepWatchingScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), KeepWatchingScreen_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment is checked first, then the framework fragment, and then the
            // context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // Only an Activity context can receive a result, so it goes through
                    // ActivityCompat with the request code and options.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // Any other context starts the activity without a result, and requestCode
                        // is ignored.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter is bound to the same context that was used to build the intent.
            return new PostActivityStarter(context);
        }

        /**
         * The key strings here repeat the constant values declared at the top of the class, and
         * the two must stay in sync.
         */
        public KeepWatchingScreen_.IntentBuilder_ mNotificationId(String mNotificationId) {
            return ((KeepWatchingScreen_.IntentBuilder_) super.extra("com.sytenex.radio.KEY_NOTIFICATION_ID", mNotificationId));
        }

        public KeepWatchingScreen_.IntentBuilder_ mNotificationSource(String mNotificationSource) {
            return ((KeepWatchingScreen_.IntentBuilder_) super.extra("com.sytenex.radio.KEY_NOTIFICATION_SOURCE", mNotificationSource));
        }

        public KeepWatchingScreen_.IntentBuilder_ mBackendSendDate(String mBackendSendDate) {
            return ((KeepWatchingScreen_.IntentBuilder_) super.extra("com.sytenex.radio.KEY_BACKEND_SEND_DATE", mBackendSendDate));
        }

        public KeepWatchingScreen_.IntentBuilder_ mOpenedFromNotification(boolean mOpenedFromNotification) {
            return ((KeepWatchingScreen_.IntentBuilder_) super.extra("com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION", mOpenedFromNotification));
        }

        /**
         * Uses the key "mOption", which injectExtras_ reads back with getSerializable and casts to
         * Opcion.
         */
        public KeepWatchingScreen_.IntentBuilder_ mOption(Opcion mOption) {
            return ((KeepWatchingScreen_.IntentBuilder_) super.extra("mOption", mOption));
        }

    }

}
