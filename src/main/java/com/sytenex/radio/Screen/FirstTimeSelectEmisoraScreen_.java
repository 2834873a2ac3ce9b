/*
 * Extends FirstTimeSelectEmisoraScreen with view binding, one intent extra and a launch builder,
 * using the AndroidAnnotations runtime. onCreate installs its own OnViewChangedNotifier, registers
 * itself and reads the notification item from the intent before the parent onCreate, then restores
 * the prior notifier and sets the layout. Any setContentView call fires the notifier, whose
 * onViewChanged binds the list, wires the close button and calls afterViews. IntentBuilder_ writes
 * the item under the key that injectExtras_ reads.
 */
package com.sytenex.radio.Screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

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

public final class FirstTimeSelectEmisoraScreen_
    extends FirstTimeSelectEmisoraScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String M_DIRECTO_RADIO_NOTIFICATION_ITEM_EXTRA = "com.sytenex.directo_radio.audio_notification_item";
    /**
     * Notifier owned by this instance; it is only the current one while onCreate runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier is what makes the static register call in init_ attach to this
        // activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Reads the extra before super.onCreate so mDirectoRadioNotificationItem is set during the
        // parent's onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back so later static registrations are not routed here.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflation triggers onViewChanged and so afterViews, which sets the adapter; before this
        // point mList is still unassigned.
        setContentView(R.layout.first_time_select_emisora_screen);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The parent inflates before notifying, so the lookups in onViewChanged find the new
        // views.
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

    public static FirstTimeSelectEmisoraScreen_.IntentBuilder_ intent(Context context) {
        return new FirstTimeSelectEmisoraScreen_.IntentBuilder_(context);
    }

    public static FirstTimeSelectEmisoraScreen_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new FirstTimeSelectEmisoraScreen_.IntentBuilder_(fragment);
    }

    public static FirstTimeSelectEmisoraScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new FirstTimeSelectEmisoraScreen_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        // Returns null for a class with no stored bean; the cast is unchecked.
        return ((T) beans_ .get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A wrong view type here throws ClassCastException; a missing id leaves mList null and
        // afterViews would then fail on it.
        mList = ((RecyclerView) hasViews.internalFindViewById(R.id.select_favorite_emisora_list));
        {
            View view = hasViews.internalFindViewById(R.id.select_favorite_emisora_close);
            // The close handler is attached only when the layout has that view.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        FirstTimeSelectEmisoraScreen_.this.clickClose();
                    }

                }
                );
            }
        }
        // Runs after the list field is assigned, and again on every later setContentView.
        afterViews();
    }

    private void injectExtras_() {
        // Null when the intent has no extras; the guard then leaves the field untouched.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_DIRECTO_RADIO_NOTIFICATION_ITEM_EXTRA)) {
                // Read back with getSerializable, so the stored value must be an ApiItem or the
                // cast throws.
                mDirectoRadioNotificationItem = ((ApiItem) extras_.getSerializable(M_DIRECTO_RADIO_NOTIFICATION_ITEM_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent replaces the item only if it carries the key; otherwise the previous item
        // stays.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Launch builder for this screen; see startForResult for which caller actually starts it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<FirstTimeSelectEmisoraScreen_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FirstTimeSelectEmisoraScreen_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Uses the fragment's host activity as context, so the fragment must be attached.
            super(fragment.getActivity(), FirstTimeSelectEmisoraScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), FirstTimeSelectEmisoraScreen_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment wins over platform fragment, which wins over an Activity context;
            // any other context starts without a result.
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
         * Stores the item under the shared key; the overload of extra picked by ApiItem's type
         * decides how it is packed into the intent.
         */
        public FirstTimeSelectEmisoraScreen_.IntentBuilder_ mDirectoRadioNotificationItem(ApiItem mDirectoRadioNotificationItem) {
            return super.extra("com.sytenex.directo_radio.audio_notification_item", mDirectoRadioNotificationItem);
        }

    }

}
