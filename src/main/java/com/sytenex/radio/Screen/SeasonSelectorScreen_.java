/*
 * Hosts the season selector screen by subclassing SeasonSelectorScreen and filling in its extras,
 * views and click handling. In onCreate the intent extras are copied into the inherited fields
 * before the superclass runs. The layout is set afterwards, and every setContentView variant fires
 * the notifier, which calls onViewChanged to bind views and then afterViews. Dialog and snackbar
 * methods are routed through UiThreadExecutor so callers on any thread reach the superclass code
 * on the main thread. The nested IntentBuilder_ writes the same extra keys that injectExtras_
 * reads back, so the two must stay in step.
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

import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.Season;
import com.sytenex.radio.R;
import com.sytenex.radio.Widgets.AudioPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SeasonSelectorScreen_
        extends SeasonSelectorScreen
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by injectExtras_ and the IntentBuilder_ setters; the builder repeats these
     * strings as literals, so a changed key must be changed in both places.
     */
    public final static String SEASON_LIST_EXTRA = "com.sytenex.radio.season_selector_season_list";
    public final static String SELECTED_SEASON_EXTRA = "com.sytenex.radio.season_selector_season";
    public final static String PROGRAM_EXTRA = "com.sytenex.radio.season_selector_program";
    public final static String M_NOTIFICATION_ID_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_ID";
    public final static String M_NOTIFICATION_SOURCE_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_SOURCE";
    public final static String M_OPENED_FROM_NOTIFICATION_EXTRA = "com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION";
    public final static String M_BACKEND_SEND_DATE_EXTRA = "com.sytenex.radio.KEY_BACKEND_SEND_DATE";
    /**
     * Private notifier for this instance; onViewChanged fires only after this notifier is told the
     * content view changed.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored by class; getBean returns null for any class never passed to putBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current static one while init_ runs, so
        // registerOnViewChangedListener attaches this activity to onViewChangedNotifier_; the
        // previous notifier is restored straight after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the superclass onCreate already sees
        // selectedSeason, program and seasonList.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout goes through the override below, which triggers onViewChanged and
        // therefore afterViews once views exist.
        setContentView(R.layout.season_selector_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever view type the caller assigns to; returns null when the id is
        // not in the current layout.
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after the superclass call, so views are looked up
        // only once they are inflated.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds the inherited view fields from the current layout; any id missing from the layout
        // leaves its field null.
        mMediaRouteButton = hasViews.internalFindViewById(R.id.castButton);
        mAudioPlayerView = hasViews.internalFindViewById(R.id.audio_player);
        mTvTitle = hasViews.internalFindViewById(R.id.season_selector_title);
        mRvSeasons = hasViews.internalFindViewById(R.id.season_selector_recycler_view);
        mImage = hasViews.internalFindViewById(R.id.season_selector_image);
        {
            View view = hasViews.internalFindViewById(R.id.season_selector_close_button);
            // The close listener is attached only when the layout contains the button, so a layout
            // without it is tolerated.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SeasonSelectorScreen_.this.onCloseClick();
                    }
                });
            }
        }
        // Runs last, so afterViews can rely on every field above being bound.
        afterViews();
    }

    private void injectExtras_() {
        // With no extras at all, every field keeps its existing value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each field is overwritten only when its key is present, so a missing key leaves the
            // previous value in place, which matters when setIntent injects again.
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
            if (extras_.containsKey(SELECTED_SEASON_EXTRA)) {
                // The cast throws ClassCastException if a different Serializable type was stored
                // under this key.
                selectedSeason = ((Season) extras_.getSerializable(SELECTED_SEASON_EXTRA));
            }
            if (extras_.containsKey(PROGRAM_EXTRA)) {
                program = ((ApiItem) extras_.getSerializable(PROGRAM_EXTRA));
            }
            if (extras_.containsKey(SEASON_LIST_EXTRA)) {
                seasonList = ((ArrayList<Season> ) extras_.getSerializable(SEASON_LIST_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras from the replacement intent; keys absent from it keep the values from
        // the earlier intent.
        injectExtras_();
    }

    @Override
    public void showSnackMessage(final int msgId) {
        // Sends the call to the main thread with zero delay, using an empty task id, so the
        // superclass UI code never runs on a background thread; the next four methods follow the
        // same pattern.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SeasonSelectorScreen_.super.showSnackMessage(msgId);
            }
        }, 0L);
    }

    @Override
    public void showSnackMessage(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SeasonSelectorScreen_.super.showSnackMessage(message);
            }
        }, 0L);
    }

    @Override
    public void showMessageDialog(final int msgId) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SeasonSelectorScreen_.super.showMessageDialog(msgId);
            }
        }, 0L);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean display) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SeasonSelectorScreen_.super.showIndeterminateProgressDialog(display);
            }
        }, 0L);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean display) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SeasonSelectorScreen_.super.showChromecastIndeterminateProgressDialog(display);
            }
        }, 0L);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SeasonSelectorScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment constructors take their context from fragment.getActivity(), which is
            // the context later used for the plain-start fallback and for PostActivityStarter.
            super(fragment.getActivity(), SeasonSelectorScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SeasonSelectorScreen_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the starter in a fixed order: support fragment, then platform fragment, then
            // an Activity context. The support-fragment branch passes no lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so it falls
                        // back to a plain start and the request code is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the builder's context, which serves for follow-up calls
            // after the launch.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the same key that injectExtras_ reads, and returns
         * the builder for chaining.
         */
        public IntentBuilder_ mNotificationId(String mNotificationId) {
            return super.extra("com.sytenex.radio.KEY_NOTIFICATION_ID", mNotificationId);
        }

        public IntentBuilder_ mNotificationSource(String mNotificationSource) {
            return super.extra("com.sytenex.radio.KEY_NOTIFICATION_SOURCE", mNotificationSource);
        }

        public IntentBuilder_ mBackendSendDate(String mBackendSendDate) {
            return super.extra("com.sytenex.radio.KEY_BACKEND_SEND_DATE", mBackendSendDate);
        }

        public IntentBuilder_ mOpenedFromNotification(boolean mOpenedFromNotification) {
            return super.extra("com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION", mOpenedFromNotification);
        }

        public IntentBuilder_ selectedSeason(Season selectedSeason) {
            return super.extra("com.sytenex.radio.season_selector_season", selectedSeason);
        }

        public IntentBuilder_ program(ApiItem program) {
            return super.extra("com.sytenex.radio.season_selector_program", program);
        }

        public IntentBuilder_ seasonList(ArrayList<Season> seasonList) {
            return super.extra("com.sytenex.radio.season_selector_season_list", seasonList);
        }

    }

}
