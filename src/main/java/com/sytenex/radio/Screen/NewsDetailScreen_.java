/*
 * Adds view binding, click wiring, intent-extra loading and thread dispatch to the news detail
 * activity defined by NewsDetailScreen. onCreate registers this object as a view-changed listener
 * and copies intent extras onto fields before the base onCreate runs. setContentView then fires
 * onViewChanged, which looks up every view field, builds two view groups, attaches click handlers
 * and finally calls afterViews. Screen-updating methods are handed to the main thread through
 * UiThreadExecutor, while getNoticiaItem runs its base implementation on BackgroundExecutor.
 * IntentBuilder_ writes the same extra keys that injectExtras_ reads back.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import com.brkckr.circularprogressbar.CircularProgressBar;
import com.google.android.material.appbar.AppBarLayout;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;
import com.sytenex.radio.Widgets.AudioPlayer;
import com.sytenex.radio.Widgets.Detalle.DetalleRecyclerView;
import com.sytenex.radio.Widgets.NewsSummaryView;

import java.util.ArrayList;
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

public final class NewsDetailScreen_ extends NewsDetailScreen implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Holds the listeners registered while this activity initialises; notifyViewChanged on it is
     * what triggers onViewChanged below.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean store keyed by class; getBean returns null for a class never stored, and
     * putBean for an existing class replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * These key constants must stay equal to the string literals used in injectExtras_ and
     * IntentBuilder_, which repeat the values instead of referring to the constants, so changing a
     * constant alone changes neither reading nor writing.
     */
    public static final String M_BACKEND_SEND_DATE_EXTRA = "com.sytenex.radio.KEY_BACKEND_SEND_DATE";
    public static final String M_ITEM_EXTRA = "mItem";
    public static final String M_NOTIFICATION_ID_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_ID";
    public static final String M_NOTIFICATION_SOURCE_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_SOURCE";
    public static final String M_OPENED_FROM_NOTIFICATION_EXTRA = "com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current global one so that
        // registerOnViewChangedListener calls made during init_ and the base onCreate land here;
        // the previous notifier is put back right after so later registrations elsewhere are not
        // captured.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the extra-backed fields are already filled when the base
        // onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored; the overridden setContentView notifies listeners,
        // so view binding and afterViews both happen inside onCreate.
        setContentView(R.layout.news_detail_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type only fails, with ClassCastException, where the
        // caller assigns or casts the result.
        return ((T) (findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which during onCreate is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the layout is installed so lookups find the new views; each call to
        // any overload rebinds all view fields and runs afterViews again.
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

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public<T> T getBean(Class<T> clazz) {
        return ((T) (beans_.get(clazz)));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the current layout has no view with that id, leaving the
        // field null, so layout variants may omit views.
        mMediaRouteButton = ((MediaRouteButton) hasViews.internalFindViewById(R.id.castButton));
        mAudioPlayerView = ((AudioPlayer) hasViews.internalFindViewById(R.id.audio_player));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.news_detail_title));
        headerImageView = ((ImageView) hasViews.internalFindViewById(R.id.news_detail_image));
        tvCategory = ((TextView) hasViews.internalFindViewById(R.id.news_detail_category));
        tvDate = ((TextView) hasViews.internalFindViewById(R.id.news_detail_date));
        tvAuthor = ((TextView) hasViews.internalFindViewById(R.id.news_detail_author));
        tvFeaturedContentTitle = ((TextView) hasViews.internalFindViewById(R.id.news_detail_featured_content_title));
        mToggleButton = hasViews.internalFindViewById(R.id.toggle);
        mDetailsText = ((DetalleRecyclerView) hasViews.internalFindViewById(R.id.news_detail_text));
        mAppBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.news_detail_appbar_layout));
        mShareButton = ((ImageView) hasViews.internalFindViewById(R.id.news_detail_share_button));
        mDownloadContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.news_detail_download_container));
        mTopDivider = hasViews.internalFindViewById(R.id.news_detail_featured_content_divider);
        mSearchButton = hasViews.internalFindViewById(R.id.searchButton);
        mFeaturedContentPlayBig = ((ImageView) hasViews.internalFindViewById(R.id.news_detail_featured_content_play));
        mFeaturedContentMultimediaIcon = ((ImageView) hasViews.internalFindViewById(R.id.news_detail_play_image));
        mRelatedNewsRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.news_detail_related_recyclerview));
        mCoordinatorLayout = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.news_detail_coordinator_root));
        mSummaryView = ((NewsSummaryView) hasViews.internalFindViewById(R.id.news_detail_summary));
        mNestedScrollView = ((NestedScrollView) hasViews.internalFindViewById(R.id.nested_scroll));
        mRootView = ((ConstraintLayout) hasViews.internalFindViewById(R.id.news_detail_root));
        mToolbarLogo = ((ImageView) hasViews.internalFindViewById(R.id.toolbar_logo));
        mDownloadProgress = ((CircularProgressBar) hasViews.internalFindViewById(R.id.news_detail_download_progress));
        mButtonsContainer = hasViews.internalFindViewById(R.id.news_detail_buttons_container);
        mDownloadButton = ((ImageView) hasViews.internalFindViewById(R.id.news_detail_download_button));
        // Only non-null views are added, so the featured-content list holds up to four entries and
        // the tablet list up to two; for example a layout with no title background and no related
        // divider gives three and one.
        ArrayList<View> tmpFeaturedContentViews = new ArrayList<View>();
        View tvTitleBackground = hasViews.internalFindViewById(R.id.news_detail_featured_content_title_background);
        ArrayList<View> tmpTabletViews = new ArrayList<View>();
        View relatedNewsDivider = hasViews.internalFindViewById(R.id.news_detail_related_divider);
        View backButton = hasViews.internalFindViewById(R.id.news_detail_close_button);
        if (tvTitleBackground!= null) {
            tmpFeaturedContentViews.add(tvTitleBackground);
        }
        if (mFeaturedContentMultimediaIcon!= null) {
            tmpFeaturedContentViews.add(mFeaturedContentMultimediaIcon);
            // The multimedia icon and the header image both route to clickPlayIcon, so either tap
            // starts the same action.
            mFeaturedContentMultimediaIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailScreen_.this.clickPlayIcon();
                }
            }
            );
        }
        if (tvFeaturedContentTitle!= null) {
            tmpFeaturedContentViews.add(tvFeaturedContentTitle);
        }
        if (mFeaturedContentPlayBig!= null) {
            tmpFeaturedContentViews.add(mFeaturedContentPlayBig);
        }
        if (mRelatedNewsRecyclerView!= null) {
            tmpTabletViews.add(mRelatedNewsRecyclerView);
        }
        if (relatedNewsDivider!= null) {
            tmpTabletViews.add(relatedNewsDivider);
        }
        // Listeners are attached only to views present in the layout; a missing share, download or
        // back view simply has no handler.
        if (mShareButton!= null) {
            mShareButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailScreen_.this.onShareClick(view);
                }
            }
            );
        }
        if (mDownloadButton!= null) {
            mDownloadButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailScreen_.this.onDownloadClick(view);
                }
            }
            );
        }
        if (headerImageView!= null) {
            headerImageView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailScreen_.this.clickPlayIcon();
                }
            }
            );
        }
        if (backButton!= null) {
            backButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The close view reuses the activity's back handling, so any onBackPressed
                    // override also applies to this button.
                    NewsDetailScreen_.this.onBackPressed();
                }
            }
            );
        }
        // The lists are published only after they are filled, and afterViews is called last so it
        // sees every bound field and both groups.
        mFeaturedContentViews = tmpFeaturedContentViews;
        mTabletViews = tmpTabletViews;
        afterViews();
    }

    private void injectExtras_() {
        // getExtras returns null for an intent without extras, in which case every field keeps its
        // current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is checked with containsKey so a missing extra leaves its field unchanged
            // instead of overwriting it with null or false.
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
            if (extras_.containsKey("mItem")) {
                // The item is read back with getSerializable and cast to ApiItem.
                mItem = ((ApiItem) extras_.getSerializable("mItem"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras for the replacement intent; keys absent from the new intent leave the
        // values taken from the previous one.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showSnackMessage(final int resId) {
        // Hands the base implementation to the main-thread executor with zero delay, so callers on
        // a background thread, such as getNoticiaItem, can request UI updates.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsDetailScreen_.super.showSnackMessage(resId);
            }
        }
        , 0);
    }

    @Override
    public void showSnackMessage(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsDetailScreen_.super.showSnackMessage(message);
            }
        }
        , 0);
    }

    @Override
    public void showMessageDialog(final int resId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsDetailScreen_.super.showMessageDialog(resId);
            }
        }
        , 0);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean cancelable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsDetailScreen_.super.showIndeterminateProgressDialog(cancelable);
            }
        }
        , 0);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean cancelable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsDetailScreen_.super.showChromecastIndeterminateProgressDialog(cancelable);
            }
        }
        , 0);
    }

    @Override
    public void initScreen() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsDetailScreen_.super.initScreen();
            }
        }
        , 0);
    }

    @Override
    public void refreshDownloadButtonImage() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsDetailScreen_.super.refreshDownloadButtonImage();
            }
        }
        , 0);
    }

    @Override
    public void getNoticiaItem() {
        // Runs the base implementation on BackgroundExecutor with no delay instead of on the
        // caller's thread; UI work it triggers goes through the main-thread wrappers above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NewsDetailScreen_.super.getNoticiaItem();
                } catch (Throwable e) {
                    // A failure is passed to the default uncaught-exception handler, so it
                    // surfaces like an uncaught error rather than being swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Fluent builder for intents that open this activity; each setter stores one extra under the
     * key injectExtras_ expects.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NewsDetailScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the launch context, and the fragment is kept so a
            // result can be delivered to the fragment.
            super(fragment.getActivity(), NewsDetailScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), NewsDetailScreen_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch source is chosen in order: support fragment, then framework fragment, then an
            // Activity context; any other context only gets a plain startActivity, since it cannot
            // receive a result.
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
            // Stored as a boolean, matching the getBoolean read in injectExtras_.
            return super.extra("com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION", mOpenedFromNotification);
        }

        public IntentBuilder_ mItem(ApiItem mItem) {
            return super.extra("mItem", mItem);
        }
    }
}
