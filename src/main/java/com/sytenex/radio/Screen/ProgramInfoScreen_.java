/*
 * Subclass of ProgramInfoScreen that fills its fields from the launching intent, binds views and
 * click handlers once a layout is set, and moves its UI methods onto the main thread. onCreate
 * first registers this activity with its own view-change notifier and reads the extras, then runs
 * the parent's onCreate, then sets the layout. Setting the layout fires onViewChanged, which looks
 * up the views, attaches listeners and calls afterViews. The nested IntentBuilder_ writes extras
 * under the same keys that injectExtras_ reads back.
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

public final class ProgramInfoScreen_
  extends ProgramInfoScreen
  implements BeanHolder, HasViews, OnViewChangedListener
{

  public final static String M_NOTIFICATION_ID_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_ID";
  public final static String M_BACKEND_SEND_DATE_EXTRA = "com.sytenex.radio.KEY_BACKEND_SEND_DATE";
  public final static String M_OPENED_FROM_NOTIFICATION_EXTRA = "com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION";
  public final static String M_PROGRAM_EXTRA = "com.sytenex.radio.program_info_screen_item";
  public final static String M_IS_FAVORITE_EXTRA = "com.sytenex.radio.program_info_screen_is_favorite";
  public final static String M_NOTIFICATION_SOURCE_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_SOURCE";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object> ();

  @Override
  public void onCreate(android.os.Bundle savedInstanceState) {
    // The private notifier is swapped in so that the registration inside init_ lands on this
    // activity's notifier; the previous one is restored after the parent's onCreate so that other
    // components are unaffected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Extras are read before super.onCreate, so the parent's onCreate already sees the injected
    // fields.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout last triggers onViewChanged, so views are bound and afterViews runs only
    // once the content exists.
    setContentView(R.layout.program_info_screen);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    // Unchecked cast: the caller's expected type must match the view, or a ClassCastException is
    // raised where the result is used.
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
    return ;
  }

  @Override
  public void setContentView(int layoutResID) {
    // Each setContentView variant notifies the listener, so setting content again re-binds views
    // and runs afterViews again.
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

  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }

  public static IntentBuilder_ intent(Fragment fragment) {
    return new IntentBuilder_(fragment);
  }

  public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
    return new IntentBuilder_(fragment);
  }

  @Override
  public<T> T getBean(Class<T> beanClass) {
    // Returns null for a class that was never stored, because the map has no default.
    return ((T) beans_.get(beanClass));
  }

  @Override
  public<T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // The two view fields belong to the parent class and may be null if the layout lacks these
    // ids.
    mMediaRouteButton = hasViews.internalFindViewById(R.id.castButton);
    mAudioPlayerView = hasViews.internalFindViewById(R.id.audio_player);
    View view_btn_fav = hasViews.internalFindViewById(R.id.btn_fav);
    View view_img_cerrar = hasViews.internalFindViewById(R.id.close_button);
    {
      // Click listeners are attached only when the view exists, so a layout without these ids does
      // not crash here.
      if (view_btn_fav!= null) {
        view_btn_fav.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            onFavClick(view);
          }

        }
        );
      }
      if (view_img_cerrar!= null) {
        view_img_cerrar.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            onCloseClick();
          }

        }
        );
      }
    }
    afterViews();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      // Each field is overwritten only when its key is present, so absent extras leave the field
      // at its current value.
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
      if (extras_.containsKey(M_PROGRAM_EXTRA)) {
        // The cast fails with ClassCastException if the extra under this key is a different
        // Serializable type.
        mProgram = ((com.sytenex.radio.ParseObjects.RtveJson.ApiItem) extras_.getSerializable(M_PROGRAM_EXTRA));
      }
      if (extras_.containsKey(M_IS_FAVORITE_EXTRA)) {
        mIsFavorite = extras_.getBoolean(M_IS_FAVORITE_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-injecting keeps the fields in step with the intent that replaced the launch intent.
    injectExtras_();
  }

  @Override
  public void showSnackMessage(final int resId) {
    // The parent's method is handed to UiThreadExecutor with a zero delay so it runs on the main
    // thread; every UI method below follows the same pattern.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ProgramInfoScreen_.super.showSnackMessage(resId);
      }

    }
    , 0L);
  }

  @Override
  public void showSnackMessage(final String message) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ProgramInfoScreen_.super.showSnackMessage(message);
      }

    }
    , 0L);
  }

  @Override
  public void showMessageDialog(final int messageResId) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ProgramInfoScreen_.super.showMessageDialog(messageResId);
      }

    }
    , 0L);
  }

  @Override
  public void showIndeterminateProgressDialog(final boolean show) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ProgramInfoScreen_.super.showIndeterminateProgressDialog(show);
      }

    }
    , 0L);
  }

  @Override
  public void showChromecastIndeterminateProgressDialog(final boolean show) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ProgramInfoScreen_.super.showChromecastIndeterminateProgressDialog(show);
      }

    }
    , 0L);
  }

  @Override
  public void setFavIcon(final boolean isFavorite) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ProgramInfoScreen_.super.setFavIcon(isFavorite);
      }

    }
    , 0L);
  }

  @Override
  public void setFavIconEnabled(final boolean enabled) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ProgramInfoScreen_.super.setFavIconEnabled(enabled);
      }

    }
    , 0L);
  }

  /**
   * Builds the launch intent for this activity, with one typed setter per extra, and starts it
   * from a context, a platform fragment or a support fragment.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<ProgramInfoScreen_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;
    private android.app.Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, ProgramInfoScreen_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), ProgramInfoScreen_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), ProgramInfoScreen_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // A support fragment is chosen first, then a platform fragment, then an Activity context;
      // any other context falls back to startActivity, where the request code is not used.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_!= null) {
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      // Always returns a starter built from the stored context, whichever branch launched the
      // activity.
      return new PostActivityStarter(context);
    }

    public ProgramInfoScreen_.IntentBuilder_ mNotificationId(String mNotificationId) {
      // The literal key matches M_NOTIFICATION_ID_EXTRA, so injectExtras_ reads this value back
      // into mNotificationId.
      return super.extra("com.sytenex.radio.KEY_NOTIFICATION_ID", mNotificationId);
    }

    public ProgramInfoScreen_.IntentBuilder_ mNotificationSource(String mNotificationSource) {
      return super.extra("com.sytenex.radio.KEY_NOTIFICATION_SOURCE", mNotificationSource);
    }

    public ProgramInfoScreen_.IntentBuilder_ mBackendSendDate(String mBackendSendDate) {
      return super.extra("com.sytenex.radio.KEY_BACKEND_SEND_DATE", mBackendSendDate);
    }

    public ProgramInfoScreen_.IntentBuilder_ mOpenedFromNotification(boolean mOpenedFromNotification) {
      return super.extra("com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION", mOpenedFromNotification);
    }

    public ProgramInfoScreen_.IntentBuilder_ mProgram(ApiItem mProgram) {
      return super.extra("com.sytenex.radio.program_info_screen_item", mProgram);
    }

    public ProgramInfoScreen_.IntentBuilder_ mIsFavorite(boolean mIsFavorite) {
      return super.extra("com.sytenex.radio.program_info_screen_is_favorite", mIsFavorite);
    }

  }

}
