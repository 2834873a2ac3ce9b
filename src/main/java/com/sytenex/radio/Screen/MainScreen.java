/*
 * Runs the app's home activity: it builds the home tabs, the live now-and-next, featured-content
 * and alternative-emission modules from the cached structure in MemoryStorage, and routes drawer
 * menu, item and profile clicks to other screens. After AndroidAnnotations injects the views,
 * afterViews wires the toolbar, drawer menu and pager, then waits 1.5 seconds before
 * setupPortadaContent decides on playback and fills the modules. A 60-second Rx interval only
 * raises REFRESH_ESTRUCTURE; the next onResume consumes that flag, fetches the structure in the
 * background and, if a newer version was stored, offers a restart through SplashScreen. Flags set
 * by other screens, such as doChangePortadaFromConfig or the override radio id, are also read in
 * onResume and in the setup methods.
 */
package com.sytenex.radio.Screen;

import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gigya.android.sdk.Gigya;
import com.gigya.android.sdk.GigyaCallback;
import com.gigya.android.sdk.GigyaPluginCallback;
import com.gigya.android.sdk.account.models.GigyaAccount;
import com.gigya.android.sdk.account.models.Profile;
import com.gigya.android.sdk.network.GigyaError;
import com.gigya.android.sdk.ui.plugin.GigyaPluginEvent;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.bribenia.markcollector.facade.MarkCollector;
import com.bribenia.markcollector.model.ActiveTag;
import com.bribenia.markcollector.task.ActiveTagAsyncTask;
import com.bribenia.markcollector.task.MarkAsyncTask;
import com.sytenex.radio.Adapter.PortadaSeccionesPagerAdapter;
import com.sytenex.radio.Database.Tables.PodcastDownloaded;
import com.sytenex.radio.Interfaces.IOnRadioSelectorClick;
import com.sytenex.radio.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio.Interfaces.RTVEMenuItemClickListener;
import com.sytenex.radio.Menu.RTVEMenuHeaderView;
import com.sytenex.radio.Menu.RTVEMenuItemView;
import com.sytenex.radio.Menu.RTVEMenuView;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.Directos.Directo;
import com.sytenex.radio.ParseObjects.Estructura.Apartado;
import com.sytenex.radio.ParseObjects.Estructura.Emi;
import com.sytenex.radio.ParseObjects.Estructura.Emisora;
import com.sytenex.radio.ParseObjects.Estructura.Estructura;
import com.sytenex.radio.ParseObjects.Estructura.Portada;
import com.sytenex.radio.ParseObjects.Estructura.SeccionesPortada;
import com.sytenex.radio.ParseObjects.Estructura.Territoriales;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.Scraper.Section;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio.Singleton.RelatedNewsSingleton;
import com.sytenex.radio.Storage.Constants;
import com.sytenex.radio.Storage.MemoryStorage;
import com.sytenex.radio.Storage.PreferencesManager;
import com.sytenex.radio.Utils.AlertDialogHelper;
import com.sytenex.radio.Utils.AppUtils;
import com.sytenex.radio.Utils.CustomTabsUtils;
import com.sytenex.radio.Utils.DeviceUtils;
import com.sytenex.radio.Utils.InternetUtils;
import com.sytenex.radio.Utils.MarkCollectorUtils;
import com.sytenex.radio.Utils.MultimediaLauncherUtils;
import com.sytenex.radio.Utils.NotificationsUtil;
import com.sytenex.radio.Utils.PodcastUtils;
import com.sytenex.radio.Utils.StatsManagerUtils;
import com.sytenex.radio.Widgets.AlternativeEmissionView;
import com.sytenex.radio.Widgets.FeaturedContentView;
import com.sytenex.radio.Widgets.NowAndNextView;
import com.sytenex.radio.Widgets.RNERadioSelectorView;
import com.sytenex.stats.StatsManage;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import st.lowlevel.storo.Storo;

/**
 * Home activity that listens to cast state, drawer menu clicks, pager page changes, recycler item
 * clicks and radio selector choices, and handles each callback itself rather than through separate
 * listener objects.
 */
@EActivity(R.layout.main_screen)
public class MainScreen extends MediaScreen implements CastStateListener, RTVEMenuItemClickListener, ViewPager.OnPageChangeListener, IOnRecyclerItemClick, IOnRadioSelectorClick {

    /**
     * Set to true by the refresh timer every 60 seconds and cleared at the start of
     * refreshEstructure, so one refresh attempt is made per resume after the interval has fired.
     */
    private boolean REFRESH_ESTRUCTURE = false;
    /**
     * True while refreshSeccionesPortada is swapping the pager adapter; onPageSelected uses it to
     * skip stats for the page-0 selection that comes from building the tabs.
     */
    private boolean isLoadingViewPager = false;
    /**
     * Set through setDoChangePortadaFromConfig and consumed once in onResume, which then reloads
     * the home content, toolbar logo and radio selector.
     */
    private boolean doChangePortadaFromConfig = false;

