/*
 * Shows a vertical list of results filled from one of three sources, which afterViews picks in
 * priority order: a section (Apartado) fetched in the background, an RtveJson passed in as an
 * extra, or a URL loaded page by page. loadContentList chooses the adapter from mResultType.
 * Contents get an RtveJsonAdapter. Programs get a ProgramAdapter once the user's favorites have
 * been looked up. Paginated URLs go to getItemsUrlPaginated, which appends a page each time
 * scrolling nears the end. Background methods touch views only through UI-thread methods or
 * runOnUiThread, and item taps open program details or start video or audio playback.
 */
package com.sytenex.radio.Screen;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.sytenex.radio.Adapter.ProgramAdapter;
import com.sytenex.radio.Adapter.RtveJsonAdapter;
import com.sytenex.radio.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.Directos.Directo;
import com.sytenex.radio.ParseObjects.Estructura.Apartado;
import com.sytenex.radio.ParseObjects.Estructura.SeccionesPortada;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.Page;
import com.sytenex.radio.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio.ParseObjects.Scraper.Section;
import com.sytenex.radio.R;
import com.sytenex.radio.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio.Singleton.KeepWatchingReferences;
import com.sytenex.radio.Utils.AlertDialogHelper;
import com.sytenex.radio.Utils.FavoritesHelper;
import com.sytenex.radio.Utils.InternetUtils;
import com.sytenex.radio.Utils.MultimediaLauncherUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.search_result_screen)
public class SearchResultScreen extends MediaScreen implements IOnRecyclerItemClick
{
    /**
     * Prebuilt result list from the caller; requestSectionItems also overwrites it with the
     * fetched section.
     */
    @Extra
    public RtveJson mListContent;

    @Extra
    public String mExtraTitle;

    @Extra
    public Apartado mApartado;

    @Extra
    public String mUrl;

    /**
     * Selects the branch in loadContentList; without the extra it stays 0, which afterViews treats
     * as "no usable list content".
     */
    @Extra
    public int mResultType;

    /**
     * Values for mResultType; any other value makes loadContentList build nothing.
     */
    public static final int TYPE_CONTENTS = 1;
    public static final int TYPE_PROGRAMS = 2;
    public static final int TYPE_URL_PAGINATED = 3;

    @ViewById(R.id.search_result_list)
    public RecyclerView mRecyclerView;
    @ViewById(R.id.toolbar_title)
    public TextView mToolbarTitle;
    @ViewById(R.id.progress)
    public ProgressBar mProgress;

    private RtveJsonAdapter mRtveJsonAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * Scroll bookkeeping for TYPE_URL_PAGINATED, written by the scroll listener on the UI thread.
     */
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * True while a page request is in flight, so that scroll events don't start a second one;
     * cleared when any response, empty or not, is handled.
     */
    private boolean isLoading;
    /**
     * Loads ahead once the last visible position is within this many rows of the end: with 20
     * items and last visible position 15, 20 <= 15 + 5 triggers the next page.
     */
    private int visibleThreshold = 5;
    /**
     * Page info from the most recent non-empty response; while it is null the next request asks
     * for page 1.
     */
    private Page mLastPage;

    /**
     * Runs once views are bound. A section takes priority and its title replaces mExtraTitle. Next
     * comes a non-empty list with a result type, then a URL. The URL branch only fetches when
     * mResultType is TYPE_URL_PAGINATED. With none of these the screen closes.
     */
    @AfterViews
    public void afterViews()
    {
        setupCasty();

        if (mExtraTitle != null)
        {
            mToolbarTitle.setText(mExtraTitle);
        }

        if (mApartado != null)
        {
            mToolbarTitle.setText(mApartado.getTitulo());
            requestSectionItems(mApartado);
        }
        else if (mListContent != null && mListContent.hasItems() && mResultType != 0)
        {
            loadContentList();
        }
        else if (mUrl != null && !mUrl.isEmpty())
        {
            loadContentList();
        }
        else
        {
            onBackPressed();
        }
    }

