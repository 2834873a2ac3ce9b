/*
 * Fills in the wiring that PhotoGalleryScreen's annotations describe. It copies intent extras into
 * fields, binds views and click listeners once a content view is set, and then calls afterViews.
 * It also adds an intent builder with one setter per extra and sends snack, dialog and progress
 * calls through the UI thread executor. In onCreate, extras are injected before super.onCreate,
 * and this activity registers with its own notifier, which setContentView later fires to reach
 * onViewChanged.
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

import com.sytenex.radio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotoGalleryScreen_ extends PhotoGalleryScreen implements BeanHolder, HasViews, OnViewChangedListener {

	/**
	 * Extra keys; each one must match the string read in injectExtras_ and written by the matching
	 * IntentBuilder_ setter.
	 */
	public static final String M_BACKEND_SEND_DATE_EXTRA = "com.sytenex.radio.KEY_BACKEND_SEND_DATE";
	public static final String M_IMAGE_TITLES_EXTRA = "mImageTitles";
	public static final String M_IMAGE_URLS_EXTRA = "mImageUrls";
	public static final String M_NOTIFICATION_ID_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_ID";
	public static final String M_NOTIFICATION_SOURCE_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_SOURCE";
	public static final String M_OPENED_FROM_NOTIFICATION_EXTRA = "com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION";
	public static final String M_TITLE_TEXT_EXTRA = "mTitleText";
	/**
	 * Holds the listeners registered while this notifier is installed during onCreate; here that
	 * is this activity.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Bean instances keyed by their class, filled through putBean.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The notifier is swapped in so that registerOnViewChangedListener in init_ lands on this
		// activity's notifier, and is swapped back afterwards so other components keep the
		// previous one.
		final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Runs after the notifier is restored; the override below fires onViewChanged, which binds
		// the views and then calls afterViews.
		setContentView(R.layout.photo_gallery_screen);
	}

	@SuppressWarnings("TypeParameterUnusedInFormals")
	public <T extends View> T internalFindViewById(int id) {
		// Unchecked cast; asking for the wrong view type fails with ClassCastException where the
		// result is used.
		return (T) findViewById(id);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras_();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every setContentView variant fires the notification, so replacing the content view
		// rebinds the fields and runs afterViews again.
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

	public static PhotoGalleryScreen_.IntentBuilder_ intent(Context context) {
		return new PhotoGalleryScreen_.IntentBuilder_(context);
	}

	public static PhotoGalleryScreen_.IntentBuilder_ intent(Fragment fragment) {
		return new PhotoGalleryScreen_.IntentBuilder_(fragment);
	}

	public static PhotoGalleryScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
		return new PhotoGalleryScreen_.IntentBuilder_(supportFragment);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getBean(Class<T> clazz) {
		// Returns null when no bean was stored for the class.
		return (T) beans_.get(clazz);
	}

	@Override
	public <T> void putBean(Class<T> clazz, T bean) {
		beans_.put(clazz, bean);
	}

	/**
	 * Binds fields declared here and in the superclass, such as the cast button and the audio
	 * player. A click listener is attached only when its view exists in the layout, and afterViews
	 * runs last so it sees every bound field.
	 */
	public void onViewChanged(HasViews hasViews) {
		mMediaRouteButton = hasViews.internalFindViewById(R.id.castButton);
		mAudioPlayerView = hasViews.internalFindViewById(R.id.audio_player);
		mButtonLeft = hasViews.internalFindViewById(R.id.button_left);
		mButtonRight = hasViews.internalFindViewById(R.id.button_right);
		mPager = hasViews.internalFindViewById(R.id.pager);
		mTitle = hasViews.internalFindViewById(R.id.title);
		View _view_close = hasViews.internalFindViewById(R.id.close);

		if (_view_close != null) {
			_view_close.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					PhotoGalleryScreen_.this.clickClose(view);
				}
			});
		}

		if (mButtonRight != null) {
			mButtonRight.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					PhotoGalleryScreen_.this.clickRight(view);
				}
			});
		}

		if (mButtonLeft != null) {
			mButtonLeft.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					PhotoGalleryScreen_.this.clickLeft(view);
				}
			});
		}
		afterViews();
	}

	private void injectExtras_() {
		// Only keys present in the bundle overwrite a field, so absent extras, or a null bundle,
		// leave the current values untouched.
		Bundle extras_ = getIntent().getExtras();
		if (extras_!= null) {
			if (extras_.containsKey("com.sytenex.radio.KEY_NOTIFICATION_ID")) {
				mNotificationId = extras_.getString("com.sytenex.radio.KEY_NOTIFICATION_ID");
			}
			if (extras_.containsKey("com.sytenex.radio.KEY_NOTIFICATION_SOURCE")) {
				mNotificationSource = extras_.getString("com.sytenex.radio.KEY_NOTIFICATION_SOURCE");
			}
			if (extras_.containsKey("com.sytenex.radio.KEY_BACKEND_SEND_DATE")) {
				mBackendSendDate = extras_.getString("com.sytenex.radio.KEY_BACKEND_SEND_DATE");
			}
			if (extras_.containsKey("com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION")) {
				mOpenedFromNotification = extras_.getBoolean("com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION");
			}
			if (extras_.containsKey("mImageUrls")) {
				mImageUrls = (ArrayList<String>) extras_.getStringArrayList("mImageUrls");
			}
			if (extras_.containsKey("mImageTitles")) {
				mImageTitles = (ArrayList<String>) extras_.getStringArrayList("mImageTitles");
			}
			if (extras_.containsKey("mTitleText")) {
				mTitleText = extras_.getString("mTitleText");
			}
		}
	}

	@Override
	public void setIntent(Intent intent) {
		super.setIntent(intent);
		// Re-reads the extras from the new intent but does not rerun afterViews, so the pager and
		// title keep showing the earlier content.
		injectExtras_();
	}

	@Override
	public void showSnackMessage(final int message) {
		// Hands the superclass call to the UI thread executor with no delay, so callers on any
		// thread can use it; the empty id groups it with the other tasks posted here.
		UiThreadExecutor.runTask("", new Runnable() {

			public void run() {
				PhotoGalleryScreen_.super.showSnackMessage(message);
			}
		}, 0L);
	}

	@Override
	public void showSnackMessage(final String message) {
		UiThreadExecutor.runTask("", new Runnable() {

			public void run() {
				PhotoGalleryScreen_.super.showSnackMessage(message);
			}
		}, 0L);
	}

	@Override
	public void showMessageDialog(final int message) {
		UiThreadExecutor.runTask("", new Runnable() {

			public void run() {
				PhotoGalleryScreen_.super.showMessageDialog(message);
			}
		}, 0);
	}

	@Override
	public void showIndeterminateProgressDialog(final boolean show) {
		UiThreadExecutor.runTask("", new Runnable() {

			public void run() {
				PhotoGalleryScreen_.super.showIndeterminateProgressDialog(show);
			}
		}, 0);
	}

	@Override
	public void showChromecastIndeterminateProgressDialog(final boolean show) {
		UiThreadExecutor.runTask("", new Runnable() {

			public void run() {
				PhotoGalleryScreen_.super.showChromecastIndeterminateProgressDialog(show);
			}
		}, 0);
	}

	/**
	 * Builds the intent that opens this screen and remembers the starting fragment so a result can
	 * be delivered back to it.
	 */
	public static class IntentBuilder_
			extends ActivityIntentBuilder<IntentBuilder_> {

		private Fragment fragment_;
		private androidx.fragment.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, PhotoGalleryScreen_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), PhotoGalleryScreen_.class);
			this.fragment_ = fragment;
		}

		public IntentBuilder_(androidx.fragment.app.Fragment supportFragment) {
			super(supportFragment.getActivity(), PhotoGalleryScreen_.class);
			this.fragmentSupport_ = supportFragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// Chooses the start path in order: support fragment, then framework fragment, then an
			// Activity context. A plain non-Activity context can only start the screen, so
			// requestCode is dropped and no result comes back.
			if (fragmentSupport_ != null) {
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
			// The returned starter is built from the builder's context in every branch.
			return new PostActivityStarter(context);
		}

		public IntentBuilder_ mNotificationId(String mNotificationId) {
			return super.extra("com.sytenex.radio.KEY_NOTIFICATION_ID", mNotificationId);
		}

		public IntentBuilder_ mNotificationSource(String mNotificationSource) {
			return super.extra("com.sytenex.radio.KEY_NOTIFICATION_SOURCE", mNotificationSource);
		}

		public IntentBuilder_ mBackendSendDate(String mBackendSendDate) {
			return super.extra("com.sytenex.radio.KEY_BACKEND_SEND_DATE", mBackendSendDate);
		}

		public IntentBuilder_ mOpenedFromNotification(boolean mOpenedFromNotification) {
			return super.extra("com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION", mOpenedFromNotification);
		}

		/**
		 * Stored under "mImageUrls", the key injectExtras_ reads back into the pager's URL list.
		 */
		public IntentBuilder_ mImageUrls(ArrayList<String> mImageUrls) {
			return super.extra("mImageUrls", mImageUrls);
		}

		/**
		 * Titles are matched to pages by index in onPageSelected, so this list should line up with
		 * the URL list.
		 */
		public IntentBuilder_ mImageTitles(ArrayList<String> mImageTitles) {
			return super.extra("mImageTitles", mImageTitles);
		}

		/**
		 * When set, this title takes precedence over the per-image titles for the first page only;
		 * later page changes replace it whenever mImageTitles is present.
		 */
		public IntentBuilder_ mTitleText(String mTitleText) {
			return super.extra("mTitleText", mTitleText);
		}
	}
}
