/*
 * Wires up AlternativeEmissionView: the first onFinishInflate inflates
 * R.layout.alternative_emission_view, then onViewChanged binds the pager and tab indicator and
 * calls afterViews. setPagerAdapter and setViewVisible are re-posted to the main thread, and
 * setData is handed to a background executor, so the base class's refresh and timer logic run on
 * the right threads. The build methods create and inflate an instance in code.
 */
package com.sytenex.radio.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sytenex.radio.Adapter.AlternativeEmissionViewPagerAdapter;
import com.sytenex.radio.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlternativeEmissionView_ extends AlternativeEmissionView implements HasViews, OnViewChangedListener {

   /**
    * Makes onFinishInflate inflate and bind only on its first call.
    */
   private boolean alreadyInflated_ = false;

   private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

   public AlternativeEmissionView_(Context context) {
      super(context);
      init_();
   }

   public AlternativeEmissionView_(Context context, AttributeSet attrs) {
      super(context, attrs);
      init_();
   }

   public AlternativeEmissionView_(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      init_();
   }

   /**
    * Calls onFinishInflate itself because no LayoutInflater does so for a view built in code.
    */
   public static AlternativeEmissionView build(Context context) {
      AlternativeEmissionView_ instance = new AlternativeEmissionView_(context);
      instance.onFinishInflate();
      return instance;
   }

   @Override
   public void onFinishInflate() {
      // The layout must be inflated before notifying, so onViewChanged can find the children.
      if (!alreadyInflated_) {
         alreadyInflated_ = true;
         inflate(getContext(), R.layout.alternative_emission_view, this);
         onViewChangedNotifier_.notifyViewChanged(this);
      }
      super.onFinishInflate();
   }

   private void init_() {
      // Makes this instance's notifier current just long enough to register this view on it, then
      // restores the previous one so other views' registrations don't land here.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
   }

   @Override
   public <T extends View> T internalFindViewById(int id) {
      return (T) findViewById(id);
   }

   /**
   * This static method creates a new view and invokes its onFinishInflate method,
   * simulating the inflation of this view by a LayoutInflater
   **/
   public static AlternativeEmissionView build(Context context, AttributeSet attrs) {
      AlternativeEmissionView_ instance = new AlternativeEmissionView_(context, attrs);
      instance.onFinishInflate();
      return instance;
   }

   /**
   * This static method creates a new view and invokes its onFinishInflate method,
   * simulating the inflation of this view by a LayoutInflater
   **/
   public static AlternativeEmissionView build(Context context, AttributeSet attrs, int defStyle) {
      AlternativeEmissionView_ instance = new AlternativeEmissionView_(context, attrs, defStyle);
      instance.onFinishInflate();
      return instance;
   }

   @Override
   public void onViewChanged(HasViews hasViews) {
      // Both fields are bound before afterViews, so mContext is set only after inflation.
      mPager = hasViews.internalFindViewById(R.id.alternative_emission_pager);
      mPagerIndicator = hasViews.internalFindViewById(R.id.alternative_emission_pager_indicator);
      afterViews();
   }

   @Override
   public void setPagerAdapter(final AlternativeEmissionViewPagerAdapter adapter) {
      // Queues the real method on the main thread, so the caller returns before it runs.
      UiThreadExecutor.runTask("", new Runnable() {
         @Override
         public void run() {
            AlternativeEmissionView_.super.setPagerAdapter(adapter);
         }
      }, 0L);
   }

   @Override
   public void setViewVisible(final boolean show) {
      UiThreadExecutor.runTask("", new Runnable() {
         @Override
         public void run() {
            AlternativeEmissionView_. super.setViewVisible(show);
         }
      }, 0L);
   }

   @Override
   public void setData() {
      // Runs the real setData on the background executor; anything thrown, including errors the
      // base method's catch lets through, is passed to the default uncaught-exception handler.
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
         @Override
         public void execute() {
            try {
               AlternativeEmissionView_.super.setData();
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
         }
      });
   }

}
