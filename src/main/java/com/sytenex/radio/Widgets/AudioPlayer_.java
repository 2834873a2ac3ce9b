/*
 * Wires up AudioPlayer: the first onFinishInflate inflates R.layout.audio_player into this view.
 * onViewChanged then binds ten child views into AudioPlayer's fields, routes button clicks to
 * clickBtn and calls init. The four UI-update overrides re-post the base methods to the main
 * thread, so callers on any thread reach them there. The build methods create an instance in code
 * and inflate it as a LayoutInflater would.
 */
package com.sytenex.radio.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytenex.radio.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AudioPlayer_ extends AudioPlayer implements HasViews, OnViewChangedListener {

   /**
    * Makes onFinishInflate inflate and bind only on its first call.
    */
   private boolean alreadyInflated_ = false;

   private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

   public AudioPlayer_(Context context) {
      super(context);
      init_();
   }

   public AudioPlayer_(Context context, AttributeSet attrs) {
      super(context, attrs);
      init_();
   }

   public AudioPlayer_(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      init_();
   }

   /**
    * Calls onFinishInflate itself since no LayoutInflater does so for a view created in code.
    */
   public static AudioPlayer build(Context context) {
      AudioPlayer_ instance = new AudioPlayer_(context);
      instance.onFinishInflate();
      return instance;
   }

   @Override
   public void onFinishInflate() {
      if (!alreadyInflated_) {
         alreadyInflated_ = true;
         inflate(getContext(), R.layout.audio_player, this);
         // Notifying after inflating lets onViewChanged find the layout's children.
         onViewChangedNotifier_.notifyViewChanged(this);
      }
      super.onFinishInflate();
   }

   private void init_() {
      // Registers this view on its own notifier while that notifier is current, then restores the
      // previous one.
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
   public static AudioPlayer build(Context context, AttributeSet attrs) {
      AudioPlayer_ instance = new AudioPlayer_(context, attrs);
      instance.onFinishInflate();
      return instance;
   }

   /**
   * This static method creates a new view and invokes its onFinishInflate method,
   * simulating the inflation of this view by a LayoutInflater
   **/
   public static AudioPlayer build(Context context, AttributeSet attrs, int defStyle) {
      AudioPlayer_ instance = new AudioPlayer_(context, attrs, defStyle);
      instance.onFinishInflate();
      return instance;
   }

   @Override
   public void onViewChanged(HasViews hasViews) {
      // Each field is null if the inflated layout lacks that id; only mBtn is checked before use
      // here.
      mBtn = hasViews.internalFindViewById(R.id.player_btn);
      mTitle = hasViews.internalFindViewById(R.id.player_title);
      mSubtitle = hasViews.internalFindViewById(R.id.player_subtitle);
      mImg = hasViews.internalFindViewById(R.id.player_img);
      mLiveImg = hasViews.internalFindViewById(R.id.player_img_live);
      mLoading = hasViews.internalFindViewById(R.id.player_loading);
      mLive = hasViews.internalFindViewById(R.id.player_live);
      mErrorConnectionView = hasViews.internalFindViewById(R.id.player_error_connection);
      mRoot = hasViews.internalFindViewById(R.id.player_root);
      mProgress = hasViews.internalFindViewById(R.id.player_progress);
      if (mBtn != null) {
         // Clicks go to AudioPlayer's clickBtn with the tapped view.
         mBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
               AudioPlayer_.this.clickBtn(view);
            }
         });
      }
      // init runs only after every field is bound and the click listener is set.
      init();
   }

   @Override
   public void setVisibilityOfErrorConnection(final boolean show) {
      // Each of these four overrides queues the real method on the main thread and returns at
      // once.
      UiThreadExecutor.runTask("", new Runnable() {
         @Override
         public void run() {
            AudioPlayer_. super.setVisibilityOfErrorConnection(show);
         }
      }, 0L);
   }

   @Override
   public void setCurrentTimeAudioInfo() {
      UiThreadExecutor.runTask("", new Runnable() {
         @Override
         public void run() {
            AudioPlayer_. super.setCurrentTimeAudioInfo();
         }
      }, 0L);
   }

   @Override
   public void removeAudioPlayerListener() {
      UiThreadExecutor.runTask("", new Runnable() {
         @Override
         public void run() {
            AudioPlayer_. super.removeAudioPlayerListener();
         }
      }, 0L);
   }

   @Override
   public void refreshState() {
      UiThreadExecutor.runTask("", new Runnable() {
         @Override
         public void run() {
            AudioPlayer_. super.refreshState();
         }
      }, 0L);
   }

}
