/*
 * Shows the themes held in MemoryStorage as a two-column grid; tapping one opens
 * ThematicSearchResultScreen_ for that theme. Once views are bound, afterViews sets up the
 * toolbar, casting and the list in that order, and onResume reports a screen view on every resume.
 */
package com.sytenex.radio.Screen;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.sytenex.radio.Adapter.ThematicsAdapter;
import com.sytenex.radio.Interfaces.IOnThematicItemClick;
import com.sytenex.radio.ParseObjects.Estructura.Tematica;
import com.sytenex.radio.R;
import com.sytenex.radio.Storage.MemoryStorage;
import com.sytenex.radio.Utils.MarkCollectorUtils;
import com.sytenex.radio.Utils.StatsManagerUtils;
import com.thekhaeng.recyclerviewmargin.LayoutMarginDecoration;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Fields marked ViewById are filled before afterViews runs, so initToolbar and loadList can use
 * them directly.
 */
@EActivity(R.layout.thematic_search_screen)
public class ThematicSearchScreen extends MediaScreen implements IOnThematicItemClick {

    @ViewById(R.id.toolbar_logo)
    public ImageView mToolbarLogo;
    @ViewById(R.id.toolbar_title)
    public TextView mToolbarTitle;
    @ViewById(R.id.toggle)
    public View mToggleButton;
    @ViewById(R.id.searchButton)
    public View mSearchButton;
    @ViewById(R.id.no_content_available)
    public TextView mTvNoContent;
    @ViewById(R.id.list)
    public RecyclerView mList;

    /**
     * Optional; without it the toolbar title is left empty.
     */
    @Extra
    public String mTitle;

    @AfterViews
    public void afterViews() {
        initToolbar();
        setupCasty();
        loadList();
    }

    private void initToolbar() {
        mToolbarLogo.setVisibility(View.GONE);
        mToggleButton.setVisibility(View.INVISIBLE);
        mSearchButton.setVisibility(View.GONE);

        mToolbarTitle.setVisibility(View.VISIBLE);
        mToolbarTitle.setText(mTitle != null ? mTitle : "");
    }

    public void loadList() {
        // The grid is built only when the structure exists and its theme list is non-empty;
        // otherwise only the no-content label is shown, and the list gets no adapter or layout
        // manager.
        if (MemoryStorage.getEstructura() != null &&
                MemoryStorage.getEstructura().getTematicas() != null &&
                !MemoryStorage.getEstructura().getTematicas().isEmpty()) {

            ThematicsAdapter adapter =
                    new ThematicsAdapter(MemoryStorage.getEstructura().getTematicas(), this);
            ((SimpleItemAnimator) mList.getItemAnimator()).setSupportsChangeAnimations(false);
            int margin = (int) getResources().getDimension(R.dimen.program_items_margin);
            // The same column count feeds the layout manager and the decoration, so the spacing
            // lines up with the two-column grid; changing only one misaligns it.
            int columns = 2;
            RecyclerView.LayoutManager manager = new GridLayoutManager(this, columns);
            LayoutMarginDecoration itemDecoration = new LayoutMarginDecoration(columns, margin);
            // Pads the RecyclerView itself by the same margin, so the outer edge gets the same
            // spacing as the gaps between items.
            itemDecoration.setPadding(mList, margin);

            mList.setLayoutManager(manager);
            mList.setAdapter(adapter);
            mList.addItemDecoration(itemDecoration);
        } else {
            mTvNoContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        // Both trackers are told before super.onResume, on every resume, including a return from
        // the results screen.
        StatsManagerUtils.sendScreenView(this, "Busqueda Tematica", null);
        MarkCollectorUtils.initMarkCollector(this, "Busqueda Tematica", null, false);
        super.onResume();
    }

    @Click(R.id.back_button)
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onThematicItemClick(Tematica tematica) {
        // The tapped theme's title is used as the screen name in both trackers before navigating.
        StatsManagerUtils.sendScreenView(this, tematica.getTitulo(), null);
        MarkCollectorUtils.initMarkCollector(this, tematica.getTitulo(), null, false);

        // Only the theme extra is set, so the results screen's filter and notification fields keep
        // their default values.
        ThematicSearchResultScreen_.intent(this)
                .mTematica(tematica)
                .start();
    }
}
