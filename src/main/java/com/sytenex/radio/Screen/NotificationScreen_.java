/*
 * Activity subclass of NotificationScreen wired through the AndroidAnnotations runtime. A static
 * intent(...) factory returns an IntentBuilder_ that stores each screen field as a keyed Intent
 * extra. When the activity is created or handed a new intent, injectExtras_ copies those extras
 * back into the inherited fields. In onCreate the activity's own OnViewChangedNotifier is made
 * current while extras are injected and the activity registers itself, then the previous notifier
 * is restored and the layout is set. From then on every setContentView overload notifies the
 * listener, whose onViewChanged runs afterViews, and a class-keyed map backs getBean and putBean.
 */
package com.sytenex.radio.Screen;

import android.app.Activity;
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

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationScreen_
    extends NotificationScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by the builder setters and injectExtras_; a value only reaches its field
     * when it was stored under the same key.
     */
    public final static String M_NOTIFICATION_SOURCE_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_SOURCE";
    public final static String M_NOTIFICATION_ID_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_ID";
    public final static String M_BACKEND_SEND_DATE_EXTRA = "com.sytenex.radio.KEY_BACKEND_SEND_DATE";
    public final static String M_OPENED_FROM_NOTIFICATION_EXTRA = "com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION";
    /**
     * The value under this key is read back with getSerializable and cast, so the stored object
     * must be an ApiItem or the cast in injectExtras_ throws ClassCastException.
     */
    public final static String M_DIRECTO_RADIO_NOTIFICATION_ITEM_EXTRA = "com.sytenex.directo_radio.audio_notification_item";
    /**
     * Notifier owned by this activity; only listeners registered while it is the current notifier
     * are told when a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by their class, so there is one entry per class and a later putBean replaces the
     * earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * Start point for launching this screen: call the setters on the builder, then start it; the
     * overloads differ only in where the context comes from.
     */
    public static NotificationScreen_ .IntentBuilder_ intent(Context context) {
        return new NotificationScreen_ .IntentBuilder_(context);
    }

    public static NotificationScreen_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new NotificationScreen_ .IntentBuilder_(fragment);
    }

    public static NotificationScreen_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new NotificationScreen_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this activity's notifier current so the registration in init_ goes to it; the old
        // one is kept so it can be put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the extras fields are already filled when the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restore the previous notifier now that this activity's registration is done.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here calls notifyViewChanged and therefore afterViews, after
        // super.onCreate has finished.
        setContentView(R.layout.notification_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type throws ClassCastException where the
        // result is used.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the new view is in place, so afterViews runs again on every
        // later setContentView call.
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

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean was stored for that class.
        return ((T)(beans_.get(beanClass)));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Copies each extra that is present into its field; absent keys leave the field unchanged, so
     * a new intent without a key keeps the old value.
     */
    private void injectExtras_() {
        // An intent with no extras gives null here, and no field changes.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_DIRECTO_RADIO_NOTIFICATION_ITEM_EXTRA)) {
                mDirectoRadioNotificationItem = ((ApiItem) extras_.getSerializable(M_DIRECTO_RADIO_NOTIFICATION_ITEM_EXTRA));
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
                // Bundle.getBoolean returns false when the key holds a value that is not a
                // boolean.
                mOpenedFromNotification = extras_.getBoolean(M_OPENED_FROM_NOTIFICATION_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Store the new intent first, because injectExtras_ reads it back through getIntent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Called by the notifier after each setContentView; it delegates to the inherited
        // afterViews.
        afterViews();
    }

    /**
     * Fluent builder for the launch intent; each setter stores one extra and returns the builder
     * so calls can be chained.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<NotificationScreen_ .IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, depending on the constructor; when both are null
         * the launch goes through the context.
         */
        private android.app.Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, NotificationScreen_ .class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's current activity serves as the context, and the fragment is kept so
            // the result is delivered to it.
            super(fragment.getActivity(), NotificationScreen_ .class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), NotificationScreen_ .class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch route in priority order: support fragment, platform fragment, Activity
            // context, then any other context. For example, a builder made from an application
            // Context has neither fragment and no Activity, so plain startActivity runs and
            // requestCode is not used.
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
         * Stored as a Serializable extra under M_DIRECTO_RADIO_NOTIFICATION_ITEM_EXTRA, the key
         * injectExtras_ reads it back from.
         */
        public NotificationScreen_ .IntentBuilder_ mDirectoRadioNotificationItem(ApiItem mDirectoRadioNotificationItem) {
            return super.extra(M_DIRECTO_RADIO_NOTIFICATION_ITEM_EXTRA, mDirectoRadioNotificationItem);
        }

        public NotificationScreen_ .IntentBuilder_ mNotificationId(String mNotificationId) {
            return super.extra(M_NOTIFICATION_ID_EXTRA, mNotificationId);
        }

        public NotificationScreen_ .IntentBuilder_ mNotificationSource(String mNotificationSource) {
            return super.extra(M_NOTIFICATION_SOURCE_EXTRA, mNotificationSource);
        }

        public NotificationScreen_ .IntentBuilder_ mBackendSendDate(String mBackendSendDate) {
            return super.extra(M_BACKEND_SEND_DATE_EXTRA, mBackendSendDate);
        }

        public NotificationScreen_ .IntentBuilder_ mOpenedFromNotification(boolean mOpenedFromNotification) {
            return super.extra(M_OPENED_FROM_NOTIFICATION_EXTRA, mOpenedFromNotification);
        }

    }

}
