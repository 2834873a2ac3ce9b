/*
 * Shows one program: a featured item at the top (header image, titles, HTML description, play
 * button) and a horizontal, paged list of the program's items, grouped into seasons when the
 * program has them. Started with a program (PROGRAMA view) or with a single media item (MULTIMEDIA
 * view); in the latter the program is fetched first through GetProgramInfoTask. The inner
 * GetProgramVideosTask loads seasons and pages in the background, walking pages until it reaches
 * the saved keep-watching item, and reports through a listener built in requestProgramSeasons that
 * picks the featured item and fills the adapter. Paging state is shared through mCurrentPage and
 * isLoading, and the favorite, share, web, search and navigation buttons act on mProgram and
 * mFeaturedItem.
 */
package com.sytenex.radio.Screen;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.transition.TransitionManager;

import com.bumptech.glide.Glide;
import com.sytenex.radio.Adapter.SeasonVideosAdapter;
import com.sytenex.radio.Database.Tables.KeepWatching;
import com.sytenex.radio.Interfaces.IOnDetailsVideosReceivedListener;
import com.sytenex.radio.Interfaces.IOnProgramInfoReceivedListener;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.Enums.MediaType;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.Page;
import com.sytenex.radio.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio.ParseObjects.RtveJson.Season;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio.Singleton.KeepWatchingReferences;
import com.sytenex.radio.Singleton.PodcastDownloader;
import com.sytenex.radio.Tasks.GetProgramInfoTask;
import com.sytenex.radio.Utils.AgeRangeUtils;
import com.sytenex.radio.Utils.AlertDialogHelper;
import com.sytenex.radio.Utils.ArrayUtils;
import com.sytenex.radio.Utils.CustomTabsUtils;
import com.sytenex.radio.Utils.FavoritesHelper;
import com.sytenex.radio.Utils.ImageUtils;
import com.sytenex.radio.Utils.InternetUtils;
import com.sytenex.radio.Utils.KeepWatchingUtils;
import com.sytenex.radio.Utils.MarkCollectorUtils;
import com.sytenex.radio.Utils.MultimediaLauncherUtils;
import com.sytenex.radio.Utils.StatsManagerUtils;
import com.sytenex.radio.Utils.StringUtils;
import com.sytenex.radio.Widgets.SeasonSelectorView;
import com.thekhaeng.recyclerviewmargin.LayoutMarginDecoration;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

/**
 * Implements the adapter's item listener, so tapping a card either makes that item the featured
 * one or also starts playing it.
 */
@EActivity(R.layout.program_detail_screen)
public class ProgramDetailScreen extends MediaScreen implements SeasonVideosAdapter.IOnVideoItemSelectedListener {

    /**
     * Program given by the launcher; in the MULTIMEDIA view it is replaced by the result of
     * GetProgramInfoTask, and onNewIntent compares its id with the new intent's program to decide
     * whether to reuse this screen.
     */
    @Extra("com.sytenex.radio.program_extra_key")
    public ApiItem mProgram;

    /**
     * Item shown in the header and played by the play button. When it arrives as an extra the
     * screen starts in the MULTIMEDIA view; otherwise it is chosen later from the keep-watching
     * item or the first loaded item.
     */
    @Extra("com.sytenex.radio.audio_notification_item")
    public ApiItem mFeaturedItem;

    @Extra
    public String mDetailTitle;

    /**
     * Set by setViewType from whether mFeaturedItem was passed; it picks the loading path in
     * initData and how onVideosReceived and onError react.
     */
    @TIPO_VISTA
    public int mViewType;

    @ViewById(R.id.details_fav_button)
    public ImageView mImgFav;

    @ViewById(R.id.img_details_share)
    public ImageView mImgShare;

    @ViewById(R.id.img_details_header)
    public ImageView mImgHeader;

    @ViewById(R.id.img_details_player_play_button)
    public ImageView mPlayButton;

    @ViewById(R.id.rv_details_season_videos)
    public RecyclerView mRvVideos;

    @ViewById(R.id.details_program_title)
    public TextView mTvProgramTitle;

    @ViewById(R.id.details_content_title)
    public TextView mTvFeaturedContentTitle;

    @ViewById(R.id.tv_details_program_description)
    public TextView mTvDescription;

    @ViewById(R.id.img_details_dropdown)
    public ImageView mDropdownImage;

    @ViewById(R.id.v_details_dropdown)
    public View mDropdownView;

    @ViewById(R.id.details_age_button)
    public ImageView mImgAgeRate;

    @ViewById(R.id.img_details_web)
    public View mButtonWeb;

    @ViewById(R.id.details_progress)
    public ProgressBar mProgress;

    @ViewById(R.id.tv_details_season_selector)
    public TextView mTvSeason;

    @ViewById(R.id.scroll_details)
    public ScrollView mScrollView;

    @ViewById(R.id.details_program_description_scroll)
    public NestedScrollView mTextScroll;

    @ViewById(R.id.v_details_dropdown_gradient)
    public View mTextGradient;

    @ViewById(R.id.detail_season_selector)
    public SeasonSelectorView mSeasonSelectorView;

    @ViewById(R.id.details_constraint_layout)
    public ConstraintLayout mConstraintLayout;

    /**
     * Hidden together by hideSeasonViews when the program has no items to list.
     */
    @ViewsById({R.id.rv_details_season_videos, R.id.v_details_dropdown_divider})
    public List<View> mSeasonViews;

    /**
     * Shown or hidden together by showHideSeasonSelectorViews depending on whether the program has
     * seasons.
     */
    @ViewsById({R.id.detail_season_selector_background, R.id.detail_season_selector_indicator, R.id.tv_details_season_selector, R.id.detail_season_selector_arrow})
    public List<View> mSeasonSelectorViews;

