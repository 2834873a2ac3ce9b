/*
 * Extends ConfigurationScreen with AndroidAnnotations wiring for views, intent extras, beans and
 * threading. During onCreate it briefly makes its own OnViewChangedNotifier the current one, so
 * that registering as listener and injecting extras both happen before the superclass onCreate. It
 * then restores the previous notifier and inflates configuration_screen. Every setContentView
 * overload fires the notifier, which calls onViewChanged to look up views, attach click handlers
 * and finally run afterViews. Show methods are re-posted to the UI thread,
 * sendCountSuscribeNotification goes to a background executor, and IntentBuilder_ writes the same
 * extra keys that injectExtras_ reads.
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

import com.google.android.material.appbar.AppBarLayout;
import com.sytenex.radio.R;
import com.sytenex.radio.Widgets.AudioPlayer;
import com.sytenex.radio.Widgets.ConfigItemView;
import com.sytenex.radio.Widgets.SearchOption;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Acts as its own view source (HasViews) and its own view listener (OnViewChangedListener), and
 * keeps beans keyed by class for BeanHolder.
 */
public final class ConfigurationScreen_
  extends ConfigurationScreen
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * IntentBuilder_ repeats these key strings as literals, so a key changed here must also change
   * there, or extras would be written under one key and read under another.
   */
  public final static String M_BACKEND_SEND_DATE_EXTRA = "com.sytenex.radio.KEY_BACKEND_SEND_DATE";
  public final static String M_NOTIFICATION_ID_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_ID";
  public final static String M_TITLE_EXTRA = "mTitle";
  public final static String M_NOTIFICATION_SOURCE_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_SOURCE";
  public final static String M_OPENED_FROM_NOTIFICATION_EXTRA = "com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION";
  /**
   * Owned by this instance; onCreate makes it current only while init_ runs, so
   * registerOnViewChangedListener attaches this activity to it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Backs getBean and putBean with one bean per class: a second putBean for the same class
   * replaces the first, and getBean for a class never put returns null.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier returns the notifier that was current before, and it is put back after
    // super.onCreate so later registrations go to that one rather than to this activity's.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Extras are injected before super.onCreate, so the mTitle and notification fields are already
    // set when the superclass onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This call goes through the overridden setContentView, so views are bound and afterViews runs
    // only after the setup above.
    setContentView(R.layout.configuration_screen);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast; a wrong T at the call site only fails with ClassCastException where the
    // result is used.
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each overload notifies, so view binding and afterViews run again whenever the content view
    // is replaced.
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

  public static ConfigurationScreen_.IntentBuilder_ intent(Context context) {
    return new ConfigurationScreen_.IntentBuilder_(context);
  }

  public static ConfigurationScreen_.IntentBuilder_ intent(Fragment supportFragment) {
    return new ConfigurationScreen_.IntentBuilder_(supportFragment);
  }

  public static ConfigurationScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
    return new ConfigurationScreen_.IntentBuilder_(fragment);
  }

  @Override
  public <T extends Object> T getBean(Class<T> beanClass) {
    return ((T) beans_.get(beanClass));
  }

  @Override
  public <T extends Object> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    mMediaRouteButton = ((MediaRouteButton) hasViews.internalFindViewById(R.id.castButton));
    mAudioPlayerView = ((AudioPlayer) hasViews.internalFindViewById(R.id.audio_player));
    mAppBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.app_bar_layout));
    mToolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbar_title));
    mToggleButton = ((View) hasViews.internalFindViewById(R.id.toggle));
    mSearchButton = ((View) hasViews.internalFindViewById(R.id.searchButton));
    mToolbarLogo = ((View) hasViews.internalFindViewById(R.id.toolbar_logo));
    mAutoplay = ((ConfigItemView) hasViews.internalFindViewById(R.id.config_autoplay));
    mDownloads = ((ConfigItemView) hasViews.internalFindViewById(R.id.config_downloads));
    mTimerView = ((ConfigItemView) hasViews.internalFindViewById(R.id.config_countdown));
    mPlayback = ((ConfigItemView) hasViews.internalFindViewById(R.id.config_playback));
    mNotifications = ((ConfigItemView) hasViews.internalFindViewById(R.id.config_notifications));
    mTimerText = ((TextView) hasViews.internalFindViewById(R.id.config_timer));
    mConfigEmisora = ((SearchOption) hasViews.internalFindViewById(R.id.config_emisora));
    // The back button is not stored in a field; it only gets a handler that calls onBackClick.
    View view_back_button = (View) hasViews.internalFindViewById(R.id.backButton);
    if (mConfigEmisora!= null) {
      mConfigEmisora.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ConfigurationScreen_.this.clickSelectEmisora(view);
        }
      }
      );
    }
    if (mAutoplay!= null) {
      mAutoplay.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ConfigurationScreen_.this.onAutoplayClick(view);
        }
      }
      );
    }
    if (mDownloads!= null) {
      mDownloads.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ConfigurationScreen_.this.onDownloadsClick(view);
        }
      }
      );
    }
    if (mNotifications!= null) {
      mNotifications.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ConfigurationScreen_.this.onNotificationsClick(view);
        }
      }
      );
    }
    if (mTimerView!= null) {
      mTimerView.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ConfigurationScreen_.this.onTimerClick(view);
        }
      }
      );
    }
    if (mPlayback!= null) {
      mPlayback.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ConfigurationScreen_.this.onPlaybackClick(view);
        }
      }
      );
    }
    if (view_back_button!= null) {
      view_back_button.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ConfigurationScreen_.this.onBackClick();
        }
      }
      );
    }
    afterViews();
  }

  /**
   * A field is overwritten only when its key is present, so missing keys keep earlier or default
   * values, and an intent without extras changes nothing. For example, an intent carrying only
   * mTitle sets mTitle and leaves mOpenedFromNotification as it was.
   */
  private void injectExtras_() {
    Bundle extras_ = this.getIntent().getExtras();
    if (extras_ != null) {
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

  @Override
  public void setIntent(Intent newIntent) {
    // Re-reads extras after the intent is replaced, so fields follow the newest intent, while keys
    // absent from it leave earlier values in place.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void showSnackMessage(final int message) {
    // Posts the superclass call to the UI thread with an empty id and zero delay, so callers on
    // any thread get the message shown on the main thread; the show methods below follow the same
    // pattern.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ConfigurationScreen_ .super.showSnackMessage(message);
      }
    }
    , 0L);
  }

  @Override
  public void showSnackMessage(final String message) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ConfigurationScreen_ .super.showSnackMessage(message);
      }
    }
    , 0L);
  }

  @Override
  public void showMessageDialog(final int message) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ConfigurationScreen_ .super.showMessageDialog(message);
      }
    }
    , 0L);
  }

  @Override
  public void showIndeterminateProgressDialog(final boolean show) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ConfigurationScreen_ .super.showIndeterminateProgressDialog(show);
      }
    }
    , 0L);
  }

  @Override
  public void showChromecastIndeterminateProgressDialog(final boolean show) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ConfigurationScreen_ .super.showChromecastIndeterminateProgressDialog(show);
      }
    }
    , 0L);
  }

  @Override
  public void sendCountSuscribeNotification(final String notificationId, final String source) {
    // Runs the superclass call on a background thread with an empty id, no delay and an empty
    // serial. Any Throwable goes to the default uncaught exception handler instead of being
    // dropped by the worker.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          ConfigurationScreen_ .super.sendCountSuscribeNotification(notificationId, source);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  /**
   * Remembers whether it was made from a support fragment, a platform fragment or a plain Context,
   * so that startForResult launches from the same caller.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<ConfigurationScreen_.IntentBuilder_> {

    private androidx.fragment.app.Fragment fragmentSupport_;
    private Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, ConfigurationScreen_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's activity serves as the Context for the Intent.
      super(fragment.getActivity(), ConfigurationScreen_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), ConfigurationScreen_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // A support fragment is tried first, then a platform fragment, then the context. The support
      // fragment path passes no options, and a context that is not an Activity falls back to
      // startActivity without requestCode.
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
     * Writes under the same key injectExtras_ reads and returns the builder for chaining.
     */
    public ConfigurationScreen_.IntentBuilder_ mNotificationId(String mNotificationId) {
      return super.extra("com.sytenex.radio.KEY_NOTIFICATION_ID", mNotificationId);
    }

    public ConfigurationScreen_.IntentBuilder_ mNotificationSource(String mNotificationSource) {
      return super.extra("com.sytenex.radio.KEY_NOTIFICATION_SOURCE", mNotificationSource);
    }

    public ConfigurationScreen_.IntentBuilder_ mBackendSendDate(String mBackendSendDate) {
      return super.extra("com.sytenex.radio.KEY_BACKEND_SEND_DATE", mBackendSendDate);
    }

    public ConfigurationScreen_.IntentBuilder_ mOpenedFromNotification(boolean mOpenedFromNotification) {
      return super.extra("com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION", mOpenedFromNotification);
    }

    public ConfigurationScreen_.IntentBuilder_ mTitle(String mTitle) {
      return super.extra("mTitle", mTitle);
    }

  }

}
