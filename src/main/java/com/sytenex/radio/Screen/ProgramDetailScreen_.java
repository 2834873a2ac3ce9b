/*
 * Extends ProgramDetailScreen with the wiring its annotations ask for. It reads the launch
 * intent's extras into the parent's fields, looks up the layout's views and attaches click
 * handlers once the content view is set, and runs selected parent methods on the main thread or,
 * for initData, on a background thread. onCreate injects extras before super.onCreate and sets the
 * layout afterwards, so onViewChanged, and through it afterViews, sees both the extras and the
 * looked-up views. The nested IntentBuilder_ writes extras under the same key constants that
 * injectExtras_ reads, so a screen started through it receives the values set on the builder.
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
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.Season;
import com.sytenex.radio.R;
import com.sytenex.radio.Widgets.AudioPlayer;
import com.sytenex.radio.Widgets.SeasonSelectorView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProgramDetailScreen_ extends ProgramDetailScreen
implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Intent extra keys shared by IntentBuilder_ and injectExtras_. Most are namespaced, but the
     * detail title uses the bare field name, so a caller building the intent by hand must use
     * these constants rather than guess the key.
     */
    public final static String M_BACKEND_SEND_DATE_EXTRA = "com.sytenex.radio.KEY_BACKEND_SEND_DATE";
    public final static String M_DETAIL_TITLE_EXTRA = "mDetailTitle";
    public final static String M_FEATURED_ITEM_EXTRA = "com.sytenex.radio.audio_notification_item";
    public final static String M_NOTIFICATION_ID_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_ID";
    public final static String M_NOTIFICATION_SOURCE_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_SOURCE";
    public final static String M_OPENED_FROM_NOTIFICATION_EXTRA = "com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION";
    public final static String M_PROGRAM_EXTRA = "com.sytenex.radio.program_extra_key";
    /**
     * Notifier owned by this activity. onCreate installs it as the current notifier while init_
     * registers this activity as its listener, and each setContentView override fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store behind getBean and putBean, keyed by class; only what putBean adds is ever
     * returned.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier makes the registration in init_ land on it. The
        // previous notifier is restored right after super.onCreate, so the swap lasts only for
        // that span.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the parent's onCreate already sees the
        // intent values.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call still reaches onViewChanged after the notifier is restored, because the
        // override notifies onViewChangedNotifier_ directly. It is what triggers view lookup and
        // afterViews.
        setContentView(R.layout.program_detail_screen);
    }

    /**
     * Lookup hook used by onViewChanged. It returns null for ids absent from the current layout,
     * which is why every listener below is attached only after a null check.
     */
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Must run while onViewChangedNotifier_ is the current notifier, which onCreate arranges;
     * otherwise the listener would be registered on another notifier and onViewChanged would not
     * fire for this layout.
     */
    private void init_(Bundle savedInstanceState){
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies listeners after the parent call. Replacing the content
     * view at any later point therefore reruns onViewChanged, rebinding the fields, listeners and
     * afterViews against the new views.
     */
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
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for launching this screen. The Fragment variants take the fragment's activity
     * as context, and startForResult then starts through the fragment so the fragment receives the
     * result.
     */
    public static ProgramDetailScreen_.IntentBuilder_ intent(Context context) {
        return new ProgramDetailScreen_.IntentBuilder_(context);
    }

    public static ProgramDetailScreen_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ProgramDetailScreen_.IntentBuilder_(fragment);
    }

    public static ProgramDetailScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ProgramDetailScreen_.IntentBuilder_(supportFragment);
    }

    /**
     * Returns null when no bean of that class was stored. The cast is unchecked, so the stored
     * object must really be of the requested class.
     */
    @SuppressWarnings("unchecked")
	public<T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @SuppressWarnings("unchecked")
	public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Binds the parent's view fields, attaches the click handlers and calls afterViews last, so
     * afterViews can rely on every field and on the two view lists assigned here.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mMediaRouteButton = ((MediaRouteButton) hasViews.internalFindViewById(R.id.castButton));
        mAudioPlayerView = ((AudioPlayer) hasViews.internalFindViewById(R.id.audio_player));
        mImgHeader = ((ImageView) hasViews.internalFindViewById(R.id.img_details_header));
        mTvFeaturedContentTitle = ((TextView) hasViews.internalFindViewById(R.id.details_content_title));
        mTvDescription = ((TextView) hasViews.internalFindViewById(R.id.tv_details_program_description));
        mDropdownImage = ((ImageView) hasViews.internalFindViewById(R.id.img_details_dropdown));
        mImgShare = ((ImageView) hasViews.internalFindViewById(R.id.img_details_share));
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scroll_details));
        mTextGradient = ((View) hasViews.internalFindViewById(R.id.v_details_dropdown_gradient));
        mConstraintLayout = ((ConstraintLayout) hasViews.internalFindViewById(R.id.details_constraint_layout));
        mImgAgeRate = ((ImageView) hasViews.internalFindViewById(R.id.details_age_button));
        mImgFav = ((ImageView) hasViews.internalFindViewById(R.id.details_fav_button));
        mTvSeason = ((TextView) hasViews.internalFindViewById(R.id.tv_details_season_selector));
        mRvVideos = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_details_season_videos));
        mProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.details_progress));
        mDropdownView = ((View) hasViews.internalFindViewById(R.id.v_details_dropdown));
        mTvProgramTitle = ((TextView) hasViews.internalFindViewById(R.id.details_program_title));
        mTextScroll = ((NestedScrollView) hasViews.internalFindViewById(R.id.details_program_description_scroll));
        mSeasonSelectorView = ((SeasonSelectorView) hasViews.internalFindViewById(R.id.detail_season_selector));
        mPlayButton = ((ImageView) hasViews.internalFindViewById(R.id.img_details_player_play_button));
        mButtonWeb = ((View) hasViews.internalFindViewById(R.id.img_details_web));
        // view ends up holding the header image as well, giving the header a handler that starts
        // playback just like the play button.
        View view = null;
        // arraylist collects the season selector parts (background, indicator, season label,
        // arrow) in that order, and arraylist1 the season content (video list, divider). Missing
        // views are skipped, so either list can end up shorter.
        ArrayList arraylist = new ArrayList();
        View viewR1 = (View) hasViews.internalFindViewById(R.id.detail_season_selector_background);
        View viewR2 = (View) hasViews.internalFindViewById(R.id.detail_season_selector_indicator);
        View viewR3 = (View) hasViews.internalFindViewById(R.id.detail_season_selector_arrow);
        ArrayList arraylist1 = new ArrayList();
        View viewR4 = (View) hasViews.internalFindViewById(R.id.v_details_dropdown_divider);
        View viewR5 = (View) hasViews.internalFindViewById(R.id.img_details_info);
        View viewR6 = (View) hasViews.internalFindViewById(R.id.details_section_button);
        View viewR7 = (View) hasViews.internalFindViewById(R.id.details_other_content_button);
        View viewR8 = (View) hasViews.internalFindViewById(R.id.img_details_news);
        view = (View) hasViews.internalFindViewById(R.id.img_details_header);
        View viewR10 = (View) hasViews.internalFindViewById(R.id.toolbar_details_back);
        View viewR11 = (View) hasViews.internalFindViewById(R.id.search_details_button);
        // Only the selector background takes clicks; the other selector parts are only collected
        // for mSeasonSelectorViews.
        if(viewR1 != null) 
        {
            arraylist.add(viewR1);
            viewR1.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    ProgramDetailScreen_.this.onClickSeasonSelector();
                }
            });
        }
        if(viewR2 != null)
        {  
        	arraylist.add(viewR2);
        }
        if(mTvSeason != null)
        {  
        	arraylist.add(mTvSeason);
        }
        if(viewR3 != null)
        {  
        	arraylist.add(viewR3);
        }
        if(mRvVideos != null)
        {  
        	arraylist1.add(mRvVideos);
        }
        if(viewR4 != null)
        {  
        	arraylist1.add(viewR4);
        }
        if(mImgFav != null) 
        {
            mImgFav.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    ProgramDetailScreen_.this.onFavClick();
                }
            });
        }
        if(viewR5 != null) 
        {
            viewR5.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    ProgramDetailScreen_.this.onInfoClick();
                }
            });
        }
        if(viewR6 != null) 
        {
            viewR6.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    ProgramDetailScreen_.this.onSectionsContentClick();
                }
            });
        }
        if(viewR7 != null) 
        {
            viewR7.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    ProgramDetailScreen_.this.onOtherContentClick();
                }
            });
        }
        if(viewR8 != null)
        { 
            viewR8.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view) {
                    ProgramDetailScreen_.this.onNewsClick();
                }

            });
        }
        if(mButtonWeb != null)
        { 
            mButtonWeb.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view) {
                    ProgramDetailScreen_.this.onWebClick();
                }

            });
        }
        if(mImgShare != null) 
        {
            mImgShare.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    ProgramDetailScreen_.this.onShareClick();
                }
            });
        }
        if(mPlayButton != null)
        { 
            mPlayButton.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    ProgramDetailScreen_.this.onPlayClick();
                }
            });
        }
        if(view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    ProgramDetailScreen_.this.onPlayClick();
                }
            });
        }
        if(mDropdownView != null)
        { 
            mDropdownView.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    ProgramDetailScreen_.this.onDropdownViewClick();
                }
            });
        }
        // The toolbar back button takes the same path as the system back key.
        if(viewR10 != null) 
        {
            viewR10.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    ProgramDetailScreen_.this.onBackPressed();
                }
            });
        }
        if(viewR11 != null) 
        {
            viewR11.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    ProgramDetailScreen_.this.onSearchClick();
                }
            });
        }
        // The raw lists are cast to the parent's List fields; they hold only the View objects
        // added above.
        mSeasonSelectorViews = ((java.util.List)arraylist);
        mSeasonViews = ((java.util.List)arraylist1);
        afterViews();
    }

    /**
     * Copies each extra present in the intent into its parent field. Absent keys leave the field
     * unchanged, so a value injected earlier survives a new intent that omits it, and with no
     * extras at all nothing changes. Program and featured item come back through getSerializable
     * and are cast to ApiItem.
     */
    private void injectExtras_() {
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
            if (extras_.containsKey(M_PROGRAM_EXTRA)) {
                mProgram = ((ApiItem) extras_.getSerializable(M_PROGRAM_EXTRA));
            }
            if (extras_.containsKey(M_FEATURED_ITEM_EXTRA)) {
                mFeaturedItem = ((ApiItem) extras_.getSerializable(M_FEATURED_ITEM_EXTRA));
            }
            if (extras_.containsKey(M_DETAIL_TITLE_EXTRA)) {
                mDetailTitle = ((String) extras_.getString(M_DETAIL_TITLE_EXTRA));
            }
        }
    }

    /**
     * Replacing the intent re-reads the extras, so the fields follow the latest intent rather than
     * the one the activity started with.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Each override below hands the parent method to UiThreadExecutor with no delay, so its body
     * runs on the main thread whichever thread calls it. The arguments are captured as finals for
     * the Runnable.
     */
    public void showSnackMessage(final int errorMessage) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                ProgramDetailScreen_.super.showSnackMessage(errorMessage);
            }
        }
        , 0);
    }

    public void showSnackMessage(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                ProgramDetailScreen_.super.showSnackMessage(message);
            }
        }
        , 0);
    }

    public void showMessageDialog(final int alertMessage) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                ProgramDetailScreen_.super.showMessageDialog(alertMessage);
            }
        }
        , 0);
    }

    public void showIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                ProgramDetailScreen_.super.showIndeterminateProgressDialog(show);
            }
        }
        , 0);
    }

    public void showChromecastIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                ProgramDetailScreen_.super.showChromecastIndeterminateProgressDialog(show);
            }
        }
        , 0);
    }

    public void initVideoData() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                ProgramDetailScreen_.super.initVideoData();
            }
        }
        , 0);
    }

    /**
     * The season and the video list are passed through by reference. A caller that changes the
     * list before the task runs changes what the parent receives.
     */
    public void initSeasonData(final Season currentSeason, final List<ApiItem> videos) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                ProgramDetailScreen_.super.initSeasonData(currentSeason, videos);
            }
        }
        , 0);
    }

    public void showErrorDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                ProgramDetailScreen_.super.showErrorDialog();
            }
        }
        , 0);
    }

    public void setFavIcon(final boolean isSelected) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                ProgramDetailScreen_.super.setFavIcon(isSelected);
            }
        }
        , 0);
    }

    public void setFavIconEnabled(final boolean enabled) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                ProgramDetailScreen_.super.setFavIconEnabled(enabled);
            }
        }
        , 0);
    }

    /**
     * Runs the parent's body on a BackgroundExecutor thread instead of the caller's. Any Throwable
     * is handed to the default uncaught exception handler rather than being lost on the worker
     * thread.
     */
    @Override
    public void initData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    ProgramDetailScreen_.super.initData();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        }
        );
    }

    /**
     * Builds the launch intent for ProgramDetailScreen_ and remembers which fragment, if any, it
     * was created from, so startForResult can start from it.
     */
    public static class IntentBuilder_
    extends ActivityIntentBuilder<ProgramDetailScreen_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProgramDetailScreen_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ProgramDetailScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ProgramDetailScreen_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses the starter in this order: support fragment, platform fragment, then the context
         * as an Activity. As a last resort it calls plain startActivity, where requestCode is
         * dropped and no result comes back. It returns a PostActivityStarter for the same context.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity)(context));
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the key that injectExtras_ reads back and returns the
         * builder for chaining.
         */
        public ProgramDetailScreen_.IntentBuilder_ mNotificationId(String mNotificationId) {
            return ((ProgramDetailScreen_.IntentBuilder_) super.extra(M_NOTIFICATION_ID_EXTRA, ((String) mNotificationId)));
        }

        public ProgramDetailScreen_.IntentBuilder_ mNotificationSource(String mNotificationSource) {
            return ((ProgramDetailScreen_.IntentBuilder_) super.extra(M_NOTIFICATION_SOURCE_EXTRA, ((String) mNotificationSource)));
        }

        public ProgramDetailScreen_.IntentBuilder_ mBackendSendDate(String mBackendSendDate) {
            return ((ProgramDetailScreen_.IntentBuilder_) super.extra(M_BACKEND_SEND_DATE_EXTRA, ((String) mBackendSendDate)));
        }

        public ProgramDetailScreen_.IntentBuilder_ mOpenedFromNotification(boolean mOpenedFromNotification) {
            return ((ProgramDetailScreen_.IntentBuilder_) super.extra(M_OPENED_FROM_NOTIFICATION_EXTRA, ((boolean) mOpenedFromNotification)));
        }

        /**
         * ApiItem values travel as Serializable extras and are read back with getSerializable, so
         * ApiItem has to stay Serializable.
         */
        public ProgramDetailScreen_.IntentBuilder_ mProgram(ApiItem mProgram) {
            return ((ProgramDetailScreen_.IntentBuilder_) super.extra(M_PROGRAM_EXTRA, ((Serializable) mProgram)));
        }

        public ProgramDetailScreen_.IntentBuilder_ mFeaturedItem(ApiItem mFeaturedItem) {
            return ((ProgramDetailScreen_.IntentBuilder_) super.extra(M_FEATURED_ITEM_EXTRA, ((Serializable) mFeaturedItem)));
        }

        public ProgramDetailScreen_.IntentBuilder_ mDetailTitle(String mDetailTitle) {
            return ((ProgramDetailScreen_.IntentBuilder_) super.extra(M_DETAIL_TITLE_EXTRA, ((String) mDetailTitle)));
        }

    }

}
