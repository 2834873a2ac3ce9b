/*
 * Activity listing every A–Z program held in MemoryStorage's structure. afterViews sets up a
 * title-only toolbar and then either fills a vertical RecyclerView or shows a no-content label.
 * The adapter calls back onAZProgramClick. That method wraps the chosen program's feed in a
 * Tematica and opens ThematicSearchResultScreen_ with the "IN_EMISSION" filter. onResume reports
 * the screen to the stats and mark-collector utilities on each resume.
 */
package com.sytenex.radio.Screen;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.Adapter.AZProgramsAdapter;
import com.sytenex.radio.Interfaces.IOnAZProgramItemClick;
import com.sytenex.radio.ParseObjects.Estructura.ProgramaAZ;
import com.sytenex.radio.ParseObjects.Estructura.Tematica;
import com.sytenex.radio.R;
import com.sytenex.radio.Storage.MemoryStorage;
import com.sytenex.radio.Utils.MarkCollectorUtils;
import com.sytenex.radio.Utils.StatsManagerUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Reuses the thematic search layout, so the toolbar and list view ids are shared with that screen.
 */
@EActivity(R.layout.thematic_search_screen)
public class AZProgramsScreen extends MediaScreen implements IOnAZProgramItemClick {

    @Extra
    public String mTitle;

    @ViewById(R.id.list)
    public RecyclerView mList;
    @ViewById(R.id.toolbar_title)
    public TextView mToolbarTitle;
    @ViewById(R.id.toolbar_logo)
    public ImageView mToolbarLogo;
    @ViewById(R.id.toggle)
    public View mToggleButton;
    @ViewById(R.id.searchButton)
    public View mSearchButton;
    @ViewById(R.id.no_content_available)
    public TextView mTvNoContent;

    /**
     * Runs only after every ViewById field is bound. The toolbar and list code below dereference
     * those fields.
     */
    @AfterViews
    public void afterViews() {

        initToolbar();
        setupCasty();
        loadList();
    }

    /**
     * Hides the logo and search button and keeps the toggle's space with INVISIBLE. A missing
     * title extra shows as empty text rather than the string "null".
     */
    private void initToolbar() {
        mToolbarLogo.setVisibility(View.GONE);
        mToggleButton.setVisibility(View.INVISIBLE);
        mSearchButton.setVisibility(View.GONE);

        mToolbarTitle.setVisibility(View.VISIBLE);
        mToolbarTitle.setText(mTitle != null ? mTitle : "");
    }

    /**
     * Needs a non-null structure with a non-empty A–Z list. Otherwise nothing is attached to the
     * list and only the no-content label is made visible.
     */
    public void loadList() {
        if (MemoryStorage.getEstructura() != null && MemoryStorage.getEstructura().getProgramasAZ() != null && !MemoryStorage.getEstructura().getProgramasAZ().isEmpty()) {
            mList.setAdapter(new AZProgramsAdapter(this, MemoryStorage.getEstructura().getProgramasAZ(), this));

            LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            mList.setLayoutManager(lm);
        } else {
            mTvNoContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both reporters run before super.onResume, on every resume and not only on first display.
     */
    @Override
    protected void onResume() {
        StatsManagerUtils.sendScreenView(this, "Todos los programas", null);
        MarkCollectorUtils.initMarkCollector(this, "Todos los programas", null, false);
        super.onResume();
    }

    @Click(R.id.back_button)
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Programs without a feed are ignored. For the rest, the feed URL becomes the Tematica's url
     * and the program title its titulo. The title is also sent as a screen view before the result
     * screen starts.
     */
    @Override
    public void onAZProgramClick(ProgramaAZ program) {
        if (program != null && program.getFeed() != null) {
            Tematica tematica = new Tematica();
            tematica.setTitulo(program.getTitulo());
            tematica.setUrl(program.getFeed());
            StatsManagerUtils.sendScreenView(this, program.getTitulo(), null);
            MarkCollectorUtils.initMarkCollector(this, program.getTitulo(), null, false);
            ThematicSearchResultScreen_.intent(this).mTematica(tematica).mFilter("IN_EMISSION").start();
        }
    }
}
