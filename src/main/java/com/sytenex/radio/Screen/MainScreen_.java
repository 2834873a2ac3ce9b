/*
 * Sets up the main radio screen on top of MainScreen using the AndroidAnnotations runtime. It
 * copies launch extras into fields, binds layout views and click handlers once a content view is
 * set, and sends selected MainScreen calls to the UI thread or to a background thread. Control
 * runs from onCreate to init_ (register listener, read extras), then to super.onCreate and
 * setContentView(main_screen). That fires notifyViewChanged and then onViewChanged, which ends in
 * afterViews. The static intent() factories return IntentBuilder_, which writes extras under the
 * same keys injectExtras_ reads, so a value a caller sets arrives in the matching field of the
 * started screen.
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
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.sytenex.radio.Menu.RTVEMenuHeaderView;
import com.sytenex.radio.Menu.RTVEMenuView;
import com.sytenex.radio.ParseObjects.Estructura.Apartado;
import com.sytenex.radio.ParseObjects.Estructura.SeccionesPortada;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.Scraper.Section;
import com.sytenex.radio.R;
import com.sytenex.radio.Widgets.AlternativeEmissionView;
import com.sytenex.radio.Widgets.AudioPlayer;
import com.sytenex.radio.Widgets.FeaturedContentView;
import com.sytenex.radio.Widgets.NowAndNextView;
import com.sytenex.radio.Widgets.RNERadioSelectorView;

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
 * Callers reach this screen through intent(). As BeanHolder it keeps one instance per class, as
 * HasViews it answers view lookups by id, and as OnViewChangedListener it receives the callback
 * that binds views.
 */