    //Vistas
    @ViewById(R.id.radio_selector_arrow)
    public View mRadioSelectorArrow;
    @ViewById(R.id.radio_selector_toolbar)
    public View mRadioSelectorToolbar;
    @ViewById(R.id.navigation_menu_header_view)
    public RTVEMenuHeaderView mMenuHeaderView;
    @ViewById(R.id.back_button)
    public View mBackButton;
    @ViewById(R.id.radio_selector)
    public RNERadioSelectorView mRadioSelectorView;
    @ViewById(R.id.home_now_and_next)
    public NowAndNextView mNowAndNextView;
    @ViewById(R.id.home_contenido_destacado)
    public FeaturedContentView mHomeContenidoDestacado;
    @ViewById(R.id.home_alternative_emission_view)
    public AlternativeEmissionView mAlternativeEmissionView;
    @ViewById(R.id.home_view_pager)
    public ViewPager mHomeViewPager;
    @ViewById(R.id.home_view_pager_tabs)
    public TabLayout mHomeTabLayout;
    @ViewById(R.id.drawer)
    public DrawerLayout mDrawerLayout;
    @ViewById(R.id.navigation_view)
    public NavigationView mNavigationView;
    @ViewById(R.id.navigation_menu_view)
    public RTVEMenuView mMenuView;
    @ViewById(R.id.toolbar_logo)
    public ImageView mToolbarLogo;
    @ViewById(R.id.profile_container)
    public View mProfileContainer;
    @ViewById(R.id.no_content_available)
    public TextView mTvNoContentAvailable;

    //Temporizadores
    private Disposable mEstructureRefreshTask;

    /**
     * Optional live-radio item passed in the launching intent; setupPortadaContent plays it ahead
     * of autoplay and then clears it so it is played only once.
     */
    @Extra("com.sytenex.directo_radio.audio_notification_item")
    public ApiItem mDirectoRadioNotificationItem;


    @AfterViews
    public void afterViews() {
        //Creamos la referencia del singleton
        Constants.MAIN_SCREEN = this;

        //Primero configuramos la toolbar
        initToolbar();

        //Creamos el temporizador para refrescar la estructura y la configuramos
        launchTimerRefreshEstructure();
        // setupCasty comes from MediaScreen; together with CastStateListener it ties this screen
        // to cast state.
        setupCasty();
        subscribeFirebaseRneTopic();

        // The header view has to be attached before refreshLateralMenu so the refreshed menu can
        // reflect the login state shown in the header.
        mMenuView.setRTVEMenuHeader(mMenuHeaderView);
        //1 Forzamos la recarga del menu para que coja el estado del login
        mMenuView.refreshLateralMenu();

        //2 Obtenemos el listener para el menu
        mMenuView.setRtveMenuItemClickListener(this);


        // Registered before any adapter is set, so the first tab selection made by
        // refreshSeccionesPortada already reaches onPageSelected and meets the isLoadingViewPager
        // guard.
        mHomeViewPager.addOnPageChangeListener(this);

        //Damos 1.5 segundos antes de reproducir y poblar los módulos
        new Handler().postDelayed(() -> setupPortadaContent(false, false), 1500);
    }

