/*
 * Sets up the expanded audio player screen around its base class by binding views, click handlers
 * and intent extras, and by moving several UI calls onto the main thread. onCreate makes this
 * instance's notifier current, registers itself and copies extras into fields, then runs the base
 * onCreate and restores the previous notifier. Only then is the layout set, which fires
 * onViewChanged; that method finds the views, attaches listeners and calls afterViews. Overridden
 * setters and dialog methods post the base call to the main thread. The nested IntentBuilder_
 * writes the same extra keys that injectExtras_ reads back.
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
import android.widget.SeekBar;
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

public final class AudioPlayerExpandedScreen_
    extends AudioPlayerExpandedScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance only; setContentView notifies it directly, so listeners registered
     * while it was current still get onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier the static current one means registerOnViewChangedListener in
        // init_, and any registration made during the base onCreate, attaches to it; the old
        // notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The view fields are still null here, because the layout is only set after this call
        // returns.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged even though the previous notifier is
        // current again, because the override notifies onViewChangedNotifier_ itself.
        setContentView(R.layout.audio_player_expanded_screen);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Lookup that onViewChanged reaches through the HasViews interface; it returns null when
        // the current layout lacks the id.
        return super.findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registration is what links notifyViewChanged back to onViewChanged on this activity.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are copied before the base onCreate, so base code run during creation already
        // sees them.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies after inflating, so every call re-runs
        // onViewChanged: fields are re-bound, listeners re-attached and afterViews called again.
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
     * These keys are shared by the IntentBuilder_ setters and injectExtras_; changing one side
     * without the other leaves the field unset on launch.
     */
    public final static String M_NOTIFICATION_ID_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_ID";
    public final static String M_NOTIFICATION_SOURCE_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_SOURCE";
    public final static String M_BACKEND_SEND_DATE_EXTRA = "com.sytenex.radio.KEY_BACKEND_SEND_DATE";
    public final static String M_OPENED_FROM_NOTIFICATION_EXTRA = "com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION";

    /**
     * Entry points for building a launch intent; the overload chosen decides how startForResult
     * starts the screen.
     */
    public static AudioPlayerExpandedScreen_.IntentBuilder_ intent(Context context) {
        return new AudioPlayerExpandedScreen_.IntentBuilder_(context);
    }

    public static AudioPlayerExpandedScreen_.IntentBuilder_ intent(Fragment fragment) {
        return new AudioPlayerExpandedScreen_.IntentBuilder_(fragment);
    }

    public static AudioPlayerExpandedScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AudioPlayerExpandedScreen_.IntentBuilder_(supportFragment);
    }

    /**
     * Beans are keyed by their class, so storing a second bean of the same class replaces the
     * first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never stored; the cast holds because putBean only
        // stores a T under its Class<T>.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup may give null if the layout lacks the id; the listener blocks below skip null
        // views rather than failing.
        mMediaRouteButton = ((MediaRouteButton) hasViews.internalFindViewById(R.id.castButton));
        mAudioPlayerView = ((AudioPlayer) hasViews.internalFindViewById(R.id.audio_player));
        mImage = ((ImageView) hasViews.internalFindViewById(R.id.audio_player_expanded_image));
        mTitle = ((TextView) hasViews.internalFindViewById(R.id.audio_player_expanded_title));
        mSubtitle = ((TextView) hasViews.internalFindViewById(R.id.audio_player_expanded_subtitle));
        mCurrentTime = ((TextView) hasViews.internalFindViewById(R.id.audio_player_expanded_current_time));
        mTotalTime = ((TextView) hasViews.internalFindViewById(R.id.audio_player_expanded_total_time));
        mSeekBar = ((SeekBar) hasViews.internalFindViewById(R.id.audio_player_expanded_seekbar));
        mSeekBarLive = hasViews.internalFindViewById(R.id.audio_player_expanded_seekbar_live);
        mBack = ((ImageView) hasViews.internalFindViewById(R.id.audio_player_expanded_back));
        mSkeepBack = ((ImageView) hasViews.internalFindViewById(R.id.audio_player_expanded_skeep_back));
        mBtnPlayPause = ((ImageView) hasViews.internalFindViewById(R.id.audio_player_expanded_play_pause));
        mForeward = ((ImageView) hasViews.internalFindViewById(R.id.audio_player_expanded_foreward));
        mNext = ((ImageView) hasViews.internalFindViewById(R.id.audio_player_expanded_next));
        mErrorConnectionView = hasViews.internalFindViewById(R.id.audio_player_expanded_error_connection);
        mLoading = hasViews.internalFindViewById(R.id.audio_player_expanded_loading);
        mRecycler = ((RecyclerView) hasViews.internalFindViewById(R.id.audio_player_expanded_recycler));
        mBackScreen = hasViews.internalFindViewById(R.id.audio_player_expanded_back_screen);
        mToolbarLogo = ((ImageView) hasViews.internalFindViewById(R.id.audio_player_expanded_toolbar_logo));
        // Each listener delegates to a base-class handler; a missing view simply gets no handler.
        if (mSkeepBack != null) {
            mSkeepBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AudioPlayerExpandedScreen_.this.clickBtnSkeepBack();
                }

            });
        }
        if (mBackScreen != null) {
            mBackScreen.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AudioPlayerExpandedScreen_.this.clickFinishPlayback();
                }

            });
        }
        if (mForeward != null) {
            mForeward.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AudioPlayerExpandedScreen_.this.clickBtnForeward();
                }

            });
        }
        if (mNext != null) {
            mNext.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // clickNext, clickBack and clickBtnPlayPause receive the clicked view, while
                    // the skip, forward and finish handlers take no argument.
                    AudioPlayerExpandedScreen_.this.clickNext(view);
                }

            });
        }
        if (mBack != null) {
            mBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AudioPlayerExpandedScreen_.this.clickBack(view);
                }

            });
        }
        if (mBtnPlayPause != null) {
            mBtnPlayPause.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AudioPlayerExpandedScreen_.this.clickBtnPlayPause(view);
                }

            });
        }
        // Runs last, so afterViews can rely on every field and click listener above being set.
        afterViews();
    }

    private void injectExtras_() {
        // With no extras at all the fields keep whatever values they already had.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is checked first, so a missing key leaves its field untouched instead of
            // clearing it; for example an intent holding only the opened-from-notification flag
            // set to true sets that field to true and leaves the three string fields unchanged.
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
        // Re-reading extras lets a replacement intent overwrite the fields for the keys it
        // carries; fields for keys it lacks keep their old values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showSnackMessage(final int message) {
        // The base call is handed to the main thread with no delay, so this method can be called
        // from a background thread without touching views off the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AudioPlayerExpandedScreen_.super.showSnackMessage(message);
            }

        }, 0);
    }

    @Override
    public void showSnackMessage(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AudioPlayerExpandedScreen_.super.showSnackMessage(message);
            }

        }, 0);
    }

    @Override
    public void showMessageDialog(final int message_id) {
        // Same main-thread hand-off as the snack messages, here for the dialog keyed by a resource
        // id.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AudioPlayerExpandedScreen_.super.showMessageDialog(message_id);
            }

        }, 0);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean blockUi) {
        // blockUi is captured as final so the posted runnable passes the caller's value unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AudioPlayerExpandedScreen_.super.showIndeterminateProgressDialog(blockUi);
            }

        }, 0);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean blockUi) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AudioPlayerExpandedScreen_.super.showChromecastIndeterminateProgressDialog(blockUi);
            }

        }, 0);
    }

    @Override
    public void setSkeepBackEnabled(final boolean enabled) {
        // Enable and disable calls for the four transport buttons all go through the main thread,
        // so their order follows the order in which they were posted.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AudioPlayerExpandedScreen_.super.setSkeepBackEnabled(enabled);
            }

        }, 0);
    }

    @Override
    public void setForewardEnabled(final boolean enabled) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AudioPlayerExpandedScreen_.super.setForewardEnabled(enabled);
            }

        }, 0);
    }

    @Override
    public void setBackEnabled(final boolean enabled) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AudioPlayerExpandedScreen_.super.setBackEnabled(enabled);
            }

        }, 0);
    }

    @Override
    public void setNextEnabled(final boolean enabled) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AudioPlayerExpandedScreen_.super.setNextEnabled(enabled);
            }

        }, 0);
    }

    @Override
    public void setVisibilityOfErrorConnection(final boolean visibility) {
        // Error-view and loading visibility changes are posted the same way, so a background
        // loader can toggle them directly.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AudioPlayerExpandedScreen_.super.setVisibilityOfErrorConnection(visibility);
            }

        }, 0);
    }

    @Override
    public void setLoadingVisibility(final boolean visibility) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AudioPlayerExpandedScreen_.super.setLoadingVisibility(visibility);
            }

        }, 0);
    }

    /**
     * Fluent builder for intents that open this screen, carrying the extras read by injectExtras_.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AudioPlayerExpandedScreen_.IntentBuilder_>
    {

        /**
         * At most one of these two is set, by the matching constructor; both stay null when built
         * from a Context.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AudioPlayerExpandedScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the builder context, while the fragment is kept so
            // the result goes back to it.
            super(fragment.getActivity(), AudioPlayerExpandedScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AudioPlayerExpandedScreen_.class);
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
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the builder context for follow-up calls after launch.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the shared key and returns the builder for chaining.
         */
        public AudioPlayerExpandedScreen_.IntentBuilder_ mNotificationId(String mNotificationId) {
            return super.extra(M_NOTIFICATION_ID_EXTRA, mNotificationId);
        }

        public AudioPlayerExpandedScreen_.IntentBuilder_ mNotificationSource(String mNotificationSource) {
            return super.extra(M_NOTIFICATION_SOURCE_EXTRA, mNotificationSource);
        }

        public AudioPlayerExpandedScreen_.IntentBuilder_ mBackendSendDate(String mBackendSendDate) {
            return super.extra(M_BACKEND_SEND_DATE_EXTRA, mBackendSendDate);
        }

        /**
         * Stored as a boolean so injectExtras_ can read it with getBoolean; the three string
         * setters pair with getString in the same way.
         */
        public AudioPlayerExpandedScreen_.IntentBuilder_ mOpenedFromNotification(boolean mOpenedFromNotification) {
            return super.extra(M_OPENED_FROM_NOTIFICATION_EXTRA, mOpenedFromNotification);
        }

    }

}
