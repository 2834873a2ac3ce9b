/*
 * Extends MultimediaInfoScreen with the wiring its annotations ask for: it reads intent extras
 * into fields, binds the layout's views, attaches click handlers and then calls afterViews. In
 * onCreate the extras are injected first. setContentView then fires the view-changed notifier,
 * whose callback onViewChanged looks up the views and finally calls afterViews, so mMultimedia is
 * set before any content is drawn. Several message and dialog methods are routed through
 * UiThreadExecutor so callers on any thread reach the parent on the main thread. The nested
 * IntentBuilder_ writes the same extra keys and starts the screen from a context, a platform
 * fragment or a support fragment.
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

public final class MultimediaInfoScreen_
        extends MultimediaInfoScreen
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; this screen registers on it in init_, and every
     * setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one while init_ registers, then restores the
        // previous one after super.onCreate so later registrations elsewhere do not land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the listener is registered fires onViewChanged, which binds
        // views and runs afterViews; extras were already injected by init_.
        setContentView(R.layout.multimedia_info_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the notifier find views of this activity by id; ids absent from the layout give
        // null.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the layout is set, so fields are rebound and afterViews
        // runs again whenever the content view is replaced.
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
     * Backing store for getBean and putBean, keyed by class; getBean returns null for a class
     * never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public static final String M_NOTIFICATION_ID_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_ID";
    public static final String M_NOTIFICATION_SOURCE_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_SOURCE";
    public static final String M_BACKEND_SEND_DATE_EXTRA = "com.sytenex.radio.KEY_BACKEND_SEND_DATE";
    public static final String M_OPENED_FROM_NOTIFICATION_EXTRA = "com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION";
    public static final String M_MULTIMEDIA_EXTRA = "com.sytenex.radio.multimedia_info_screen_item";

    public static MultimediaInfoScreen_.IntentBuilder_ intent(Context context) {
        return new MultimediaInfoScreen_.IntentBuilder_(context);
    }

    public static MultimediaInfoScreen_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new MultimediaInfoScreen_.IntentBuilder_(fragment);
    }

    public static MultimediaInfoScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new MultimediaInfoScreen_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T>void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds the inherited cast button and audio player as well as this screen's own views; a
        // view missing from the layout leaves its field null.
        mMediaRouteButton = ((MediaRouteButton) hasViews.internalFindViewById(R.id.castButton));
        mAudioPlayerView = ((AudioPlayer) hasViews.internalFindViewById(R.id.audio_player));
        mImage = ((ImageView) hasViews.internalFindViewById(R.id.img_details_header));
        mProgramTitle = ((TextView) hasViews.internalFindViewById(R.id.details_program_title));
        mTitle = ((TextView) hasViews.internalFindViewById(R.id.details_content_title));
        mDescription = ((TextView) hasViews.internalFindViewById(R.id.tv_details_program_description));
        View view_img_details_share = hasViews.internalFindViewById(R.id.img_details_share);
        View view_img_cerrar = hasViews.internalFindViewById(R.id.img_cerrar);

        // Click listeners are attached only when the button exists in the inflated layout.
        if (view_img_details_share != null) {
            view_img_details_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MultimediaInfoScreen_.this.onShareClick();
                }
            });
        }
        if (view_img_cerrar != null) {
            view_img_cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MultimediaInfoScreen_.this.onCloseClick();
                }
            });
        }
        // Runs last so setContentItem sees every bound view.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Only keys present in the bundle overwrite fields; absent keys keep current values, e.g.
        // mMultimedia stays null if the item was never put.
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
            if (extras_.containsKey(M_MULTIMEDIA_EXTRA)) {
                // The item travels as a Serializable and is cast back to ApiItem.
                mMultimedia = ((ApiItem) extras_.getSerializable(M_MULTIMEDIA_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras of the new intent into the fields; the views are not refilled here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showSnackMessage(final int message) {
        // Passes the call to UiThreadExecutor with zero delay so the parent method runs on the
        // main thread even when called from a worker thread; the other message and dialog
        // overrides below do the same.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MultimediaInfoScreen_.super.showSnackMessage(message);
            }
        }, 0L);
    }

    @Override
    public void showSnackMessage(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MultimediaInfoScreen_.super.showSnackMessage(message);
            }
        }, 0L);
    }

    @Override
    public void showMessageDialog(final int message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MultimediaInfoScreen_.super.showMessageDialog(message);
            }
        }, 0L);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MultimediaInfoScreen_.super.showIndeterminateProgressDialog(show);
            }
        }, 0L);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MultimediaInfoScreen_.super.showChromecastIndeterminateProgressDialog(show);
            }
        }, 0L);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<MultimediaInfoScreen_.IntentBuilder_>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, MultimediaInfoScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context, and the fragment is kept so
            // startForResult can start from it.
            super(fragment.getActivity(), MultimediaInfoScreen_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MultimediaInfoScreen_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starts from the most specific caller available: support fragment first, then
            // platform fragment, then an Activity context; a context that is not an Activity can
            // only start the screen without a result.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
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
         * Each setter stores its value under the key that injectExtras_ reads back into the field
         * of the same name.
         */
        public MultimediaInfoScreen_.IntentBuilder_ mNotificationId(String mNotificationId) {
            return super.extra(M_NOTIFICATION_ID_EXTRA, mNotificationId);
        }

        public MultimediaInfoScreen_.IntentBuilder_ mNotificationSource(String mNotificationSource) {
            return super.extra(M_NOTIFICATION_SOURCE_EXTRA, mNotificationSource);
        }

        public MultimediaInfoScreen_.IntentBuilder_ mBackendSendDate(String mBackendSendDate) {
            return super.extra(M_BACKEND_SEND_DATE_EXTRA, mBackendSendDate);
        }

        public MultimediaInfoScreen_.IntentBuilder_ mOpenedFromNotification(boolean mOpenedFromNotification) {
            return super.extra(M_OPENED_FROM_NOTIFICATION_EXTRA, mOpenedFromNotification);
        }

        public MultimediaInfoScreen_.IntentBuilder_ mMultimedia(ApiItem mMultimedia) {
            return super.extra(M_MULTIMEDIA_EXTRA, mMultimedia);
        }

    }

}
