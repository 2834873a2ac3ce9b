/*
 * Shows one home-page section as a list in a RecyclerView under a SwipeRefreshLayout, using a
 * SeccionesPortada passed in the fragment arguments. afterViews reads the section and calls
 * loadItems. loadItems picks a feed call by the section's tipo, downloads it and hands the result
 * to one of the postLoadItems overloads or to postLoadLiveItems, which build the matching adapter.
 * The small visibility helpers drive the spinner, the swipe gesture and the no-content view from
 * either thread. Pulling to refresh calls resetView and then loadItems again. The background and
 * UI-thread switches happen only when the instance is the PortadaSeccionesFragment_ subclass,
 * which its builder creates.
 */
package com.sytenex.radio.Fragments;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sytenex.radio.Adapter.LiveItemsAdapter;
import com.sytenex.radio.Adapter.PortadaSeccionesApiNoticiasAdapter;
import com.sytenex.radio.Adapter.PortadaSeccionesScraperAdapter;
import com.sytenex.radio.Adapter.ProgramAdapter;
import com.sytenex.radio.Adapter.RtveJsonAdapter;
import com.sytenex.radio.Interfaces.IOnLiveItemClick;
import com.sytenex.radio.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.Estructura.SeccionesPortada;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio.ParseObjects.Scraper.ScraperJson;
import com.sytenex.radio.R;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Singleton.PodcastDownloader;
import com.sytenex.radio.Storage.MemoryStorage;
import com.sytenex.radio.Utils.FavoritesHelper;
import com.sytenex.radio.Utils.MultimediaLauncherUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.portada_secciones_fragment)
public class PortadaSeccionesFragment extends Fragment implements IOnLiveItemClick, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle key for the section; afterViews reads it with get and casts, so the stored value must
     * be a SeccionesPortada.
     */
    public static final String ARGUMENTS_SECTION_KEY = "com.sytenex.radio.arguments_section_key";

    @ViewById(R.id.container)
    public View mContainer;

    @ViewById(R.id.portada_secciones_recycler)
    public RecyclerView mRecyclerView;

    @ViewById(R.id.portada_secciones_swipe)
    public SwipeRefreshLayout mSwipe;

    @ViewById(R.id.no_content_available)
    public View mNoContentView;

    private Context mContext;

    /**
     * Section being shown; set once in afterViews and read again on every refresh and by the
     * scraper adapter, so a refresh reuses the same feed and tipo.
     */
    private SeccionesPortada mSeccionesPortada;

    /**
     * Kept only for the contenidos list, so that onResume can redraw it and onDestroy can remove
     * it as a PodcastDownloader listener.
     */
    private RtveJsonAdapter mRtveJsonAdapter;

    /**
     * Kept only for the programas list, so that onResume can push a fresh favorites list into it.
     */
    private ProgramAdapter mProgramAdapter;

    @AfterViews
    public void afterViews()  {
        mContext = getContext();
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(false);
        mSwipe.setOnRefreshListener(this);
        // Without the section there is nothing to fetch, so the fragment shows the no-content view
        // and turns off the spinner and pull-to-refresh.
        if (getArguments() != null && getArguments().containsKey(ARGUMENTS_SECTION_KEY)) {
            mSeccionesPortada = (SeccionesPortada)getArguments().get(ARGUMENTS_SECTION_KEY);
            loadItems();
        } else {
            setNoContentVisibility(true);
            setRecyclerVisibility(false);
            setLoadingVisibility(false);
            setSwipeRefreshEnabled(false);
        }
    }

    /**
     * Runs on a background thread when called on the subclass, so the network calls happen here
     * and every view change goes through the UI-thread helpers. A null feed or tipo, or an unknown
     * tipo, ends in the same no-content state as missing arguments.
     */
    @Background
    public void loadItems() {
        if (mSeccionesPortada != null && mSeccionesPortada.getFeed() != null && mSeccionesPortada.getTipo() != null) {
            setLoadingVisibility(true);
            // Pull-to-refresh is enabled for scraper, directos and apiNoticias sections and
            // disabled for contenidos and programas, before the download starts.
            switch (mSeccionesPortada.getTipo()) {
                // Both scraper tipos take the same path, and the result goes to the ScraperJson
                // overload of postLoadItems.
                case "scraperSeccion":
                case "scraperSeccionPodcasts":
                {
                    setSwipeRefreshEnabled(true);
                    ScraperJson scraperJson = Calls.getScraperJson(mSeccionesPortada.getFeed());
                    postLoadItems(scraperJson);
                }
                break;
                case "contenidos": {
                    setSwipeRefreshEnabled(false);
                    RtveJson rtveJson = Calls.getRtveJson(mSeccionesPortada.getFeed());
                    postLoadItems(rtveJson, "contenidos");
                }
                break;
                // Live items skip postLoadItems and go to postLoadLiveItems, which also recolours
                // the container.
                case "directos": {
                    setSwipeRefreshEnabled(true);
                    RtveJson rtveJson = Calls.getRtveJson(mSeccionesPortada.getFeed());
                    postLoadLiveItems(rtveJson);
                }
                break;
                // Fetches pages 1, 2, 3 and so on, appending each page's items until a page is
                // null or has no items. There is no page cap, so the whole feed is read before
                // anything is shown. Example: if pages 1 and 2 have items and page 3 is empty,
                // three requests are made and the list holds two pages of items.
                case "programas":
                {
                    setSwipeRefreshEnabled(false);
                    List<ApiItem> items = new ArrayList<>();
                    boolean addItems = true;
                    int page = 1;
                    do {
                        RtveJson rtveJson = Calls.getRtveJson(mSeccionesPortada.getFeed(), page);
                        if (rtveJson != null && rtveJson.hasItems()) {
                            List<ApiItem> feedItems = rtveJson.getPage().getItems();
                            items.addAll(feedItems);
                            page++;
                        }
                        else {
                            addItems = false;
                        }
                    } while (addItems);
                    postLoadItems(items, "programas");
                }
                break;
                case "apiNoticias": {
                    setSwipeRefreshEnabled(true);
                    List<ApiItem> items = new ArrayList<>();
                    boolean addItems = true;
                    int page = 1;
                    do {
                        RtveJson rtveJson = Calls.getRtveJson(mSeccionesPortada.getFeed(), page);
                        if (rtveJson != null && rtveJson.hasItems()) {
                            List<ApiItem> feedItems = rtveJson.getPage().getItems();
                            items.addAll(feedItems);
                            page++;
                        }
                        else {
                            addItems = false;
                        }
                    } while (addItems && page <= 5);
                    postLoadItems(items, "apiNoticias");
                }
                break;
                // An unrecognised tipo is treated like a missing section.
                default:
                    setNoContentVisibility(true);
                    setRecyclerVisibility(false);
                    setLoadingVisibility(false);
                    setSwipeRefreshEnabled(false);
                    break;
            }
        }
        else {
            setNoContentVisibility(true);
            setRecyclerVisibility(false);
            setLoadingVisibility(false);
            setSwipeRefreshEnabled(false);
        }
    }

    /**
     * Click callback passed to every adapter except the live one. Adapters receive the reference
     * when they are built, so it must be set before the items are posted to reach them.
     */
    public IOnRecyclerItemClick mIonRecyclerItemClick;

    /**
     * Runs on the UI thread when called on the subclass. An empty list, for example when the first
     * page was empty, leads to the no-content view. programas waits for the user's favorites
     * before building its adapter, while apiNoticias builds its adapter at once; any other type
     * leaves the recycler as it is.
     */
    @UiThread
    public void postLoadItems(final List<ApiItem> apiItemList, final String type) {
        setLoadingVisibility(false);
        if (mRecyclerView != null && apiItemList != null && !apiItemList.isEmpty()) {
            if (type.equals("programas")) {
                // mContext must be an Activity because of the cast. The adapter is built inside
                // the callback, so the list appears only after the favorites request answers.
                FavoritesHelper.getFavorites((Activity)mContext, new FavoritesHelper.IFavoritesListener() {
                    @Override
                    public void onSuccess(final ArrayList<ApiItem> favorites) {
                        setRTVEProgramAdapter(apiItemList, favorites);
                    }

                    // A failed favorites lookup or a logged-out user still shows the programs,
                    // with no item marked as favorite.
                    @Override
                    public void onError() {
                        setRTVEProgramAdapter(apiItemList, new ArrayList<ApiItem>());
                    }

                    @Override
                    public void onNotLoggedIn() {
                        try {
                            setRTVEProgramAdapter(apiItemList, new ArrayList<ApiItem>());
                        }
                        catch (Exception e) {}
                    }
                });
            }
            else if (type.equals("apiNoticias")) {
                setApiNoticiasAdapter(apiItemList);
            }
        }
        else {
            setNoContentVisibility(true);
            setRecyclerVisibility(false);
        }
    }

    /**
     * Each call replaces the layout manager and the adapter. Change animations are turned off so
     * that item change notifications, such as a favorites update, redraw in place. The cast
     * assumes the item animator is a SimpleItemAnimator, and an exception from any step is dropped
     * by the catch.
     */
    public void setRTVEProgramAdapter(List<ApiItem> apiItemList, List<ApiItem> favorites){
        try {
            if (mRecyclerView != null) {
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                mProgramAdapter = new ProgramAdapter(mContext, apiItemList, favorites, mIonRecyclerItemClick);
                mRecyclerView.setAdapter(mProgramAdapter);
                ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            }
        }
        catch (Exception e) {}
    }

    /**
     * Same set-up as setRTVEProgramAdapter but with the news adapter, which is not kept in a
     * field, so onResume does not refresh it.
     */
    public void setApiNoticiasAdapter(List<ApiItem> apiItemList){
        try {
            if (mRecyclerView != null) {
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                PortadaSeccionesApiNoticiasAdapter adapter = new PortadaSeccionesApiNoticiasAdapter(mContext, apiItemList, mIonRecyclerItemClick);
                mRecyclerView.setAdapter(adapter);
                ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            }
        }
        catch (Exception e) {}
    }

    /**
     * Used only for contenidos. A null or item-less response, or views already released, shows the
     * no-content view; any type other than contenidos leaves the recycler untouched.
     */
    @UiThread
    public void postLoadItems(RtveJson rtveJson, String type) {
        try {
            setLoadingVisibility(false);
            if (mRecyclerView == null || rtveJson == null || !rtveJson.hasItems()) {
                setNoContentVisibility(true);
                setRecyclerVisibility(false);
            }
            else if (type.equals("contenidos")) {
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                mRtveJsonAdapter = new RtveJsonAdapter(mContext, rtveJson, mIonRecyclerItemClick);
                mRecyclerView.setAdapter(mRtveJsonAdapter);
                ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            }
        }
        catch (Exception ex){}
    }

    /**
     * Builds the sectioned scraper list; a response without sections, or views already released,
     * shows the no-content view.
     */
    @UiThread
    public void postLoadItems(ScraperJson scraperJson) {
        try {
            setLoadingVisibility(false);
            if (mRecyclerView == null || scraperJson == null || !scraperJson.hasSections()) {
                setNoContentVisibility(true);
                setRecyclerVisibility(false);
            } else {
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                // Social networks from the cached Estructura are passed only when the section asks
                // for them with isRedes and the structure is already in MemoryStorage; otherwise
                // the adapter gets null.
                List redesSociales = null;
                if (mSeccionesPortada.isRedes() && MemoryStorage.getEstructura() != null)
                    redesSociales = MemoryStorage.getEstructura().getRedesSociales();
                PortadaSeccionesScraperAdapter adapter = new PortadaSeccionesScraperAdapter(mContext, scraperJson.getSections(), redesSociales, mSeccionesPortada, mIonRecyclerItemClick);
                mRecyclerView.setAdapter(adapter);
                ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            }
        }
        catch (Exception e) {}
    }

    /**
     * Shows live items with the fragment itself as click listener, so taps go to onLiveItemClick.
     * The container is recoloured with colorAccent even when the response is empty. Unlike the
     * other post methods, an empty response here does not hide the recycler.
     */
    @UiThread
    public void postLoadLiveItems(RtveJson rtveJson) {
        try {
            if (mContainer != null) {
                mContainer.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
            }
            if (rtveJson != null && rtveJson.hasItems()) {
                setLoadingVisibility(false);
                LiveItemsAdapter adapter = new LiveItemsAdapter(rtveJson.getPage().getItems(), this);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                if (mRecyclerView != null) {
                    mRecyclerView.setLayoutManager(layoutManager);
                    mRecyclerView.setAdapter(adapter);
                }
            } else {
                setLoadingVisibility(false);
                setNoContentVisibility(true);
            }
        }
        catch (Exception e) {}
    }

    /**
     * Undoes the no-content state before a refresh, so that a later success shows the list again.
     */
    @UiThread
    public void resetView(){
        setNoContentVisibility(false);
        setRecyclerVisibility(true);
    }

    /**
     * Drives the SwipeRefreshLayout spinner, the only loading indicator. Every helper checks for
     * null because the subclass clears the view fields when the view is destroyed, while a
     * download may still be running.
     */
    @UiThread
    public void setLoadingVisibility(boolean visibility) {
        if (mSwipe != null) {
            mSwipe.setRefreshing(visibility);
        }
    }

    @UiThread
    public void setSwipeRefreshEnabled(boolean enabled) {
        if (mSwipe != null) {
            mSwipe.setEnabled(enabled);
        }
    }

    @UiThread
    public void setRecyclerVisibility(boolean visibility) {
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility((visibility)?View.VISIBLE:View.GONE);
        }
    }

    @UiThread
    public void setNoContentVisibility(boolean visibility) {
        try {
            if (mNoContentView != null) {
                mNoContentView.setVisibility((visibility)?View.VISIBLE:View.GONE);
            }
        }catch (Exception ex1){

        }
    }

    /**
     * On return, the contenidos list is redrawn. If there is none, the programas list gets a fresh
     * favorites list, so its marks follow the latest lookup; an error or a logged-out user keeps
     * the old marks.
     */
    @Override
    public void onResume() {
        if (mRtveJsonAdapter != null){
            mRtveJsonAdapter.notifyDataSetChanged();
        }
        else if (mProgramAdapter != null){
            FavoritesHelper.getFavorites((Activity)mContext, new FavoritesHelper.IFavoritesListener() {
                @Override
                public void onSuccess(final ArrayList<ApiItem> favorites) {
                    mProgramAdapter.setFavorites(favorites);
                }

                @Override
                public void onError() {
                }

                @Override
                public void onNotLoggedIn() {
                }
            });
        }
        super.onResume();
    }

    /**
     * Only the contenidos adapter is removed as a PodcastDownloader listener here.
     */
    @Override
    public void onDestroy() {
        if (mRtveJsonAdapter != null){
            PodcastDownloader.getInstance().removeListener(mRtveJsonAdapter);
        }
        super.onDestroy();
    }

    /**
     * The host Activity must be a MediaScreen, or the cast fails.
     */
    @Override
    public void onLiveItemClick(ApiItem item) {
        MultimediaLauncherUtils.launchLiveVideo((MediaScreen)getContext(), item);
    }

    /**
     * Pull-to-refresh restores the list view and repeats the same fetch for the same section.
     */
    @Override
    public void onRefresh() {
        resetView();
        loadItems();
    }
}