    /**
     * Fills the home screen only when there is a connection; otherwise it shows the no-content
     * text and leaves the modules untouched. Playback is decided in order: a pending notification
     * item always plays; otherwise, only when fromConfigScreen is false, live plays if
     * forcePlayFunction is true or the autoplay preference (default true) is on. For example,
     * afterViews passes (false, false), so live plays unless autoplay was switched off, while
     * onEmisoraSelected passes (true, true), so no playback starts and only the content is
     * rebuilt.
     */
    @UiThread
    public void setupPortadaContent(boolean forcePlayFunction, boolean fromConfigScreen) {


        if (InternetUtils.checkInternet(this)) {
            mTvNoContentAvailable.setVisibility(View.GONE);
            //Si venimos de una notificación de directo, resolvemos su audio
            if (mDirectoRadioNotificationItem != null) {
                ApiItem directoEstructura = new ApiItem();
                directoEstructura.setId(mDirectoRadioNotificationItem.getId());
                directoEstructura.setTitle(mDirectoRadioNotificationItem.getTitle());
                directoEstructura.setLongTitle(mDirectoRadioNotificationItem.getLongTitle());
                directoEstructura.setAnteTitle(mDirectoRadioNotificationItem.getAnteTitle());
                directoEstructura.setImageSEO(mDirectoRadioNotificationItem.getImageUrl());


                // The notification item itself is sent to resolveAudioUrl, and the field is nulled
                // right after so a later reload, such as one from the radio selector, does not
                // play it again.
                ZtnerUtils.getInstance(this, this).resolveAudioUrl(this, mDirectoRadioNotificationItem, null, true, true);
                mDirectoRadioNotificationItem = null;
            } else if (!fromConfigScreen) {
                if (forcePlayFunction) {
                    playLiveEstructura(true);
                } else if (PreferencesManager.getBoolean("com.sytenex.radio.config_autoplay", true)) {
                    playLiveEstructura(true);
                }
            }
            // The four module setups run whether or not anything was played, so a radio change
            // refreshes tabs and modules even without playback.
            refreshSeccionesPortada();
            setupNowAndNextModule();
            setupAlternativeEmissionModule();
            setupFeaturedContentModule();
        } else {
            mTvNoContentAvailable.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Prepares the home toolbar: hides the back arrow, shows the selector arrow, and loads the
     * logo of the selected station only when the structure, its selected Emisora and that
     * station's radio are all present; otherwise the current logo stays.
     */
    private void initToolbar() {
        mBackButton.setVisibility(View.INVISIBLE);
        mRadioSelectorArrow.setVisibility(View.VISIBLE);
        if (MemoryStorage.getEstructura() != null && MemoryStorage.getEstructura().getEmisoraSelected() != null && MemoryStorage.getEstructura().getEmisoraSelected().getRadio() != null) {
            RNEGlide.with(this)
                    .load(MemoryStorage.getEstructura().getEmisoraSelected().getRadio().getRadioLogo())
                    .into(mToolbarLogo);
        }
        // Tapping anywhere on the toolbar selector area opens the radio selector;
        // onEmisoraSelected or onBackPressed closes it again.
        mRadioSelectorToolbar.setOnClickListener(v -> mRadioSelectorView.show());
    }

    /**
     * Rebuilds the home tabs from the structure's SeccionesPortada list. It does nothing when the
     * structure or the list is null, and any exception thrown while building the pager is caught
     * and ignored.
     */
    public void refreshSeccionesPortada() {
        try {
            if (MemoryStorage.getEstructura() != null && MemoryStorage.getEstructura().getSeccionesPortada() != null) {

                //Preparamos el viewpager
                mHomeViewPager.setAdapter(null);
                // Raised before setAdapter and setupWithViewPager, because those calls select page
                // 0 and that selection must not be counted as a screen view.
                isLoadingViewPager = true;

                List<SeccionesPortada> seccionesPortadas = MemoryStorage.getEstructura().getSeccionesPortada();


                PortadaSeccionesPagerAdapter mPortadaSeccionesPagerAdapter = new PortadaSeccionesPagerAdapter(getSupportFragmentManager(), seccionesPortadas, this);
                mHomeViewPager.setAdapter(mPortadaSeccionesPagerAdapter);
                mHomeTabLayout.setupWithViewPager(mHomeViewPager);
                // Keeps every section alive off screen; with 4 sections the limit is 4, so swiping
                // never recreates a page.
                mHomeViewPager.setOffscreenPageLimit(MemoryStorage.getEstructura().getSeccionesPortada().size());
                // With more than one section, the flag is cleared on a later pass of the pager's
                // message queue, after the tab setup has fired its page-0 selection; with one or
                // no section it is cleared at once.
                if (seccionesPortadas != null && seccionesPortadas.size() > 1) {
                    mHomeViewPager.post(() -> isLoadingViewPager = false);
                } else {
                    isLoadingViewPager = false;
                }


            }
        } catch (Exception e) {

        }
    }

    @Click(R.id.toggle)
    public void clickToggle(View sender) {
        openDrawer();
    }

    private void openDrawer() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }


    /**
     * Runs on a background thread. It only fetches when a structure is already cached and only
     * stores the fetched one when its version is strictly higher: cached 5, fetched 6, stored and
     * reported; fetched 5 or null, nothing changes. The boolean returned by Storo's execute
     * decides whether the restart prompt appears.
     */
    @Background
    protected void refreshEstructure() {
        // Cleared first, so the next refresh waits for the timer to fire again even if this fetch
        // fails.
        REFRESH_ESTRUCTURE = false;
        showIndeterminateProgressDialog(true);
        Estructura newEstructura;
        Estructura lastEstructura = MemoryStorage.getEstructura();
        boolean hayQueActualizarEstructura = false;
        if (lastEstructura != null) {
            newEstructura = Calls.getEstructura();
            if (newEstructura != null && newEstructura.getVersion() > lastEstructura.getVersion()) {
                hayQueActualizarEstructura = Storo.put("com.sytenex.radio.estructura", newEstructura).execute();
            }
        }
        // Hands the result to the UI thread through postRefreshEstructure before the progress
        // dialog is hidden.
        postRefreshEstructure(hayQueActualizarEstructura);
        showIndeterminateProgressDialog(false);
    }

    /**
     * The interval only raises a flag; no network work happens here. The subscription is kept so
     * onDestroy can dispose it.
     */
    private void launchTimerRefreshEstructure() {
        mEstructureRefreshTask = io.reactivex.Observable.interval(60, TimeUnit.SECONDS).subscribe(l -> REFRESH_ESTRUCTURE = true);
    }

    /**
     * Runs on the UI thread. When a newer structure was stored, it shows a non-cancelable dialog
     * whose only choice runs the app teardown, restarts from SplashScreen and finishes this
     * activity, so the new structure is loaded from the start.
     */
    @UiThread
    public void postRefreshEstructure(boolean hayQueActualizarEstructura) {
        if (hayQueActualizarEstructura) {
            //Preguntamos si quiere reiniciar la app
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.app_estructure_has_changed)
                    .positiveText(R.string.accept)
                    .cancelable(false)
                    .onPositive((dialog, which) -> {
                        AppUtils.doActionsOnDestroyApp(MainScreen.this);
                        SplashScreen_.intent(MainScreen.this).start();
                        finish();
                    }).show();
        }
    }

