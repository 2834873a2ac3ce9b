/*
 * An activity that lists the user's favourite programs. After views are bound it hides most
 * toolbar controls, shows the title extra, sets up casting and loads the favourites. Loading shows
 * a progress dialog, asks FavoritesHelper for the favourite list, fetches program details on a
 * plain thread, and hands the result to initFavoritesRecyclerView, which runs on the UI thread and
 * shows either the list or a no-content message. onResume reloads once an adapter exists, and
 * tapping a program opens its detail screen.
 */
package com.sytenex.radio.Screen;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.sytenex.radio.Adapter.ProgramAdapter;
import com.sytenex.radio.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio.ParseObjects.Directos.Directo;
import com.sytenex.radio.ParseObjects.Estructura.SeccionesPortada;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.Scraper.Section;
import com.sytenex.radio.ParseObjects.UserPreferences.Favorites;
import com.sytenex.radio.R;
import com.sytenex.radio.Utils.AlertDialogHelper;
import com.sytenex.radio.Utils.FavoritesHelper;
import com.sytenex.radio.Utils.MarkCollectorUtils;
import com.sytenex.radio.Utils.StatsManagerUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.favorites_screen)
public class FavoritesScreen extends MediaScreen implements IOnRecyclerItemClick {

    @ViewById(R.id.toolbar_logo)
    public ImageView mToolbarLogo;

    @ViewById(R.id.toggle)
    public View mToggleButton;

    @ViewById(R.id.searchButton)
    public View mSearchButton;

    @ViewById(R.id.toolbar_title)
    public TextView mToolbarTitle;

    @ViewById(R.id.favorites_recyclerview)
    public RecyclerView mRecyclerView;

    /**
     * The screen title from the launching intent; a null value is shown as an empty title.
     */
    @Extra
    public String mTitle;

    /**
     * Set only when a non-empty list is displayed; while it stays null, onResume does not reload.
     */
    private ProgramAdapter mProgramAdapter;

    @ViewById(R.id.no_content_available)
    public TextView mTvNoContent;

    @AfterViews
    public void afterViews() {
        initToolbar();
        setupCasty();
        loadFavorites();
    }

    private void initToolbar() {
        // Only the title remains visible; the toggle uses INVISIBLE rather than GONE, so it keeps
        // its space in the toolbar layout.
        mToolbarLogo.setVisibility(View.GONE);
        mToggleButton.setVisibility(View.INVISIBLE);
        mSearchButton.setVisibility(View.GONE);
        mToolbarTitle.setVisibility(View.VISIBLE);
        mToolbarTitle.setText(mTitle == null ? "" : mTitle);
    }

    @SuppressLint("StaticFieldLeak")
    public void loadFavorites() {
        // The true argument makes the dialog cancellable; each listener branch below passes false
        // to close it again.
        showIndeterminateProgressDialog(true);
        FavoritesHelper.getFavorites(this, new FavoritesHelper.IFavoritesListener() {
            @Override
            public void onSuccess(ArrayList<ApiItem> programIdsList) {
                // Program details are fetched off the main thread
                new Thread(() -> {
                    Favorites favorites = new Favorites();
                    List<ApiItem> favoriteProgram = new ArrayList<>();
                    // A null or empty id list skips the detail fetch, leaving favoriteProgram
                    // empty so that the no-content view is shown.
                    if (programIdsList != null && programIdsList.size() > 0) {
                        favoriteProgram = FavoritesHelper.getProgramsInfo(programIdsList);
                    }

                    if (!favoriteProgram.isEmpty()) {
                        favorites.setFavorites(favoriteProgram);
                        // Called from the worker thread; the @UiThread annotation on
                        // initFavoritesRecyclerView moves its view changes to the UI thread.
                        initFavoritesRecyclerView(favorites);
                    } else {
                        initFavoritesRecyclerView(null);
                    }
                    showIndeterminateProgressDialog(false);
                }).start();
            }

            @Override
            public void onError() {
                showIndeterminateProgressDialog(false);
                initFavoritesRecyclerView(null);
            }

            @Override
            public void onNotLoggedIn() {
                try {
                    showIndeterminateProgressDialog(false);
                    initFavoritesRecyclerView(null);
                } catch (Exception e) {
                }
            }
        });
    }

    @UiThread
    public void initFavoritesRecyclerView(Favorites favorites) {
        // Both a non-null object and at least one item are needed; an empty Favorites falls into
        // the no-content branch.
        if (favorites != null && favorites.hasItems()) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mTvNoContent.setVisibility(View.GONE);
            // The same list is passed as both adapter lists.
            setRTVEProgramAdapter(favorites.getFavorites(), favorites.getFavorites());
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTvNoContent.setVisibility(View.VISIBLE);
        }

    }

    public void setRTVEProgramAdapter(List<ApiItem> favorites, List<ApiItem> believables) {
        // Every load creates a new layout manager and adapter, replacing the previous ones rather
        // than updating them.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mProgramAdapter = new ProgramAdapter(this, favorites, believables, this);
        mRecyclerView.setAdapter(mProgramAdapter);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    protected void onResume() {
        // Both checks hold only after a load has shown a list, so the first resume relies on
        // afterViews, and later resumes pick up favourites changed elsewhere.
        if ((mRecyclerView != null && mProgramAdapter != null)) {
            loadFavorites();
        }

        // Screen-view statistics and the mark collector are both reported under the screen name
        // "Favoritos" on every resume.
        StatsManagerUtils.sendScreenView(this, "Favoritos", null);
        MarkCollectorUtils.initMarkCollector(this, "Favoritos",
                null, false);

        super.onResume();
    }

    @Click(R.id.back_button)
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Only program clicks are handled here; the other IOnRecyclerItemClick callbacks do nothing on
     * this screen.
     */
    @Override
    public void onScraperSectionClick(Section section, SeccionesPortada seccionesPortada) {
    }

    @Override
    public void onScraperItemClick(ApiItem item, List<ApiItem> items) {
    }

    @Override
    public void onRtveJsonItemClick(ApiItem item, List<ApiItem> items) {
    }

    @Override
    public void onLiveClick(Directo item) {
    }

    @Override
    public void onApiProgramClick(ApiItem program) {
        // A program without an id cannot be opened, so an alert is shown instead; otherwise the
        // program is passed as the mProgram extra to ProgramDetailScreen_.
        if (program == null || program.getId() == null) {
            AlertDialogHelper.showGeneralAlertDialog(this, R.string.program_without_id_error);
        } else {
            ProgramDetailScreen_.intent(this)
                    .mProgram(program)
                    .start();
        }
    }

    @Override
    public void onApiVideoClick(ApiItem video) {
    }
}