    @UiThread
    public void showProgress(boolean showProgress)
    {
        mProgress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
    }

    @Background
    public void requestSectionItems(Apartado apartado)
    {
        // The progress call is posted to the UI thread, so calling it from this background method
        // is allowed.
        showProgress(true);
        // Blocking network fetch by section id and type; null means the request failed and the
        // screen is closed.
        final RtveJson rtveJson = Calls.getSectionItems(apartado.getId(), apartado.getTipo());
        if (rtveJson == null)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    onBackPressed();
                }
            });
        }
        else
        {
            // Stored before loadContentList runs so that the UI-thread branch reads the fetched
            // content with the current mResultType.
            mListContent = rtveJson;
            loadContentList();
        }
        showProgress(false);
    }

    @UiThread
    public void loadContentList()
    {
        switch (mResultType)
        {
            case TYPE_CONTENTS:
            {
                // The adapter receives the whole RtveJson at once; this branch attaches no paging
                // listener.
                final RtveJsonAdapter rtveJsonAdapter = new RtveJsonAdapter(this, mListContent, this);
                rtveJsonAdapter.setIsLoadedFromSearchScreen(true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                mRecyclerView.setLayoutManager(layoutManager);
                mRecyclerView.setAdapter(rtveJsonAdapter);
                ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                break;
            }
            case TYPE_PROGRAMS:
            {
                // A blocking dialog covers the favorites lookup; each of the three callbacks hides
                // it again.
                showIndeterminateProgressDialog(true);

                // Favorites let ProgramAdapter mark programs. On error or when logged out, the
                // list is still shown with null favorites.
                FavoritesHelper.getFavorites(this, new FavoritesHelper.IFavoritesListener()
                {
                    @Override
                    public void onSuccess(ArrayList<ApiItem> favorites)
                    {
                        setProgramsRecyclerViewAdapterData(mListContent.getItems(), favorites);
                        showIndeterminateProgressDialog(false);
                    }

                    @Override
                    public void onError()
                    {
                        setProgramsRecyclerViewAdapterData(mListContent.getItems(), null);
                        showIndeterminateProgressDialog(false);
                    }

                    @Override
                    public void onNotLoggedIn()
                    {
                        try
                        {
                            setProgramsRecyclerViewAdapterData(mListContent.getItems(), null);
                            showIndeterminateProgressDialog(false);
                        }
                        catch (Exception e)
                        {
                        }
                    }
                });
                break;
            }
            case TYPE_URL_PAGINATED:
            {
                getItemsUrlPaginated();
                break;
            }
            default:
            {
                break;
            }
        }
    }

    /**
     * Runs off the UI thread and fetches one page of mUrl: page 1 when nothing has loaded yet,
     * otherwise the last page number plus 1 (after page 3 it requests page 4). The spinner is
     * shown only for the first page; later pages rely on the adapter's load-more row. All state
     * and adapter changes happen in the posted runnable.
     */
    @Background
    public void getItemsUrlPaginated()
    {
        if (mRtveJsonAdapter == null)
        {
            showProgress(true);
        }

        final RtveJson rtveJson = Calls.getRtveJson(mUrl, mLastPage != null ? mLastPage.getNumber()
                + 1 : 1);

        showProgress(false);

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Reset on every response, including failed or empty ones, so that a later scroll
                // can request again.
                isLoading = false;

                if (rtveJson != null && rtveJson.hasItems())
                {
                    mLastPage = rtveJson.getPage();

                    // The first non-empty page creates the adapter, the layout manager and the
                    // scroll listener exactly once; later pages take the else branch and only
                    // append.
                    if (mRtveJsonAdapter == null)
                    {
                        mRtveJsonAdapter = new RtveJsonAdapter(SearchResultScreen.this, rtveJson.getItems(),
                                SearchResultScreen.this);
                        mRtveJsonAdapter.setIsLoadedFromSearchScreen(true);
                        mLayoutManager = new LinearLayoutManager(SearchResultScreen.this,
                                LinearLayoutManager.VERTICAL, false);

                        mRecyclerView.setLayoutManager(mLayoutManager);
                        mRecyclerView.setAdapter(mRtveJsonAdapter);
                        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

                        // Loads the next page when the end of the list comes near
                        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
                        {
                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                            {
                                super.onScrolled(recyclerView, dx, dy);

                                try
                                {
                                    totalItemCount = mLayoutManager.getItemCount();
                                    lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

                                    // Requests more only when no request is pending, the end is
                                    // within visibleThreshold, and the last page reports a
                                    // positive number and more pages.
                                    if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold)) &&
                                            mLastPage.getNumber() > 0 && mLastPage.hasMorePages())
                                    {
                                        // Set before the fetch starts so that scroll events during
                                        // the request don't queue duplicates.
                                        isLoading = true;
                                        if (mRtveJsonAdapter != null)
                                        {
                                            mRtveJsonAdapter.setLoadMore(true);
                                        }
                                        getItemsUrlPaginated();
                                    }
                                }
                                catch (Exception e)
                                {
                                }
                            }
                        });
                    }
                    else
                    {
                        // Hides the load-more row, then appends the new page's items to the
                        // existing adapter.
                        mRtveJsonAdapter.setLoadMore(false);
                        mRtveJsonAdapter.addItems(rtveJson.getItems());
                    }
                }
                else
                {
                    // On a failed or empty page only the load-more row is hidden; mLastPage keeps
                    // its old value.
                    if (mRtveJsonAdapter != null)
                    {
                        mRtveJsonAdapter.setLoadMore(false);
                    }
                }
            }
        });
    }


    /**
     * Replaces the list with a ProgramAdapter; a null or empty program list leaves the
     * RecyclerView unchanged.
     */
    @UiThread
    public void setProgramsRecyclerViewAdapterData(List<ApiItem> programs, List<ApiItem> favorites)
    {
        if (programs == null || programs.isEmpty())
        {

        }
        else
        {
            ProgramAdapter newsAdapter = new ProgramAdapter(this, programs, favorites, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(newsAdapter);
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    @Click(R.id.back_button)
    public void onBackClick()
    {
        onBackPressed();
    }

    @Override
    public void onApiVideoClick(ApiItem item)
    {

    }

    @Override
    public void onLiveClick(Directo directo)
    {

    }

    @Override
    public void onScraperSectionClick(Section section, SeccionesPortada seccion)
    {

    }

    @Override
    public void onScraperItemClick(ApiItem item, List<ApiItem> itemList)
    {

    }

    @Override
    public void onApiProgramClick(ApiItem item)
    {
        // A program needs an id to open its detail screen; otherwise an error dialog is shown.
        if (item != null &&
                item.getId() != null)
        {
            ProgramDetailScreen_.intent(this)
                    .mProgram(item).start();
        }
        else
        {
            AlertDialogHelper.showGeneralAlertDialog(this,
                    R.string.program_without_id_error);
        }
    }

    @Override
    public void onRtveJsonItemClick(ApiItem item, List<ApiItem> itemList)
    {
        if (!InternetUtils.checkInternet(this, true))
        {
            return;
        }

        // A null content type maps to an empty string so the switch can't throw; like any unlisted
        // type, it matches no case and the tap is ignored.
        switch (item.getContentType() == null ? "" : item.getContentType())
        {
            case "video":
            {
                // The item and its list are recorded as the current playback references before VOD
                // playback starts with the whole list.
                KeepWatchingReferences.setApiItem(item);
                KeepWatchingReferences.setPLAYLIST(itemList);
                MultimediaLauncherUtils.launchVodVideo(this, item, itemList, true);
                break;
            }
            case "audio":
            {
                // For audio, resolving and playing the stream URL is handed to ZtnerUtils.
                ZtnerUtils.getInstance(this, this).resolveAudioUrl(this, item, null, false);
                break;
            }
        }
    }
}