    /**
     * Season list from the last onSeasonsReceived; the season selector does nothing while this is
     * null or empty.
     */
    private ArrayList<Season> mSeasons;
    /**
     * Season whose items are listed. While null, GetProgramVideosTask goes through
     * getProgramSeasons instead of loading a season's page directly.
     */
    private Season mCurrentSeason;
    private SeasonVideosAdapter mSeasonVideosAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * Index of the keep-watching item in the loaded list, set by the background task. A value
     * above zero makes initSeasonData reattach the adapter and scroll there, after which it is
     * reset to 0.
     */
    private int itemFoundListPosition = 0;
    private @MediaType int mMediaType = 1;
    /**
     * Paging state shared by the UI and the background task: number 0 means nothing loaded yet,
     * each fetch asks for number + 1, and hasMorePages gates the infinite scroll. refreshSeason
     * replaces it with a new Page to start over.
     */
    private Page mCurrentPage = new Page();
    /**
     * Item last played in this program, fetched in initData. It is used once: the first callback
     * that picks a featured item takes it and sets this back to null.
     */
    private ApiItem mKeepWatchingItem;
    /**
     * Items backing the adapter; getPlaylist builds the play queue from it and setKeepWatching
     * looks up the featured item's row in it.
     */
    private List<ApiItem> mPlayList;

    private boolean mIsFavorite = false;
    private boolean mIsDescriptionCollapsed = true;
    /**
     * Set by refreshSeason so the next onSeasonVideosReceived builds a new adapter and picks a new
     * featured item; every outcome of that request clears it again.
     */
    private boolean refreshVideoData = false;
    /**
     * Number of rows before the end at which the next page is requested. With 20 items loaded, a
     * last visible position of 15 triggers a load because 20 <= 15 + 5.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * Prevents overlapping page requests: set when a scroll-triggered load starts, cleared by
     * onPageUpdate on a returned page or by onError.
     */
    private boolean isLoading;
    /**
     * Lets initVideoData skip the screen-view stats when onProgramInfoReceived or onResume has
     * already sent them.
     */
    private boolean areScreenStatsSent = false;
    /**
     * Stop flag for the page-walking loops in GetProgramVideosTask. It becomes true once the
     * keep-watching item is found, a page comes back empty, or there is no saved record, and
     * nothing in this class sets it back to false, so only the first load walks pages.
     */
    private boolean foundKeepWatching;

    /**
     * Runs once the views are bound. setViewType must come first because initData switches on
     * mViewType; initView prepares the list before any data arrives; the cast button is looked up
     * before setupCasty uses it.
     */
    @AfterViews
    public void afterViews() {
        setViewType();
        initView();
        initData();
        mMediaRouteButton = findViewById(R.id.castButton);
        setupCasty();
    }

    /**
     * Handles a relaunch while this activity is reused. For the same program id only a new
     * featured item, if given, is applied and the header refreshed, keeping the loaded list; for
     * another program the screen is closed and the intent started again so all state is rebuilt.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            if (extras.containsKey("com.sytenex.radio.program_extra_key")) {
                ApiItem programNew = (ApiItem) extras.get("com.sytenex.radio.program_extra_key");
                if (programNew.getId().equals(mProgram.getId())) {//Si es del mismo programa
                    //Solo actualizamos el audio item
                    if (extras.containsKey("com.sytenex.radio.audio_notification_item")) {
                        mFeaturedItem = (ApiItem) extras.get("com.sytenex.radio.audio_notification_item");
                        initVideoData();
                    }
                } else {//sino todo en nuevo
                    // finish comes before startActivity so this instance leaves the stack and a
                    // fresh one receives the new extras.
                    finish();
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * A featured item extra means the screen was opened for one specific audio or video, whose
     * program still has to be fetched; otherwise the program itself was passed.
     */
    private void setViewType() {
        if (mFeaturedItem != null) {
            mViewType = TIPO_VISTA.MULTIMEDIA;
        } else {
            mViewType = TIPO_VISTA.PROGRAMA;
        }
    }

    /**
     * Runs on a background thread because the keep-watching lookup and Calls.getAudioItem block.
     * In the program view the saved item is resolved before the list is requested so the list
     * callbacks can feature it; a missing program shows the error dialog, whose button leaves the
     * screen. In the multimedia view the header is filled at once from the passed item while the
     * program info loads.
     */
    @Background
    public void initData() {
        switch (mViewType) {
            case TIPO_VISTA.PROGRAMA:
                showIndeterminateProgressDialog(true);
                if (mProgram != null) {
                    KeepWatching keepWatchingProgram = KeepWatchingUtils.getLastKeepWatchingByProgramId(mProgram.getId());
                    if (keepWatchingProgram != null) {
                        // Only stored here; onVideosReceived, onSeasonVideosReceived or
                        // onSeasonsReceived later move it into mFeaturedItem.
                        mKeepWatchingItem = Calls.getAudioItem(keepWatchingProgram.getItemId());
                    }
                    requestProgramSeasons(mProgram);
                } else {
                    showErrorDialog();
                }
                break;
            case TIPO_VISTA.MULTIMEDIA:
                initVideoData();
                requestProgramInfo(mFeaturedItem);
                break;
        }
    }


    /**
     * Only the horizontal layout manager and item margins are prepared; the adapter and layout
     * manager are attached in initSeasonData once the first page arrives.
     */
    private void initView() {
        mLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);

        int mItemMargin = (int) getResources().getDimension(R.dimen.season_items_margin);
        LayoutMarginDecoration layoutMarginDecoration = new LayoutMarginDecoration(1, mItemMargin);
        layoutMarginDecoration.setPadding(mRvVideos, 0, 0, mItemMargin, mItemMargin);