public final class MainScreen_ extends MainScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; it holds the listeners registered while it was the current
     * global notifier during onCreate, and every setContentView override fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Raw map from a Class key to the instance stored for it; putBean with a class already present
     * replaces the earlier instance.
     */
    private final Map beans_ = new HashMap();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this activity's notifier the global one so registrations made in init_ and
        // super.onCreate attach to it; the returned previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the extras are already in their fields when the base
        // class creates.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restore the earlier global notifier; leaving this one in place would make components
        // created later register on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the swap is undone, yet views still bind, because this activity was already
        // registered on onViewChangedNotifier_ and the override below fires it.
        setContentView(R.layout.main_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides it, so an id whose view has another
        // type fails with ClassCastException at the assignment, and an absent id yields null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which during onCreate is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notify after the base call so lookups in onViewChanged see the new hierarchy; since
        // every overload does this, calling setContentView twice binds views and handlers twice.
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
     * The three factories take a Context, a platform Fragment or an AndroidX Fragment, and the
     * source chosen decides how startForResult launches the intent.
     */
    public static MainScreen_.IntentBuilder_ intent(Context context) {
        return new MainScreen_.IntentBuilder_(context);
    }

    public static MainScreen_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new MainScreen_.IntentBuilder_(fragment);
    }

    public static MainScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new MainScreen_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null when nothing was stored for the class; the cast is unchecked.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field gets null if the layout has no view with that id, and the explicit casts
        // throw if the view exists with a different type.
        mMediaRouteButton = ((MediaRouteButton) hasViews.internalFindViewById(R.id.castButton));
        mAudioPlayerView = ((AudioPlayer) hasViews.internalFindViewById(R.id.audio_player));
        mDrawerLayout = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer));
        mNavigationView = ((NavigationView) hasViews.internalFindViewById(R.id.navigation_view));
        mMenuView = ((RTVEMenuView) hasViews.internalFindViewById(R.id.navigation_menu_view));
        mMenuHeaderView = ((RTVEMenuHeaderView) hasViews.internalFindViewById(R.id.navigation_menu_header_view));
        mProfileContainer = hasViews.internalFindViewById(R.id.profile_container);
        mTvNoContentAvailable = ((TextView) hasViews.internalFindViewById(R.id.no_content_available));
        mHomeTabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.home_view_pager_tabs));
        mHomeViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.home_view_pager));
        mHomeContenidoDestacado = ((FeaturedContentView) hasViews.internalFindViewById(R.id.home_contenido_destacado));
        mNowAndNextView = ((NowAndNextView) hasViews.internalFindViewById(R.id.home_now_and_next));
        mAlternativeEmissionView = ((AlternativeEmissionView) hasViews.internalFindViewById(R.id.home_alternative_emission_view));
        mBackButton = hasViews.internalFindViewById(R.id.back_button);
        mToolbarLogo = ((ImageView) hasViews.internalFindViewById(R.id.toolbar_logo));
        mRadioSelectorToolbar = hasViews.internalFindViewById(R.id.radio_selector_toolbar);
        mRadioSelectorArrow = hasViews.internalFindViewById(R.id.radio_selector_arrow);
        mRadioSelectorView = ((RNERadioSelectorView) hasViews.internalFindViewById(R.id.radio_selector));
        // Views that only need a click handler are kept in locals, not fields.
        View view_toggle = hasViews.internalFindViewById(R.id.toggle);
        View view_my_profile = hasViews.internalFindViewById(R.id.profile_my_profile);
        View view_close_session = hasViews.internalFindViewById(R.id.profile_logout);
        View view_searchButton = hasViews.internalFindViewById(R.id.buscador);
        // Handlers are attached only to views that exist, so a layout lacking one of these ids
        // runs without that action instead of failing.
        if (view_toggle!= null) {
            view_toggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainScreen_.this.clickToggle(view);
                }

            }
            );
        }
        if (view_my_profile!= null) {
            view_my_profile.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainScreen_.this.clickMyProfile();
                }

            }
            );
        }
        if (view_close_session!= null) {
            view_close_session.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainScreen_.this.clickLogout();
                }

            }
            );
        }
        if (view_searchButton!= null) {
            view_searchButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainScreen_.this.clickSearch(view);
                }

            }
            );
        }
        // Runs last, after every field above is assigned and every handler set, so afterViews can
        // rely on them.
        afterViews();
    }

    private void injectExtras_() {
        // getExtras gives null when the intent carries no extras, and then every field keeps its
        // current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each field is overwritten only when its key is present; for example an intent
            // holding only M_NOTIFICATION_ID_EXTRA updates mNotificationId and leaves
            // mOpenedFromNotification as it was.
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
                mOpenedFromNotification = extras_.getBoolean(M_OPENED_FROM_NOTIFICATION_EXTRA);
            }
            if (extras_.containsKey(M_DIRECTO_RADIO_NOTIFICATION_ITEM_EXTRA)) {
                // Read with getSerializable and cast, so the extra has to be a Serializable
                // ApiItem; any other object under this key fails with ClassCastException.
                mDirectoRadioNotificationItem = ((ApiItem) extras_.getSerializable(M_DIRECTO_RADIO_NOTIFICATION_ITEM_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras whenever the intent is replaced; fields whose keys the new intent lacks
        // keep the values taken from the earlier intent.
        injectExtras_();
    }

    @Override
    public void showSnackMessage(final int resid) {
        // Each UI method from here on queues the base implementation on the main thread through
        // UiThreadExecutor with no delay, so it may be called from any thread and may return
        // before the work runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainScreen_.super.showSnackMessage(resid);
            }

        }
        , 0);
    }

    @Override
    public void showSnackMessage(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainScreen_.super.showSnackMessage(message);
            }

        }
        , 0);
    }

    @Override
    public void showMessageDialog(final int resid) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainScreen_.super.showMessageDialog(resid);
            }

        }
        , 0);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainScreen_.super.showIndeterminateProgressDialog(show);
            }

        }
        , 0);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainScreen_.super.showChromecastIndeterminateProgressDialog(show);
            }

        }
        , 0);
    }

    /**
     * Both flags are final, so the queued task uses the values passed at the moment of the call.
     */
    @Override
    public void setupPortadaContent(final boolean forceAutoPlay, final boolean isFromEmissionSelector) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainScreen_.super.setupPortadaContent(forceAutoPlay, isFromEmissionSelector);
            }

        }
        , 0);
    }

    @Override
    public void postRefreshEstructure(final boolean refreshApp) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainScreen_.super.postRefreshEstructure(refreshApp);
            }

        }
        , 0);
    }

    @Override
    public void startResultView(final Apartado apartado) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainScreen_.super.startResultView(apartado);
            }

        }
        , 0);
    }

    @Override
    protected void refreshEstructure() {
        // Runs the base refresh on a BackgroundExecutor thread, so the base method must not touch
        // views directly. Any Throwable it raises goes to the default uncaught exception handler
        // instead of being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainScreen_.super.refreshEstructure();
                } catch (Throwable e) {
                    // Handing the error to the process-wide handler makes a background failure
                    // surface as an uncaught exception of the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void onScraperSectionClick(final Section section, final SeccionesPortada seccionClicked) {
        // Also off the main thread with the same error routing; section and seccionClicked are
        // captured as passed in.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainScreen_.super.onScraperSectionClick(section, seccionClicked);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void subscribeFirebaseRneTopic() {
        // Same background pattern: the base subscription runs on a worker thread and failures
        // reach the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainScreen_.super.subscribeFirebaseRneTopic();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Keys shared with IntentBuilder_, whose setters use the same literal strings, so a value
     * written by the builder lands in the field injectExtras_ maps that key to.
     */
    public static final String M_BACKEND_SEND_DATE_EXTRA = "com.sytenex.radio.KEY_BACKEND_SEND_DATE";
    public static final String M_OPENED_FROM_NOTIFICATION_EXTRA = "com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION";
    public static final String M_NOTIFICATION_ID_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_ID";
    public static final String M_DIRECTO_RADIO_NOTIFICATION_ITEM_EXTRA = "com.sytenex.directo_radio.audio_notification_item";
    public static final String M_NOTIFICATION_SOURCE_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_SOURCE";

    /**
     * Fluent builder for the intent that opens this screen; each setter stores one extra and
     * returns the builder cast back to its own type so calls can chain.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MainScreen_.IntentBuilder_>
    {

        /**
         * At most one of these is set, by the matching constructor; both null means the builder
         * was created from a Context.
         */
        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, MainScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the Context, so the fragment has to be attached to
            // an activity when the builder is made.
            super(fragment.getActivity(), MainScreen_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MainScreen_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch path in order of preference: AndroidX fragment, then platform fragment, then
            // the Context. A Context that is not an Activity starts the intent without a result,
            // so requestCode goes unused on that path.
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
            // Wraps the builder's Context whichever path launched the intent.
            return new PostActivityStarter(context);
        }

        public MainScreen_.IntentBuilder_ mNotificationId(String mNotificationId) {
            // Key equals M_NOTIFICATION_ID_EXTRA; for example intent(ctx).mNotificationId("n1")
            // makes injectExtras_ set mNotificationId to "n1" in the launched screen.
            return ((MainScreen_.IntentBuilder_) super.extra("com.sytenex.radio.KEY_NOTIFICATION_ID", mNotificationId));
        }

        public MainScreen_.IntentBuilder_ mNotificationSource(String mNotificationSource) {
            return ((MainScreen_.IntentBuilder_) super.extra("com.sytenex.radio.KEY_NOTIFICATION_SOURCE", mNotificationSource));
        }

        public MainScreen_.IntentBuilder_ mBackendSendDate(String mBackendSendDate) {
            return ((MainScreen_.IntentBuilder_) super.extra("com.sytenex.radio.KEY_BACKEND_SEND_DATE", mBackendSendDate));
        }

        public MainScreen_.IntentBuilder_ mOpenedFromNotification(boolean mOpenedFromNotification) {
            // Stored as a boolean and read back with getBoolean; an intent without this key leaves
            // mOpenedFromNotification unchanged.
            return ((MainScreen_.IntentBuilder_) super.extra("com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION", mOpenedFromNotification));
        }

        public MainScreen_.IntentBuilder_ mDirectoRadioNotificationItem(ApiItem mDirectoRadioNotificationItem) {
            // Key equals M_DIRECTO_RADIO_NOTIFICATION_ITEM_EXTRA, which injectExtras_ reads back
            // with getSerializable.
            return ((MainScreen_.IntentBuilder_) super.extra("com.sytenex.directo_radio.audio_notification_item", mDirectoRadioNotificationItem));
        }

    }

}
