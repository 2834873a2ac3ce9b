/*
 * Concrete ContentsScreen activity that fills its annotated fields and can be started with typed
 * extras. On creation it reads the intent extras into fields before ContentsScreen's own onCreate
 * runs. Every setContentView call then triggers onViewChanged, which looks up the views, wires the
 * close click and calls afterViews. The show* UI methods queue their parent logic on the main
 * thread, so background work can call them. The nested IntentBuilder_ writes the same extra keys
 * that injectExtras_ reads, which keeps both sides in step.
 */
package com.sytenex.radio.Screen;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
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

public final class ContentsScreen_ extends ContentsScreen implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys: the first four are the same strings MediaScreen declares on its notification
     * fields, and the last two carry the program item and the view type.
     */
    public static final String M_NOTIFICATION_ID_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_ID";
    public static final String M_NOTIFICATION_SOURCE_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_SOURCE";
    public static final String M_BACKEND_SEND_DATE_EXTRA = "com.sytenex.radio.KEY_BACKEND_SEND_DATE";
    public static final String M_OPENED_FROM_NOTIFICATION_EXTRA = "com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION";
    public static final String PROGRAM_EXTRA = "rtve.tablet.android.sections_screen_program";
    public static final String VIEW_TYPE_EXTRA = "rtve.tablet.android.sections_screen_view_type";
    /**
     * Per-activity notifier; listeners registered while it is current are told when the content
     * view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed object store behind getBean and putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Makes this activity's notifier current so the static registration inside init_ lands on
        // it, and keeps the previous notifier so it can be restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the notification extras are already in the fields when
        // MediaScreen.onCreate decides whether to report a notification open.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before, so registrations made elsewhere
        // afterwards do not reach this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which assigns the view fields and then calls
        // afterViews.
        setContentView(R.layout.contents_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    public static ContentsScreen_.IntentBuilder_ intent(Context context) {
        return new ContentsScreen_.IntentBuilder_(context);
    }

    public static ContentsScreen_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ContentsScreen_.IntentBuilder_(fragment);
    }

    public static ContentsScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new ContentsScreen_.IntentBuilder_(fragmentSupport);
    }

    /**
     * Returns null for a class that was never stored; the unchecked cast holds as long as putBean
     * stored a value of the key's type.
     */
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
        // Only keys present in the extras overwrite their fields. A missing key leaves its field
        // at its default, or at the value from an earlier intent, and an intent with no extras
        // changes nothing.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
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
            if (extras_.containsKey(PROGRAM_EXTRA)) {
                // The serializable value under this key is cast to ApiItem; a value of any other
                // type throws ClassCastException.
                this.program = ((ApiItem) extras_.getSerializable(PROGRAM_EXTRA));
            }
            if (extras_.containsKey(VIEW_TYPE_EXTRA)) {
                this.viewType = extras_.getInt(VIEW_TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        injectExtras_();
    }

    @Override
    public void showSnackMessage(final int message) {
        // Posts the parent call to the main thread through UiThreadExecutor with no delay; the
        // next four overrides do the same for their parent methods.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentsScreen_.super.showSnackMessage(message);
            }

        }, 0L);
    }

    @Override
    public void showSnackMessage(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentsScreen_.super.showSnackMessage(message);
            }

        }, 0L);
    }

    @Override
    public void showMessageDialog(final int message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentsScreen_.super.showMessageDialog(message);
            }

        }, 0L);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentsScreen_.super.showIndeterminateProgressDialog(show);
            }

        }, 0L);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentsScreen_.super.showChromecastIndeterminateProgressDialog(show);
            }

        }, 0L);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout lacks that id, and the field then stays null.
        mMediaRouteButton = ((MediaRouteButton) hasViews.internalFindViewById(R.id.castButton));
        mAudioPlayerView = ((AudioPlayer) hasViews.internalFindViewById(R.id.audio_player));
        mPager = ((ViewPager) hasViews.internalFindViewById(R.id.contents_view_pager));
        mTabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.contents_tab_layout));
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.contents_title_text));
        mTvHeaderText = ((TextView) hasViews.internalFindViewById(R.id.contents_header_text));
        mTvNoContent = ((TextView) hasViews.internalFindViewById(R.id.contents_fragment_no_content));
        {
            // The view with this numeric id, when present, closes the screen through onClose;
            // without that view no close click is wired.
            View view = hasViews.internalFindViewById(2131296486);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ContentsScreen_.this.onClose();
                    }

                });
            }
        }
        // Called last so afterViews can rely on every field above being assigned.
        afterViews();
    }

    /**
     * Builds the intent that opens ContentsScreen_, with one chaining setter per extra, and
     * remembers any fragment it was created from so the result goes back to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ContentsScreen_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ContentsScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ContentsScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ContentsScreen_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The start path follows the source: support fragment first, then platform fragment,
            // then an Activity context. A plain context can only start the activity without a
            // result, and the support fragment call does not pass lastOptions.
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
         * Each setter stores its value under the same key that injectExtras_ reads and returns the
         * builder for chaining.
         */
        public ContentsScreen_.IntentBuilder_ mNotificationId(String mNotificationId) {
            return super.extra(M_NOTIFICATION_ID_EXTRA, mNotificationId);
        }

        public ContentsScreen_.IntentBuilder_ mNotificationSource(String mNotificationSource) {
            return super.extra(M_NOTIFICATION_SOURCE_EXTRA, mNotificationSource);
        }

        public ContentsScreen_.IntentBuilder_ mBackendSendDate(String mBackendSendDate) {
            return super.extra(M_BACKEND_SEND_DATE_EXTRA, mBackendSendDate);
        }

        public ContentsScreen_.IntentBuilder_ mOpenedFromNotification(boolean mOpenedFromNotification) {
            return super.extra(M_OPENED_FROM_NOTIFICATION_EXTRA, mOpenedFromNotification);
        }

        public ContentsScreen_.IntentBuilder_ program(ApiItem program) {
            return super.extra(PROGRAM_EXTRA, program);
        }

        public ContentsScreen_.IntentBuilder_ viewType(int viewType) {
            return super.extra(VIEW_TYPE_EXTRA, viewType);
        }

    }

}
