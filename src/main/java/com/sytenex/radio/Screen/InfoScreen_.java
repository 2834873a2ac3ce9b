/*
 * Binds InfoScreen to the info_screen layout, its intent extras and the main thread. onCreate puts
 * this activity's notifier in place and registers itself on it, then copies extras, including
 * mTitle, before the base onCreate. After restoring the previous notifier it sets the layout, and
 * each setContentView override fires onViewChanged. That method assigns the fields, wires four
 * click handlers and finally calls afterViews, so the toolbar title uses the injected mTitle.
 * Message and progress calls are rerouted to the main thread, and IntentBuilder_ writes extras
 * under the keys injectExtras_ reads.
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

public final class InfoScreen_
    extends InfoScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys must match between IntentBuilder_ and injectExtras_; a change on one side alone means
     * that value never arrives.
     */
    public final static String M_NOTIFICATION_ID_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_ID";
    public final static String M_NOTIFICATION_SOURCE_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_SOURCE";
    public final static String M_BACKEND_SEND_DATE_EXTRA = "com.sytenex.radio.KEY_BACKEND_SEND_DATE";
    public final static String M_OPENED_FROM_NOTIFICATION_EXTRA = "com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION";
    /**
     * Equals the field name, so mTitle(...) on the builder ends up in the inherited mTitle field.
     */
    public final static String M_TITLE_EXTRA = "mTitle";
    /**
     * Notifier private to this activity. It receives the registration made in init_ and is fired
     * by every setContentView override.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed bean store. A missing class gives null, and putting the same class twice keeps
     * only the latest bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier makes the registration inside init_ land on it. The displaced
        // one is kept and restored two steps later, so other instances are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // mTitle and the notification fields are filled before super.onCreate, so the base
        // onCreate can read them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the base onCreate, so views and afterViews exist only from this point. It
        // still notifies this activity's notifier through the override.
        setContentView(R.layout.info_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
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

    /**
     * For example intent(ctx).mTitle("About").start() opens this screen, and initToolbar shows
     * "About".
     */
    public static InfoScreen_.IntentBuilder_ intent(Context context) {
        return new InfoScreen_.IntentBuilder_(context);
    }

    public static InfoScreen_.IntentBuilder_ intent(Fragment supportFragment) {
        return new InfoScreen_.IntentBuilder_(supportFragment);
    }

    public static InfoScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new InfoScreen_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mMediaRouteButton = hasViews.internalFindViewById(R.id.castButton);
        mAudioPlayerView = ((AudioPlayer) hasViews.internalFindViewById(R.id.audio_player));
        // Throws ClassCastException if the layout holds a non-TextView under this id.
        mInfoVersion = ((TextView) hasViews.internalFindViewById(R.id.tv_info_version));
        mToolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbar_title));
        mToggleButton = hasViews.internalFindViewById(R.id.toggle);
        mSearchButton = hasViews.internalFindViewById(R.id.searchButton);
        mToolbarLogo = hasViews.internalFindViewById(R.id.toolbar_logo);
        View view_bt_info_contactar = hasViews.internalFindViewById(R.id.bt_info_contactar);
        View view_privacy_link = hasViews.internalFindViewById(R.id.privacy_link);
        View view_cookies_link = hasViews.internalFindViewById(R.id.cookies_link);
        View view_back_button = hasViews.internalFindViewById(R.id.back_button);
        // Each handler is attached only if its view exists, so a layout without one of these ids
        // loses just that click.
        if (view_bt_info_contactar!= null) {
            view_bt_info_contactar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onButtonClick();
                }

            });
        }
        if (view_privacy_link!= null) {
            view_privacy_link.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onPrivacyClick();
                }

            });
        }
        if (view_cookies_link!= null) {
            view_cookies_link.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onCookiesClick();
                }

            });
        }
        // The back button calls onBackPressed, the same method the system back key uses.
        if (view_back_button!= null) {
            view_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onBackPressed();
                }

            });
        }
        // Called last so that afterViews sees every bound field.
        afterViews();
    }

    private void injectExtras_() {
        // getExtras is null for an intent without extras, and then no field changes.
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
            // Only a present key overwrites mTitle, so a later intent without it keeps the earlier
            // title.
            if (extras_.containsKey(M_TITLE_EXTRA)) {
                mTitle = ((String) extras_.getString(M_TITLE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showSnackMessage(final int resId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InfoScreen_.super.showSnackMessage(resId);
            }

        }, 0L);
    }

    @Override
    public void showSnackMessage(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InfoScreen_.super.showSnackMessage(message);
            }

        }, 0L);
    }

    @Override
    public void showMessageDialog(final int messageResource) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InfoScreen_.super.showMessageDialog(messageResource);
            }

        }, 0L);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InfoScreen_.super.showIndeterminateProgressDialog(show);
            }

        }, 0L);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InfoScreen_.super.showChromecastIndeterminateProgressDialog(show);
            }

        }, 0L);
    }

    /**
     * Intent builder targeting InfoScreen_. It keeps the originating fragment, if any, so that
     * startForResult can deliver the result there.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<InfoScreen_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, InfoScreen_.class);
        }

        /**
         * The host activity serves as context for the intent, and the platform fragment is kept
         * for result routing.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), InfoScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), InfoScreen_.class);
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
            return new PostActivityStarter(context);
        }

        /**
         * Each setter records a single extra under its key and returns the builder so calls can be
         * chained.
         */
        public InfoScreen_.IntentBuilder_ mNotificationId(String mNotificationId) {
            return ((InfoScreen_.IntentBuilder_) super.extra(M_NOTIFICATION_ID_EXTRA, mNotificationId));
        }

        public InfoScreen_.IntentBuilder_ mNotificationSource(String mNotificationSource) {
            return ((InfoScreen_.IntentBuilder_) super.extra(M_NOTIFICATION_SOURCE_EXTRA, mNotificationSource));
        }

        public InfoScreen_.IntentBuilder_ mBackendSendDate(String mBackendSendDate) {
            return ((InfoScreen_.IntentBuilder_) super.extra(M_BACKEND_SEND_DATE_EXTRA, mBackendSendDate));
        }

        public InfoScreen_.IntentBuilder_ mOpenedFromNotification(boolean mOpenedFromNotification) {
            return ((InfoScreen_.IntentBuilder_) super.extra(M_OPENED_FROM_NOTIFICATION_EXTRA, mOpenedFromNotification));
        }

        /**
         * Value lands in mTitle through injectExtras_. A null passed here is stored under the key
         * and still overwrites mTitle with null.
         */
        public InfoScreen_.IntentBuilder_ mTitle(String mTitle) {
            return ((InfoScreen_.IntentBuilder_) super.extra(M_TITLE_EXTRA, mTitle));
        }

    }

}