    private void setupAlternativeEmissionModule() {
        mAlternativeEmissionView.setData();
    }

    /**
     * Shows the now-and-next module only when the structure has a now-and-next Portada. A station
     * chosen through the radio selector (override id in memory) makes territorialSelect null, so
     * the general feed is used; otherwise a saved territorial id sends the view to that
     * Territoriales and Emi instead.
     */
    private void setupNowAndNextModule() {
        Estructura estructura = MemoryStorage.getEstructura();
        if (estructura != null) {
            Portada mAhoraFeed = estructura.getNowAndNext();
            if (mAhoraFeed != null) {
                mNowAndNextView.setVisibility(View.VISIBLE);
                String territorialSelect = MemoryStorage.getOverrideRadioSelectedId() == null ? PreferencesManager.getString("com.sytenex.radio.territorial_selected_key", null) : null;
                if (territorialSelect == null) {
                    mNowAndNextView.setFragmentManager(getSupportFragmentManager());
                    mNowAndNextView.setFeedUrl(mAhoraFeed.getFeed());
                } else {
                    //Buscamos el objeto directo de la territorial seleccionada
                    if (MemoryStorage.getEstructura() != null && MemoryStorage.getEstructura().getTerritoriales() != null) {
                        // Goes through every territorial and every Emi without stopping, so each
                        // Emi whose id matches calls setTerritorial; with duplicate ids the last
                        // match is applied last, and with no match the view stays visible without
                        // a territorial being set.
                        for (Territoriales territorial : MemoryStorage.getEstructura().getTerritoriales()) {
                            if (territorial.getEmi() != null) {
                                for (Emi emi : territorial.getEmi()) {
                                    if (emi.getId() != null && emi.getId().equals(territorialSelect)) {
                                        mNowAndNextView.setTerritorial(territorial, emi);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                mNowAndNextView.setVisibility(View.GONE);
            }
        } else {
            mNowAndNextView.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as now-and-next: the featured module is shown only when the structure has
     * featured contents. Its item clicks come back to this activity through IOnRecyclerItemClick.
     */
    private void setupFeaturedContentModule() {
        Estructura estructura = MemoryStorage.getEstructura();
        if (estructura != null) {
            Portada mDestacadoFeed = estructura.getFeaturedContents();
            if (mDestacadoFeed != null) {
                mHomeContenidoDestacado.setVisibility(View.VISIBLE);
                mHomeContenidoDestacado.setFragmentManager(getSupportFragmentManager());
                mHomeContenidoDestacado.setFeedUrl(mDestacadoFeed.getFeed());
                mHomeContenidoDestacado.setItemsClickListener(this);
            } else {
                mHomeContenidoDestacado.setVisibility(View.GONE);
            }
        } else {
            mHomeContenidoDestacado.setVisibility(View.GONE);
        }
    }


    /**
     * Re-reports stats on each resume, then performs deferred work in order: a pending structure
     * refresh and alternative-emission reload (only when DO_ON_RESUME is set and there is a
     * connection), and then a reload requested by the configuration screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (StatsManagerUtils.IsUserTracker)
            doMarkCollectorActions();
        if (DO_ON_RESUME) {
            if (InternetUtils.checkInternet(this, false)) {
                // The structure is fetched here, not in the timer, so the check only happens while
                // the screen is in use.
                if (REFRESH_ESTRUCTURE) {
                    refreshEstructure();
                }
                // Only a visible alternative-emission module is reloaded; a hidden one keeps its
                // data.
                if (mAlternativeEmissionView != null && mAlternativeEmissionView.getVisibility() == View.VISIBLE) {
                    mAlternativeEmissionView.setData();
                }
            }
        }
        if (doChangePortadaFromConfig) {
            // The flag is reset before reloading, so it triggers a single reload.
            doChangePortadaFromConfig = false;
            setupPortadaContent(true, true);
            initToolbar();
            mRadioSelectorView.hide();
        }

        if (mHomeTabLayout != null) {
            // Sends the screen view for the current tab again on every resume. If no tab is
            // selected, getSelectedTabPosition gives -1, getTabAt returns null and nothing is
            // sent.
            onPageSelected(mHomeTabLayout.getSelectedTabPosition());
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatsManage.appClose();
        // Stops the 60-second interval so it no longer writes REFRESH_ESTRUCTURE after the
        // activity is gone.
        if (mEstructureRefreshTask != null && !mEstructureRefreshTask.isDisposed()) {
            mEstructureRefreshTask.dispose();
        }
        AppUtils.doActionsOnDestroyApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsManage.pauseActivity();
    }

    /**
     * Sends a screen view and a MarkCollector mark named after the tab title, upper-cased and
     * trimmed, so a tab titled " Música " is reported as "MÚSICA".
     */
    @Override
    public void onPageSelected(int position) {

        // Skips the page-0 selection raised while refreshSeccionesPortada is rebuilding the tabs;
        // a selection of any other page is always reported.
        if (isLoadingViewPager && position == 0)
            return;

        TabLayout.Tab tab = mHomeTabLayout.getTabAt(position);
        if (tab != null) {
            StatsManagerUtils.sendScreenView(this, tab.getText().toString().toUpperCase().trim(), null);
            MarkCollectorUtils.initMarkCollector(this, tab.getText().toString().toUpperCase().trim(), null, false);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Back first closes an open radio selector; only when it is hidden does back ask to exit.
     * Accepting runs the app teardown and ends the process with System.exit.
     */
    @Override
    public void onBackPressed() {
        if (mRadioSelectorView != null && mRadioSelectorView.getVisibility() == View.VISIBLE) {
            mRadioSelectorView.hide();
        } else {
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.exit_question)
                    .cancelable(false)
                    .positiveText(R.string.accept)
                    .negativeText(R.string.cancel)
                    .onPositive((dialog, which) -> {
                        AppUtils.doActionsOnDestroyApp(MainScreen.this);
                        System.exit(0);
                    }).show();
        }
    }

    /**
     * Closes the drawer, then opens the screen that matches the option's tipo. A missing option or
     * tipo gives "", which matches no case and does nothing.
     */
    @Override
    public void onMenuItemClick(RTVEMenuItemView rtveMenuItemView) {
        mDrawerLayout.closeDrawers();
        String tipo = rtveMenuItemView.getOption() != null && rtveMenuItemView.getOption().getTipo() != null
                ? rtveMenuItemView.getOption().getTipo() : "";
        // Downloads are handled before the connection check so they open offline.
        if (tipo.equals("misdescargas")) {
            DownloadsScreen_.intent(this)
                    .mTitle(rtveMenuItemView.getOption() != null && rtveMenuItemView.getOption().getTitulo() != null ? rtveMenuItemView.getOption().getTitulo() : "")
                    .start();
            return;
        }
        boolean mustCheckInternetConnectivity = true;
        if (InternetUtils.checkInternet(this, mustCheckInternetConnectivity)) {
            // Any non-empty tipo means getOption() was non-null, so the cases below can call
            // getOption() directly; a tipo not listed is ignored.
            switch (tipo) {
                case "html":
                    // An html option without a feed URL does nothing; with one, stats are sent
                    // only when it also has a title, then the feed opens in a custom tab.
                    if (rtveMenuItemView.getOption().getFeed() != null) {
                        if (rtveMenuItemView.getOption().getTitulo() != null) {
                            StatsManagerUtils.sendScreenView(this, rtveMenuItemView.getOption().getTitulo(), null);
                            MarkCollectorUtils.initMarkCollector(this, rtveMenuItemView.getOption().getTitulo(), null, false);
                        }
                        CustomTabsUtils.launchCustomTabItem(this, rtveMenuItemView.getOption().getFeed());
                    }
                    break;
                case "scraperSeccionPodcasts":
                    ScraperSoloScreen_.intent(MainScreen.this).mOption(rtveMenuItemView.getOption()).start();
                    break;
                case "busquedaTematica":
                    ThematicSearchScreen_.intent(MainScreen.this)
                            .mTitle(rtveMenuItemView.getOption() != null && rtveMenuItemView.getOption().getTitulo() != null ? rtveMenuItemView.getOption().getTitulo() : "")
                            .start();
                    break;
                case "ahora":
                    NowInLiveScreen_.intent(MainScreen.this)
                            .mTitle(rtveMenuItemView.getOption() != null && rtveMenuItemView.getOption().getTitulo() != null ? rtveMenuItemView.getOption().getTitulo() : "")
                            .start();
                    break;
                case "seguirviendo":
                    KeepWatchingScreen_.intent(MainScreen.this).mOption(rtveMenuItemView.getOption()).start();
                    break;
                case "feed":
                    ScraperFeedScreen_.intent(MainScreen.this).mOption(rtveMenuItemView.getOption()).start();
                    break;
                case "parrilla":
                    ScheduleScreen_.intent(MainScreen.this)
                            .mTitle(rtveMenuItemView.getOption() != null && rtveMenuItemView.getOption().getTitulo() != null ? rtveMenuItemView.getOption().getTitulo() : "")
                            .start();
                    break;
                case "configuracion":
                    ConfigurationScreen_.intent(this)
                            .mTitle(rtveMenuItemView.getOption() != null && rtveMenuItemView.getOption().getTitulo() != null ? rtveMenuItemView.getOption().getTitulo() : "")
                            .start();
                    break;
                case "favoritos":
                    FavoritesScreen_.intent(this)
                            .mTitle(rtveMenuItemView.getOption() != null && rtveMenuItemView.getOption().getTitulo() != null ? rtveMenuItemView.getOption().getTitulo() : "")
                            .start();
                    break;
                case "territoriales":
                    TerritorialEmissionScreen_.intent(this)
                            .mTitle(rtveMenuItemView.getOption() != null && rtveMenuItemView.getOption().getTitulo() != null ? rtveMenuItemView.getOption().getTitulo() : "")
                            .start();
                    break;
                case "programasAZ":
                    AZProgramsScreen_.intent(this)
                            .mTitle(rtveMenuItemView.getOption() != null && rtveMenuItemView.getOption().getTitulo() != null ? rtveMenuItemView.getOption().getTitulo() : "")
                            .start();
                    break;
                case "acercade":
                    InfoScreen_.intent(this)
                            .mTitle(rtveMenuItemView.getOption() != null && rtveMenuItemView.getOption().getTitulo() != null ? rtveMenuItemView.getOption().getTitulo() : "")
                            .start();
                    break;
                case "htmlinApp":
                    HtmlInAppScreen_.intent(MainScreen.this).mOption(rtveMenuItemView.getOption()).start();
                    break;
            }
        }
    }

    @Override
    public void onLiveClick(Directo directo) {

    }

    /**
     * Opens the program detail only for items with an id; otherwise it shows an error alert.
     */
    @Override
    public void onApiProgramClick(ApiItem item) {
        if (item != null && item.getId() != null) {
            ProgramDetailScreen_
                    .intent(this)
                    .mProgram(item)
                    .mDetailTitle(item.getShortTitle())
                    .start();
        } else {
            AlertDialogHelper.showGeneralAlertDialog(this, R.string.program_without_id_error);
        }
    }

    /**
     * Launches the video with an empty related list, so only this video is passed to the player.
     */
    @Override
    public void onApiVideoClick(ApiItem item) {
        MultimediaLauncherUtils.launchVodVideo(this, item, new ArrayList<>(), false);
    }

    /**
     * Fake items open their title URL in a custom tab. Real items are routed by content type:
     * video, audio, programa (nothing happens) and noticia, with any other type, null included,
     * falling through to the news detail.
     */
    @Override
    public void onRtveJsonItemClick(ApiItem apiItem, List<ApiItem> relacionados) {
        if (apiItem.isFake()) {
            if (InternetUtils.checkInternet(this, true)) {
                CustomTabsUtils.launchCustomTabItem(this, apiItem.getTitleUrl());
            }
        } else {
            String contentType = apiItem.getContentType() != null ? apiItem.getContentType() : "";
            switch (contentType) {
                case "video":
                    if (InternetUtils.checkInternet(this, true))
                        onApiVideoClick(apiItem);
                    break;
                case "audio":
                    // Only audio entries from the related list are passed on. For example, related
                    // [audio A, video B, audio C] becomes [A, C], and entries with no content type
                    // are dropped.
                    if (InternetUtils.checkInternet(this)) {
                        //Hay que pasarle unicamente los relacionados que sean audio
                        List<ApiItem> mAudioList = new ArrayList<>();
                        if (relacionados != null) {
                            for (ApiItem i : relacionados) {
                                if (i.getContentType() != null) {
                                    if (i.getContentType().equalsIgnoreCase("audio")) {
                                        mAudioList.add(i);
                                    }
                                }
                            }
                        }
                        ZtnerUtils.getInstance(this, this).resolveAudioUrl(this, apiItem, mAudioList, false);
                    } else {
                        // Without a connection, a podcast present both as a file and in the
                        // database is played from its local path; otherwise an internet error
                        // dialog is shown.
                        if (PodcastUtils.existPodcastDownloadedFileAndDatabase(this, apiItem.getId())) {
                            PodcastDownloaded podcastDownloadedSelected = PodcastUtils.getPodcastDastabaseItem(apiItem.getId());
                            if (podcastDownloadedSelected != null) {
                                String downloadedFilePath = PodcastUtils.getPodcastDownloadedFilePath(MainScreen.this, podcastDownloadedSelected.getItemId());
                                playPodcastDownloaded(podcastDownloadedSelected, downloadedFilePath, null);
                            }
                        } else {
                            new MaterialDialog.Builder(MainScreen.this)
                                    .title(R.string.alert)
                                    .cancelable(false)
                                    .content(R.string.error_internet)
                                    .positiveText(R.string.accept)
                                    .show();
                        }
                    }
                    break;
                case "programa":
                    break;
                case "noticia":
                    if (InternetUtils.checkInternet(this)) {
                        NewsDetailScreen_.IntentBuilder_ builder = NewsDetailScreen_.intent(MainScreen.this);
                        builder.mItem(apiItem);
                        // On tablets the related list is stored in RelatedNewsSingleton before the
                        // detail screen starts, so that screen can read it.
                        if (DeviceUtils.isTablet(this)) {
                            RelatedNewsSingleton.setRaletadNews(relacionados);
                        }
                        builder.start();
                    }
                    break;
                default:
                    if (InternetUtils.checkInternet(this, true)) {
                        NewsDetailScreen_.IntentBuilder_ builder = NewsDetailScreen_.intent(MainScreen.this);
                        builder.mItem(apiItem);
                        if (DeviceUtils.isTablet(this)) {
                            RelatedNewsSingleton.setRaletadNews(relacionados);
                        }
                        builder.start();
                    }
                    break;

            }
        }
    }

    /**
     * Behaves like the fake and news branches of onRtveJsonItemClick, but checks the connection
     * first for both cases.
     */
    @Override
    public void onScraperItemClick(ApiItem item, List<ApiItem> relacionados) {
        if (InternetUtils.checkInternet(this, true)) {
            if (item.isFake()) {
                CustomTabsUtils.launchCustomTabItem(this, item.getTitleUrl());
            } else {
                NewsDetailScreen_.IntentBuilder_ builder = NewsDetailScreen_.intent(MainScreen.this);
                builder.mItem(item);
                if (DeviceUtils.isTablet(this)) {
                    RelatedNewsSingleton.setRaletadNews(relacionados);
                }
                builder.start();
            }
        }
    }

    /**
     * Runs on a background thread to look up the Apartado whose title matches the tapped section;
     * nothing opens when the section has no Apartados or no title matches.
     */
    @Override
    @Background
    public void onScraperSectionClick(Section section, SeccionesPortada mScrapperSeccion) {
        if (mScrapperSeccion != null && section != null && mScrapperSeccion.tieneApartados()) {
            Apartado newApartado = mScrapperSeccion.obtenerApartado(section.getTitle());
            if (newApartado != null) {
                startResultView(newApartado);
            }
        }

    }

    /**
     * Moved to the UI thread because onScraperSectionClick runs in the background and the screen
     * must be started from the main thread.
     */
    @UiThread
    public void startResultView(Apartado newApartado) {
        SearchResultScreen_.intent(MainScreen.this)
                .mApartado(newApartado)
                .mResultType(1)
                .start();
    }

    /**
     * Opens the profile update screen set in Spanish. When it closes, the account is fetched again
     * and the display name and photo URL are saved for the menu header.
     */
    @Click(R.id.profile_my_profile)
    public void clickMyProfile() {
        if (InternetUtils.checkInternet(this, true)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("lang", "es");
            Gigya.getInstance().showScreenSet("RTVE-ProfileUpdate", false, params, new GigyaPluginCallback() {
                @Override
                public void onHide(@NonNull GigyaPluginEvent event, String source) {
                    // Update user session data.
                    Gigya.getInstance().getAccount(true, new GigyaCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            if (obj instanceof GigyaAccount) {
                                GigyaAccount account = (GigyaAccount) obj;
                                Profile profile = account.getProfile();

                                if (profile != null) {
                                    // Name fallback order is nickname, username, first name, full
                                    // name, then a default string; for example, with no nickname
                                    // and username "ana" the stored name is "ana".
                                    String userName = getString(R.string.gigya_without_username);
                                    if (profile.getNickName() != null) {
                                        userName = profile.getNickName();
                                    } else if (profile.getUsername() != null) {
                                        userName = profile.getUsername();
                                    } else if (profile.getFirstName() != null) {
                                        userName = profile.getFirstName();
                                    } else if (profile.getName() != null) {
                                        userName = profile.getName();
                                    }
                                    String userImageProfile = profile.getPhotoURL();
                                    if (userName != null)
                                        PreferencesManager.setString("com.sytenex.radio.key_user_name", userName);
                                    if (userImageProfile != null)
                                        PreferencesManager.setString("com.sytenex.radio.key_user_profile_image", userImageProfile);

                                    // Header and menu are refreshed after the preferences are
                                    // written, so they read the new name and photo.
                                    mMenuHeaderView.refreshView();
                                    mMenuView.refreshLateralMenu();
                                }
                            }
                        }

                        @Override
                        public void onError(GigyaError error) {

                        }
                    });
                    super.onHide(event, source);
                }

                @Override
                public void onError(GigyaPluginEvent event) {
                    super.onError(event);
                }
            });
        }
    }

    /**
     * Logs out, removes the saved name and photo so the header shows the logged-out state, then
     * refreshes header and menu.
     */
    @Click(R.id.profile_logout)
    public void clickLogout() {
        Gigya.getInstance().logout();

        PreferencesManager.removeString("com.sytenex.radio.key_user_name");
        PreferencesManager.removeString("com.sytenex.radio.key_user_profile_image");

        mMenuHeaderView.refreshView();
        mMenuView.refreshLateralMenu();
        // The container is hidden only when it is visible, so the slide-out animation does not
        // play on an already hidden container.
        if (getProfileContainerVisibility()) {
            setProfileContainerVisibility(false);
        }
    }

    @Click(R.id.buscador)
    public void clickSearch(View clickedView) {
        SearchScreen_.intent(this).start();
    }

    /**
     * Sets visibility and starts the matching slide animation in one call; it does nothing when
     * the container view is absent.
     */
    public void setProfileContainerVisibility(boolean visibility) {
        if (mProfileContainer != null) {
            mProfileContainer.setVisibility(visibility ? View.VISIBLE : View.GONE);
            mProfileContainer.startAnimation(AnimationUtils.loadAnimation(this, visibility ? R.anim.slide_y_in : R.anim.slide_y_out));
        }
    }

    /**
     * Reports false both when the container is hidden and when the view is absent.
     */
    public boolean getProfileContainerVisibility() {
        if (mProfileContainer != null) {
            return mProfileContainer.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    /**
     * Needs a station with a radio id. The id is stored as an override in memory, which also makes
     * setupNowAndNextModule skip the saved territorial. The home screen is then rebuilt without
     * starting playback, the logo updated and the selector closed.
     */
    @Override
    public void onEmisoraSelected(Emisora emisoraSelected) {
        if (emisoraSelected != null && emisoraSelected.getRadio() != null && emisoraSelected.getRadio().getRadioID() != null) {
            MemoryStorage.setOverrideRadioSelectedId(emisoraSelected.getRadio().getRadioID());
            setupPortadaContent(true, true);
            initToolbar();
            mRadioSelectorView.hide();
        }
    }


    /**
     * Waits for Firebase to produce an instance id and then subscribes to the notification topic.
     * The listener is registered with this activity, so the Tasks API drops it when the activity
     * stops.
     */
    @Background
    public void subscribeFirebaseRneTopic() {
        FirebaseInstanceId.getInstance().
                getInstanceId()
                .addOnSuccessListener(this, instanceIdResult -> {
                    NotificationsUtil.subscribeToTopic("AlertaRadioNacionalAndroid");
                });
    }

    /**
     * Read and reset by the next onResume, which then reloads the home content.
     */
    public void setDoChangePortadaFromConfig(boolean doChangePortadaFromConfig) {
        this.doChangePortadaFromConfig = doChangePortadaFromConfig;
    }

    /**
     * Called on every resume while user tracking is on. With a non-null stats map for "Home", it
     * starts MarkCollector; on success it restarts the first "View Heartbeat" tag with periodicity
     * 30000 and records the first "View" tag with the same stats.
     */
    private void doMarkCollectorActions() {

        final HashMap<String, Object> markCollectorScreenStats = MarkCollectorUtils.getMarkCollectorScreenStats(this, "Home", null);
        if (markCollectorScreenStats != null) {

            //region INITIALIZE MARKCOLLECTOR
            MarkCollector.init("YOUR_MARKCOLLECTOR_INSTALLATION_ID",
                    getApplicationContext().getPackageName(), "Home",
                    markCollectorScreenStats, true, true, this, new ActiveTagAsyncTask.OnEventListener() {
                        @Override
                        public void onSuccess(List<ActiveTag> activeTagList) {
                            ActiveTag viewHeartbeat = null;
                            ActiveTag view = null;

                            if (activeTagList != null) {

                                int i = 0;
                                // Stops at the first tag whose event name is "View Heartbeat";
                                // later tags with the same name are ignored.
                                while (i < activeTagList.size() && viewHeartbeat == null){
                                    if (activeTagList.get(i).getEvent().getEventName().equals("View Heartbeat"))
                                        viewHeartbeat = activeTagList.get(i);
                                    i++;
                                }

                                if (viewHeartbeat != null) {
                                    // The tag is stopped before its periodicity changes and then
                                    // started again, so the timer runs with the new value.
                                    MarkCollector.eventController.stopTimedActiveTag(viewHeartbeat);
                                    viewHeartbeat.getEvent().setPeriodicity(30000);
                                    MarkCollector.eventController.startTimedActiveTag(viewHeartbeat);
                                }

                                int j = 0;
                                // A separate scan for the first "View" tag; a list without one
                                // records no view event.
                                while (j < activeTagList.size() && view == null){
                                    if (activeTagList.get(j).getEvent().getEventName().equals("View"))
                                        view = activeTagList.get(j);
                                    j++;
                                }

                                if (view != null)
                                    MarkCollector.eventController.recordActiveTagEvent(view, markCollectorScreenStats, new MarkAsyncTask.OnMarkListener() {
                                        @Override
                                        public void onSuccess(String response) {

                                        }

                                        @Override
                                        public void onFailure(Exception e) {

                                        }
                                    });

                            }

                        }

                        @Override
                        public void onFailure(Exception e) {

                        }
                    });
            //endregion INITIALIZE MARKCOLLECTOR


        }
    }

}