        mRvVideos.addItemDecoration(layoutMarginDecoration);
    }

    /**
     * Fetches the full program for the featured item. On success it replaces mProgram, shows the
     * age badge and web button, starts the list load and sends screen stats when the program has a
     * name, marking them sent so initVideoData does not repeat them. On failure the error dialog
     * closes the screen.
     */
    private void requestProgramInfo(ApiItem program) {
        IOnProgramInfoReceivedListener listener = new IOnProgramInfoReceivedListener() {

            @Override
            public void onPreExectue() {
                showIndeterminateProgressDialog(true);
            }

            @Override
            public void onProgramInfoReceived(ApiItem program) {
                mProgram = program;

                initProgramData();
                requestProgramSeasons(program);
                showIndeterminateProgressDialog(false);

                if (mProgram != null && mProgram.getName() != null) {
                    areScreenStatsSent = true;
                    StatsManagerUtils.sendScreenView(ProgramDetailScreen.this, mProgram.getShortTitle(), mFeaturedItem);
                    MarkCollectorUtils.initMarkCollector(ProgramDetailScreen.this, mProgram.getShortTitle(), mFeaturedItem, false);
                }
            }

            @Override
            public void onError() {
                showIndeterminateProgressDialog(false);
                showErrorDialog();
            }
        };

        GetProgramInfoTask getProgramInfoTask = new GetProgramInfoTask(program, listener);
        getProgramInfoTask.execute();
    }

    /**
     * Builds the listener for one GetProgramVideosTask run and executes it. The same method serves
     * the first load, each further page from the scroll listener and a season change from
     * refreshSeason; which callbacks fire is decided in onPostExecute from mCurrentSeason and what
     * the task found.
     */
    private void requestProgramSeasons(ApiItem program) {
        IOnDetailsVideosReceivedListener listener = new IOnDetailsVideosReceivedListener() {
            // Receives the items of a program without seasons. On the first page, or while nothing
            // is featured yet, the featured item becomes the saved keep-watching item if there is
            // one, else the first item; later pages only extend the list.
            @Override
            public void onVideosReceived(List<ApiItem> videos) {
                switch (mViewType) {
                    case TIPO_VISTA.PROGRAMA:
                        if (mCurrentPage.getNumber() == 1 || mFeaturedItem == null) {
                            if (mKeepWatchingItem != null) {
                                mFeaturedItem = mKeepWatchingItem;
                                mKeepWatchingItem = null;
                            } else {
                                // The list is non-empty here, as onPostExecute only calls this
                                // when programVideos has items.
                                mFeaturedItem = videos.get(0);
                            }

                            initVideoData();
                            initProgramData();
                        }
                        initSeasonData(mCurrentSeason, videos);
                        break;
                    case TIPO_VISTA.MULTIMEDIA:
                        // In the multimedia view the featured item came with the intent, so only
                        // the list is filled.
                        initSeasonData(null, videos);
                        break;
                }

                showIndeterminateProgressDialog(false);
            }

            @Override
            public void onSeasonVideosReceived(Season season, List<ApiItem> videos) {
                if (refreshVideoData) mSeasonVideosAdapter = null;

                // Items are stored on the season only when it has none yet, so a later page does
                // not replace the list already kept there.
                if (!season.hasVideos()) {
                    season.setVideos(videos);
                }
                initSeasonData(season, videos);
                if (refreshVideoData && videos != null) {
                    refreshVideoData = false;

                    if (mKeepWatchingItem != null) {
                        mFeaturedItem = mKeepWatchingItem;
                        mKeepWatchingItem = null;
                    } else {
                        mFeaturedItem = videos.get(0);
                    }

                    mPlayList = videos;
                    initVideoData();
                }
                showIndeterminateProgressDialog(false);
            }

            @Override
            public void onSeasonsReceived(List<Season> seasonList, int pos) {
                mSeasons = (ArrayList<Season>) seasonList;
                mCurrentSeason = seasonList.get(pos);

                initProgramData();

                if (mCurrentSeason != null) {
                    showHideSeasonSelectorViews(true);

                    if (mViewType != TIPO_VISTA.MULTIMEDIA) {
                        if (mCurrentSeason.hasVideos()) {
                            if (mKeepWatchingItem != null) {
                                mFeaturedItem = mKeepWatchingItem;
                                mKeepWatchingItem = null;
                            } else {
                                mFeaturedItem = mCurrentSeason.getVideos().get(0);
                            }
                        }

                        initVideoData();
                    }
                }

                showIndeterminateProgressDialog(false);
            }

            @Override
            public void onNoVideosReceived() {
                hideSeasonViews();
                refreshVideoData = false;
                showIndeterminateProgressDialog(false);
            }

            @Override
            public void onNoSeasonsReceived() {
                showHideSeasonSelectorViews(false);
                refreshVideoData = false;
                showIndeterminateProgressDialog(false);
            }

            @Override
            public void onError() {
                showIndeterminateProgressDialog(false);
                if (mViewType == TIPO_VISTA.PROGRAMA) {
                    showErrorDialog();
                }
                refreshVideoData = false;
                isLoading = false;
            }

            @Override
            public void onPageUpdate(Page page) {
                if (mSeasonVideosAdapter != null) {
                    mSeasonVideosAdapter.setLoadMore(false);
                }
                if (page != null) {
                    mCurrentPage = page;
                    isLoading = false;
                } else {
                    isLoading = true;
                }
            }
        };

        // The task reads and updates this activity's mProgram, mCurrentPage and keep-watching
        // fields directly; the season passed decides whether seasons or a season's next page are
        // loaded.
        GetProgramVideosTask getProgramVideosTask = new GetProgramVideosTask(program, mCurrentSeason, listener);
        getProgramVideosTask.execute();
    }

    @UiThread
    public void initVideoData() {

        try {
            String mProgramTitle = "";

            if (mFeaturedItem.getProgramInfo() != null && mFeaturedItem.getProgramInfo().getTitle() != null) {
                mProgramTitle = mFeaturedItem.getProgramInfo().getTitle();
            }
            mTvProgramTitle.setText(mProgramTitle == null ? "" : mProgramTitle);

            String mTitle = mFeaturedItem.getTitle() != null ? mFeaturedItem.getTitle() : "";
            mTvFeaturedContentTitle.setText(mTitle);

            mTvDescription.setMovementMethod(LinkMovementMethod.getInstance());
            mTvDescription.setText(Html.fromHtml(mFeaturedItem.getDescription()));

            RNEGlide.with(this)
                    .load((mFeaturedItem.getMediaType() == 1) ? R.drawable.btn_play_audio : R.drawable.btn_play)
                    .into(mPlayButton);

            // Redraws the featured item's row in the list so its keep-watching state matches the
            // new selection.
            setKeepWatching();

            // Posted to the header view so the image URL is built from its laid-out width and
            // height.
            mImgHeader.post(() -> {
                if (mImgHeader != null) {
                    String mImgUrl;
                    // Only the content type "video" uses the video image resizer; every other type
                    // uses the audio one.
                    if ("video".equals(mFeaturedItem.getItemContentType())) {
                        mImgUrl = ImageUtils.getVideoImageUrlResizer(mFeaturedItem.getId(), mImgHeader.getWidth(), mImgHeader.getHeight());
                    } else {
                        mImgUrl = ImageUtils.getAudioImageUrlResizer(mFeaturedItem.getId(), mImgHeader.getWidth(), mImgHeader.getHeight());
                    }

                    RNEGlide.with(this)
                            .load(mImgUrl)
                            .centerCrop()
                            .into(mImgHeader);
                }
            });
        }catch (Exception e){
            Log.d("adasdasd",e.getMessage());
        }

        // Sent from here only if no earlier path has sent them for this screen.
        if (!areScreenStatsSent && mProgram != null && mProgram.getName() != null) {
            areScreenStatsSent = true;
            StatsManagerUtils.sendScreenView(ProgramDetailScreen.this, mProgram.getShortTitle(), mFeaturedItem);
            MarkCollectorUtils.initMarkCollector(ProgramDetailScreen.this, mProgram.getShortTitle(), mFeaturedItem, false);
        }
    }

    /**
     * Shows program-level controls. The age badge is hidden when AgeRangeUtils returns -1 for the
     * program's age range uid, otherwise loaded with the range text as its content description;
     * the web button is visible only when the program has a web link. The badge work is posted to
     * the image view's queue.
     */
    public void initProgramData() {
        mImgAgeRate.post(() -> {
            int ageRange = AgeRangeUtils.getImageRageByUid(mProgram.getAgeRangeUid());

            if (ageRange == -1) {
                mImgAgeRate.setVisibility(View.GONE);
                mImgAgeRate.setContentDescription("");
            } else {
                mImgAgeRate.setVisibility(View.VISIBLE);
                Glide.with(ProgramDetailScreen.this)
                        .load(ageRange)
                        .into(mImgAgeRate);
                mImgAgeRate.setContentDescription(mProgram.getAgeRange() != null ? mProgram.getAgeRange() : "");
            }
        });

        if (mProgram.getWebRtve() != null) {
            mButtonWeb.setVisibility(View.VISIBLE);
        } else {
            mButtonWeb.setVisibility(View.GONE);
        }
    }

    /**
     * Disables the favorite button while the user's favorites load, then marks the program a
     * favorite if any entry has the same id. On error the icon shows not-favorite, since the flag
     * was reset at the start; when not logged in the button is only re-enabled and the icon left
     * as it was.
     */
    public void setFavoriteState() {
        mIsFavorite = false;
        setFavIconEnabled(false);

        FavoritesHelper.getFavorites(this, new FavoritesHelper.IFavoritesListener() {
            @Override
            public void onSuccess(ArrayList<ApiItem> favoriteList) {
                if (favoriteList != null) {
                    for (ApiItem item : favoriteList) {
                        if (mProgram != null && mProgram.getId() != null && item.getId() != null && item.getId().equals(mProgram.getId())) {
                            mIsFavorite = true;
                        }
                    }
                }

                setFavIconEnabled(true);
                setFavIcon(mIsFavorite);
            }

            @Override
            public void onError() {
                setFavIconEnabled(true);
                setFavIcon(mIsFavorite);
            }

            @Override
            public void onNotLoggedIn() {
                try {
                    setFavIconEnabled(true);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Finds the featured item's row by equality in mPlayList and redraws it. Does nothing before
     * the adapter exists or when the item is not in the list.
     */
    private void setKeepWatching() {
        if (mSeasonVideosAdapter != null) {
            int position = mPlayList.indexOf(mFeaturedItem);
            if (position != -1) {
                mSeasonVideosAdapter.notifyItemChanged(position);
            }
        }
    }


    /**
     * Puts a page of items into the list. The first call creates the adapter with these items as
     * mPlayList. On page 1, or when the keep-watching item was found further down, the adapter and
     * layout manager are attached with a scroll listener; any other page is appended to the
     * existing adapter.
     */
    @UiThread
    public void initSeasonData(Season season, List<ApiItem> videos) {
        // Task results can arrive after the user has left; views are not touched then.
        if (isFinishing()) {
            return;
        }
        if (season != null && season.getLongTitle() != null) {
            mTvSeason.setText(season.getLongTitle());
        }


        // Change animations are off, so notifyItemChanged from setKeepWatching redraws a row in
        // place without a cross-fade.
        if (mSeasonVideosAdapter == null) {
            mPlayList = videos;
            mSeasonVideosAdapter = new SeasonVideosAdapter(this, mProgram, videos, this);
            SimpleItemAnimator animator = (SimpleItemAnimator) mRvVideos.getItemAnimator();
            animator.setSupportsChangeAnimations(false);
        }


        // After the first page arrives mCurrentPage has number 1, so pages 2, 3 and so on take the
        // append branch below.
        if (mCurrentPage.getNumber() == 1 || itemFoundListPosition > 0) {
            mRvVideos.setAdapter(mSeasonVideosAdapter);
            mRvVideos.setLayoutManager(mLayoutManager);

            mRvVideos.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = mLayoutManager.getItemCount();
                    lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    // Requests the next page when no load runs, the last visible row is within
                    // visibleThreshold of the end and the page reports more pages. With 10 items
                    // and row 6 visible, 10 <= 6 + 5, so page 2 of mCurrentSeason is requested.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (mCurrentPage.getNumber() > 0 && mCurrentPage.hasMorePages()) {
                            isLoading = true;
                            if (mSeasonVideosAdapter != null) {
                                mSeasonVideosAdapter.setLoadMore(true);
                            }
                            requestProgramSeasons(mProgram);
                        }
                    }
                }
            });

            // Jumps to the keep-watching item once, then resets so later pages do not scroll back
            // there.
            if (itemFoundListPosition > 0) {
                mRvVideos.scrollToPosition(itemFoundListPosition);
                itemFoundListPosition = 0;
            }
        } else {
            if (mRvVideos != null) {
                mSeasonVideosAdapter.addItems(videos);
            }
        }
    }


    /**
     * Needs connectivity; toggles the program's favorite state according to the last known
     * mIsFavorite.
     */
    @Click(R.id.details_fav_button)
    public void onFavClick() {
        if (InternetUtils.checkInternet(this, true)) {

            if (mIsFavorite) {
                removeFavorite();
            } else {
                addFavorite();
            }
        }
    }

    /**
     * Marks the program a favorite by passing 1 to updateFavorite. The button stays disabled until
     * a callback arrives, so a second tap cannot send another toggle meanwhile. Only success flips
     * the flag and notifies stats and the mark collector; on error the icon is redrawn from the
     * unchanged flag, and when not logged in an alert is shown.
     */
    public void addFavorite() {
        showIndeterminateProgressDialog(true);
        setFavIconEnabled(false);

        FavoritesHelper.updateFavorite(this, 1, mProgram.getId(), new FavoritesHelper.IUpdateFavoriteListener() {
            @Override
            public void onSuccess() {
                mIsFavorite = true;
                showIndeterminateProgressDialog(false);
                setFavIconEnabled(true);
                setFavIcon(mIsFavorite);
                StatsManagerUtils.sendRFStats(ProgramDetailScreen.this, "favorito", mProgram);
                MarkCollectorUtils.initMarkCollector(ProgramDetailScreen.this, "favorito", mFeaturedItem, false);
            }

            @Override
            public void onError() {
                showIndeterminateProgressDialog(false);
                setFavIconEnabled(true);
                setFavIcon(mIsFavorite);
            }

            @Override
            public void onNotLoggedIn() {
                try {
                    showIndeterminateProgressDialog(false);
                    setFavIconEnabled(true);
                    AlertDialogHelper.showGeneralAlertDialog(ProgramDetailScreen.this, R.string.not_logged_in);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Counterpart of addFavorite: passes 0, clears the flag on success and sends no stats.
     */
    public void removeFavorite() {
        showIndeterminateProgressDialog(true);
        setFavIconEnabled(false);

        FavoritesHelper.updateFavorite(this, 0, mProgram.getId(), new FavoritesHelper.IUpdateFavoriteListener() {
            @Override
            public void onSuccess() {
                mIsFavorite = false;
                showIndeterminateProgressDialog(false);
                setFavIconEnabled(true);
                setFavIcon(mIsFavorite);
            }

            @Override
            public void onError() {
                showIndeterminateProgressDialog(false);
                setFavIconEnabled(true);
                setFavIcon(mIsFavorite);
            }

            @Override
            public void onNotLoggedIn() {
                try {
                    showIndeterminateProgressDialog(false);
                    setFavIconEnabled(true);
                    AlertDialogHelper.showGeneralAlertDialog(ProgramDetailScreen.this, R.string.not_logged_in);
                } catch (Exception e) {

                }
            }
        });
    }

    @Click(R.id.tv_details_season_selector)
    public void onClickSeasonSelector() {
        if (!ArrayUtils.isNullOrEmpty(mSeasons)) {

            if (isTablet()) {
                mSeasonSelectorView.initList(this, mSeasons, mCurrentSeason);

            } else {
                SeasonSelectorScreen_.intent(this)
                        .selectedSeason(mCurrentSeason)
                        .program(mProgram)
                        .seasonList(mSeasons)
                        .startForResult(SeasonSelectorScreen.RESULT_REQUEST_CODE);
            }
        }
    }

    @Click(R.id.img_details_info)
    public void onInfoClick() {
        ProgramInfoScreen_.intent(this)
                .mProgram(mProgram)
                .mIsFavorite(mIsFavorite)
                .start();
    }

    @Click(R.id.details_section_button)
    public void onSectionsContentClick() {
        if (InternetUtils.checkInternet(this, true)) {
            KeepWatchingReferences.setApiItem(mFeaturedItem);
            KeepWatchingReferences.setSEASON(mCurrentSeason);

            ContentsScreen_.intent(this)
                    .program(mProgram)
                    .viewType(0)
                    .start();
        }
    }

    @Click(R.id.details_other_content_button)
    public void onOtherContentClick() {
        if (InternetUtils.checkInternet(this, true)) {
            KeepWatchingReferences.setApiItem(mFeaturedItem);
            KeepWatchingReferences.setSEASON(mCurrentSeason);
            KeepWatchingReferences.setPLAYLIST(getPlaylist());

            ContentsScreen_.intent(this)
                    .program(mProgram)
                    .viewType(1)
                    .start();
        }
    }

    @Click(R.id.img_details_news)
    public void onNewsClick() {
        if (InternetUtils.checkInternet(this, true)) {
            ContentsScreen_.intent(this)
                    .program(mProgram)
                    .viewType(3)
                    .start();
        }
    }

    @Click(R.id.img_details_web)
    public void onWebClick() {
        if (mProgram != null && mProgram.getWebRtve() != null) {
            CustomTabsUtils.launchCustomTabItem(this, mProgram.getWebRtve());
        }
    }

    @Click(R.id.img_details_share)
    public void onShareClick() {
        if (InternetUtils.checkInternet(this, true)) {
            shareItem(mFeaturedItem);
        }
    }

    @Click({R.id.img_details_player_play_button, R.id.img_details_header})
    public void onPlayClick() {
        if (InternetUtils.checkInternet(this, true) && mFeaturedItem != null) {

            // A null content type is mapped to the empty string because switching on a null String
            // throws.
            switch (mFeaturedItem.getContentType() == null ? "" : mFeaturedItem.getContentType()) {
                case "video":
                    KeepWatchingReferences.setApiItem(mFeaturedItem);
                    KeepWatchingReferences.setSEASON(mCurrentSeason);
                    KeepWatchingReferences.setPLAYLIST(getPlaylist());

                    MultimediaLauncherUtils.launchVodVideo(this, mFeaturedItem, mProgram, getPlaylist(), mCurrentSeason, true);
                    break;
                case "audio":
                    ZtnerUtils.getInstance(this, this).resolveAudioUrl(this, mFeaturedItem, getPlaylist(), false);
                    break;
            }
        }

    }

    /**
     * Builds the play queue from the featured item onward. Season items of programs still in
     * emission are requested newest first, so the copy is reversed to play forward in time: loaded
     * [E5, E4, E3] with E4 featured becomes [E3, E4, E5] and then [E4, E5]. A featured item
     * missing from the list gives an empty queue; no list at all gives null.
     */
    private ArrayList<ApiItem> getPlaylist() {
        if (mPlayList != null) {
            ArrayList<ApiItem> playlistTemp = new ArrayList<>(mPlayList);

            if (!mProgram.getOutOfEmission()) {
                Collections.reverse(playlistTemp);
            }

            int position = playlistTemp.indexOf(mFeaturedItem);

            if (position <= playlistTemp.size() && position != -1) {
                playlistTemp = new ArrayList<>(playlistTemp.subList(position, playlistTemp.size()));
            } else {
                playlistTemp.clear();
            }

            return playlistTemp;
        }

        return null;
    }

    @Override
    public void onSeasonVideoPlayClick(ApiItem video) {
        onSeasonVideoInfoClick(video);
        onPlayClick();
    }

    @Override
    public void onSeasonVideoInfoClick(ApiItem video) {
        mFeaturedItem = video;

        if (mScrollView != null) {
            mScrollView.post(() -> {
                mScrollView.smoothScrollTo(0, 0);
                collapseDescriptionWithAnimation(true);
                initVideoData();
            });
        }

        if (mTextScroll != null) {
            mTextScroll.post(() -> mTextScroll.scrollTo(0, 0));
        }
    }

    @Click(R.id.v_details_dropdown)
    public void onDropdownViewClick() {
        collapseDescriptionWithAnimation(!mIsDescriptionCollapsed);
    }

    /**
     * Switches the description between a fixed collapsed height and wrap content by cloning the
     * layout's constraints, changing only the description's height and applying them inside a
     * delayed transition so the change animates. The fade gradient appears at once when collapsing
     * and 100 ms after expanding. isTablet returns false, so this always runs.
     */
    private void collapseDescriptionWithAnimation(boolean shouldCollapse) {
        if (!isTablet()) {
            mIsDescriptionCollapsed = shouldCollapse;

            int height;
            int image;
            String contentDescription;

            if (shouldCollapse) {
                height = (int) getResources().getDimension(R.dimen.details_view_collapsed_text_height);
                image = R.drawable.down;
                contentDescription = getString(R.string.expand_button);
            } else {
                height = ConstraintSet.WRAP_CONTENT;
                image = R.drawable.up;
                contentDescription = getString(R.string.collapse_button);
            }

            mDropdownView.setContentDescription(contentDescription);
            if (mDropdownImage != null) {
                Glide.with(this)
                        .load(image)
                        .into(mDropdownImage);
                mDropdownImage.setContentDescription(contentDescription);
            }

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(mConstraintLayout);
            constraintSet.constrainHeight(R.id.tv_details_program_description, height);

            TransitionManager.beginDelayedTransition(mConstraintLayout);
            constraintSet.applyTo(mConstraintLayout);

            mTextGradient.postDelayed(() -> mTextGradient.setVisibility(shouldCollapse ? View.VISIBLE : View.INVISIBLE), shouldCollapse ? 0 : 100);
        }
    }

    private void showHideSeasonSelectorViews(boolean shouldShow) {
        int visibility = shouldShow ? View.VISIBLE : View.GONE;

        // Observable.fromIterable without a scheduler iterates the list synchronously on the
        // calling thread.
        Observable.fromIterable(mSeasonSelectorViews)
                .forEach(v -> v.setVisibility(visibility));
    }

    private void hideSeasonViews() {
        Observable.fromIterable(mSeasonViews)
                .forEach(v -> v.setVisibility(View.GONE));
    }

    /**
     * Returns false, so every isTablet check takes the phone path.
     */
    private boolean isTablet() {
        return false;
    }

    @Override
    @Click(R.id.toolbar_details_back)
    public void onBackPressed() {
        super.onBackPressed();

        if (mOpenedFromNotification) {
            SplashScreen_.intent(this).start();
        }
    }


    /**
     * Background loader behind every list request. doInBackground fetches either the season list
     * and a first season page (no season chosen) or the next page of the chosen season, walking
     * further pages until the keep-watching item turns up; onPostExecute, on the UI thread, routes
     * the outcome to the listener. It writes mCurrentPage, itemFoundListPosition and
     * foundKeepWatching of the activity directly.
     */
    public class GetProgramVideosTask extends AsyncTask<Void, Void, Void> {
        private RtveJson rtveJson;
        private IOnDetailsVideosReceivedListener mOnVideosReceivedListener;
        private List<Season> seasons;
        @Nullable
        private Season selectedSeason;
        /**
         * Index into seasons of the season to show; stays 0 unless getProgramSeasons chooses
         * another.
         */
        private int seasonIndex;
        private List<ApiItem> programVideos;


        public GetProgramVideosTask(ApiItem program, Season selectedSeason, IOnDetailsVideosReceivedListener onVideosReceivedListener) {
            this.selectedSeason = selectedSeason;
            this.mOnVideosReceivedListener = onVideosReceivedListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            int mediaType = mMediaType;

            if (selectedSeason == null) {
                getProgramSeasons(mediaType);
            } else {
                getSeasonChapters(selectedSeason, mediaType);
            }

            return null;
        }

        /**
         * Fetches the next page (current number + 1) of a season, by emission date ascending for
         * programs out of emission and descending otherwise. Without a saved record the page is
         * stored on the season. With one, it scans the page and keeps requesting following pages,
         * appending them and rescanning, until the saved id matches or a page comes back empty;
         * the combined list is then stored on the season. With 20-item pages and the saved item
         * third on page 2, itemFoundListPosition becomes 22.
         */
        private void getSeasonChapters(Season season, @MediaType int mediaType) {
            String criteria;

            if (mProgram.getOutOfEmission()) {
                criteria = "multimedia_date_emission,asc";
            } else {
                criteria = "multimedia_date_emission,desc";
            }

            rtveJson = Calls.getSeasonItems(mProgram.getId(), season.getId(), mCurrentPage.getNumber() + 1, criteria);

            // An empty or failed first page leaves rtveJson and programVideos as they are for
            // onPostExecute to report.
            if (rtveJson != null && rtveJson.hasItems()) {
                mCurrentPage = rtveJson.getPage();
                programVideos = rtveJson.getPage().getItems();
                KeepWatching keepWatching = getKeepWatchingForItem(mProgram);

                if (keepWatching == null) {
                    foundKeepWatching = true;
                    if (!season.hasVideos()) {
                        season.setVideos(programVideos);
                    }
                } else {
                    for (int i = 0; i < programVideos.size(); i++) {
                        if (programVideos.get(i).getId() != null && keepWatching.getItemId() != null && programVideos.get(i).getId().equals(keepWatching.getItemId())) {
                            foundKeepWatching = true;
                            itemFoundListPosition = i;
                        }
                    }

                    while (!foundKeepWatching) {
                        mCurrentPage.setNumber(mCurrentPage.getNumber() + 1);
                        rtveJson = Calls.getSeasonItems(mProgram.getId(), season.getId(), mCurrentPage.getNumber(), criteria);
                        if (rtveJson != null && rtveJson.hasItems()) {
                            mCurrentPage = rtveJson.getPage();
                            programVideos.addAll(rtveJson.getPage().getItems());
                            for (int i = 0; i < programVideos.size(); i++) {
                                if (programVideos.get(i).getId() != null && keepWatching.getItemId() != null && programVideos.get(i).getId().equals(keepWatching.getItemId())) {
                                    foundKeepWatching = true;
                                    itemFoundListPosition = i;
                                }
                            }
                        } else {
                            foundKeepWatching = true;
                        }
                    }
                    season.setVideos(programVideos);
                }

            }
        }

        /**
         * Seasons are fetched only on the very first load, while the page number is 0. Without
         * seasons the program's items are paged directly with the same keep-watching walk as
         * getSeasonChapters, creating the list if the first page was empty. With seasons, the
         * season holding the saved item is chosen and its first page loaded through
         * getSeasonChapters.
         */
        private void getProgramSeasons(@MediaType int mediaType) {
            if (mCurrentPage.getNumber() == 0 && mProgram.getId() != null) {
                seasons = Calls.getProgramSeasons(mProgram.getId());
            }

            if (ArrayUtils.isNullOrEmpty(seasons)) {
                boolean hasItems = false;
                mProgram.getOutOfEmission();
                rtveJson = Calls.getProgramItems(mProgram.getId(), mCurrentPage.getNumber() + 1);
                if (rtveJson != null && rtveJson.hasItems()) {
                    mCurrentPage = rtveJson.getPage();
                    programVideos = rtveJson.getPage().getItems();
                    hasItems = true;
                }
                KeepWatching keepWatching = getKeepWatchingForItem(mProgram);
                if (keepWatching != null) {

                    if (hasItems && programVideos != null) {
                        for (int i = 0; i < programVideos.size(); i++) {
                            if (programVideos.get(i).getId() != null && keepWatching.getItemId() != null && programVideos.get(i).getId().equals(keepWatching.getItemId())) {
                                foundKeepWatching = true;
                                itemFoundListPosition = i;
                            }
                        }
                    }

                    while (!foundKeepWatching) {
                        mCurrentPage.setNumber(mCurrentPage.getNumber() + 1);
                        rtveJson = Calls.getProgramItems(mProgram.getId(), mCurrentPage.getNumber());
                        if (rtveJson != null && rtveJson.hasItems()) {
                            mCurrentPage = rtveJson.getPage();
                            if (programVideos == null) {
                                programVideos = new ArrayList<>();
                            }
                            programVideos.addAll(rtveJson.getPage().getItems());
                            for (int i = 0; i < programVideos.size(); i++) {
                                if (programVideos.get(i).getId() != null && keepWatching.getItemId() != null && programVideos.get(i).getId().equals(keepWatching.getItemId())) {
                                    foundKeepWatching = true;
                                    itemFoundListPosition = i;
                                }
                            }
                        } else {
                            foundKeepWatching = true;
                        }
                    }
                } else {
                    foundKeepWatching = true;
                }
            } else {
                boolean itemFound = false;
                KeepWatching keepWatching = getKeepWatchingForItem(mProgram);
                if (keepWatching != null && keepWatching.getSeasonId() != null) {
                    for (int i = 0; i < seasons.size() && !itemFound; i++) {
                        if (seasons.get(i).getId() != null && seasons.get(i).getId().equals(keepWatching.getSeasonId())) {
                            seasonIndex = i;
                            itemFound = true;
                        }
                    }
                }
                if (!itemFound) {
                    foundKeepWatching = true;
                    // No season holds the saved item: programs out of emission start at the first
                    // season, the others at the last; 4 seasons of a program still in emission
                    // give index 3.
                    seasonIndex = mProgram.getOutOfEmission() ? 0 : seasons.size() - 1;
                }
                getSeasonChapters(seasons.get(seasonIndex), mediaType);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The activity may have finished while the request ran; no callbacks are delivered
            // then.
            if (isFinishing()) {
                return;
            }
            if (mOnVideosReceivedListener != null) {
                mOnVideosReceivedListener.onPageUpdate(rtveJson == null ? null : rtveJson.getPage());
                if (mCurrentSeason != null) {
                    mOnVideosReceivedListener.onSeasonVideosReceived(mCurrentSeason, programVideos);
                } else if (ArrayUtils.isNullOrEmpty(seasons)) {
                    mOnVideosReceivedListener.onNoSeasonsReceived();

                    if (!ArrayUtils.isNullOrEmpty(programVideos)) {
                        mOnVideosReceivedListener.onVideosReceived(programVideos);
                    } else if (mCurrentPage.getNumber() <= 1) {
                        mOnVideosReceivedListener.onNoVideosReceived();
                        mOnVideosReceivedListener.onError();
                    }
                } else {
                    mOnVideosReceivedListener.onSeasonsReceived(seasons, seasonIndex);

                    if (!ArrayUtils.isNullOrEmpty(programVideos)) {
                        mOnVideosReceivedListener.onSeasonVideosReceived(seasons.get(seasonIndex), programVideos);
                    } else if (mCurrentPage.getNumber() <= 1) {
                        mOnVideosReceivedListener.onNoVideosReceived();
                        mOnVideosReceivedListener.onError();
                    }
                }
            }

            showSeasonProgress(false);
            showIndeterminateProgressDialog(false);
        }
    }

    /**
     * Looks up saved progress by the item's content type: "programa" gets the latest record for
     * any item of that program id, "audio" looks up by id with 1 and every other type with 0. A
     * null or empty content type returns null.
     */
    private KeepWatching getKeepWatchingForItem(ApiItem item) {
        KeepWatching keepWatching = null;
        if (!StringUtils.isNullOrEmpty(item.getContentType())) {
            switch (item.getContentType()) {
                case "programa":
                    keepWatching = KeepWatchingUtils.getLastKeepWatchingByProgramId(item.getId());
                    break;
                case "audio":
                    keepWatching = KeepWatchingUtils.getKeepWatching(item.getId(), 1);
                    break;
                default:
                    keepWatching = KeepWatchingUtils.getKeepWatching(item.getId(), 0);
            }
        }
        return keepWatching;
    }

    public void showSeasonProgress(boolean shouldShow) {
        if (mProgress != null) {
            mProgress.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }
    }

    @UiThread
    public void showErrorDialog() {
        AlertDialogHelper.showGeneralAlertDialog(this, R.string.program_load_error, false,
                (dialog, which) -> {
                    dialog.dismiss();
                    ProgramDetailScreen.this.onBackPressed();
                });
    }

    /**
     * Values for mViewType: PROGRAMA when opened with a program, MULTIMEDIA when opened with a
     * featured item.
     */
    public @interface TIPO_VISTA {
        int PROGRAMA = 0;
        int MULTIMEDIA = 1;
    }

    /**
     * Favorite callbacks can arrive after the activity is destroyed, and Glide rejects loads for a
     * destroyed activity, so the icon is left alone then.
     */
    @UiThread
    public void setFavIcon(boolean isFavorite) {
        try {
            if (!isDestroyed() && mImgFav != null) {
                int image = isFavorite ? R.drawable.icono_favorito_activado_white : R.drawable.icono_favorito_desactivado_white;

                Glide.with(this)
                        .load(image)
                        .into(mImgFav);
                mImgFav.setContentDescription(getString(isFavorite ? R.string.remove_favorite : R.string.add_favorite));
            }
        } catch (Exception e) {

        }
    }

    @UiThread
    public void setFavIconEnabled(boolean isEnabled) {
        if (mImgFav != null) {
            mImgFav.setEnabled(isEnabled);
        }
    }

    /**
     * Switches to another season: a new Page makes the next request ask for that season's page 1,
     * the adapter is emptied, and refreshVideoData makes onSeasonVideosReceived rebuild the
     * adapter and pick a new featured item. The adapter must already exist when this runs.
     */
    public void refreshSeason(Season season) {
        mCurrentPage = new Page();
        mCurrentSeason = season;
        showSeasonProgress(true);
        mSeasonVideosAdapter.removeAllItems();

        refreshVideoData = true;
        requestProgramSeasons(mProgram);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SeasonSelectorScreen.RESULT_REQUEST_CODE && resultCode == RESULT_OK) {
            Season selectedSeason = (Season) data.getExtras().get("com.sytenex.radio.season_selector_season");
            if (selectedSeason != null && !selectedSeason.equals(mCurrentSeason)) {
                refreshSeason(selectedSeason);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mProgram != null && mProgram.getName() != null && mFeaturedItem != null) {
            areScreenStatsSent = true;
            StatsManagerUtils.sendScreenView(ProgramDetailScreen.this, mProgram.getShortTitle(), mFeaturedItem);
            MarkCollectorUtils.initMarkCollector(ProgramDetailScreen.this, mProgram.getShortTitle(), mFeaturedItem, false);
        }
        setFavoriteState();
        new Handler().postDelayed(this::setKeepWatching,500);

    }

    @Click(R.id.search_details_button)
    public void onSearchClick() {
        if (mProgram != null) {
            ProgramDetailSearchScreen_.intent(this)
                    .mProgram(mProgram)
                    .start();
        }
    }
    @Override
    public void onDestroy() {
        if (mSeasonVideosAdapter != null) {
            PodcastDownloader.getInstance().removeListener(mSeasonVideosAdapter);
        }
        super.onDestroy();
    }
}
