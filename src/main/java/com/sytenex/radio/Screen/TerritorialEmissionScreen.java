/*
 * Activity that lists regional stations from the in-memory structure. afterViews sets up the
 * toolbar and casting, then loadList adds one TerritorialEmissionItem row per Territoriales entry,
 * or shows a no-content message. playEmisora builds an ApiItem for a chosen Emi and starts
 * resolving its audio. setConfigResult instead returns the Emi to the calling activity.
 * collapseAllItemList collapses every row that loadList built.
 */
package com.sytenex.radio.Screen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytenex.radio.ParseObjects.Estructura.Emi;
import com.sytenex.radio.ParseObjects.Estructura.Territoriales;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;
import com.sytenex.radio.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio.Storage.MemoryStorage;
import com.sytenex.radio.Utils.MarkCollectorUtils;
import com.sytenex.radio.Utils.StatsManagerUtils;
import com.sytenex.radio.Widgets.TerritorialEmissionItem;
import com.sytenex.radio.Widgets.TerritorialEmissionItem_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.territorial_emission_screen)
public class TerritorialEmissionScreen extends MediaScreen {

    @ViewById(R.id.no_content_available)
    public TextView mTvNoContent;
    @ViewById(R.id.territorial_emission_linear)
    public LinearLayout mList;
    @ViewById(R.id.toolbar_title)
    public TextView mToolbarTitle;
    @ViewById(R.id.toolbar_logo)
    public ImageView mToolbarLogo;
    @ViewById(R.id.searchButton)
    public View mSearchButton;
    @ViewById(R.id.toggle)
    public View mToggleButton;

    /**
     * Rows built by loadList; it stays null when no structure data was found, which is why
     * collapseAllItemList checks for null.
     */
    private List<TerritorialEmissionItem> mTerritorialEmissionItemList;

    @Extra
    public String mTitle;
    @Extra
    public boolean isFromConfig;

    @AfterViews
    public void afterViews() {

        // Toolbar and casting are set up before the list, so the header is ready even when
        // loadList only shows the no-content text.
        initToolbar();

        setupCasty();

        loadList();
    }

    private void initToolbar() {
        mToolbarLogo.setVisibility(View.GONE);
        mToggleButton.setVisibility(View.INVISIBLE);
        mSearchButton.setVisibility(View.GONE);
        mToolbarTitle.setVisibility(View.VISIBLE);
        // Shows an empty title when the extra was not supplied.
        mToolbarTitle.setText((mTitle == null ? "" : mTitle));
    }

    @Click(R.id.back_button)
    public void onBackClick(){
        onBackPressed();
    }

    public void loadList() {

        // Both the structure and its territoriales list must be non-null; an empty list adds no
        // rows and also leaves the no-content text hidden.
        if (MemoryStorage.getEstructura() != null && MemoryStorage.getEstructura().getTerritoriales() != null) {
            mTerritorialEmissionItemList = new ArrayList<>();

            List<Territoriales> territoriales = MemoryStorage.getEstructura().getTerritoriales();

            for(Territoriales territoriale : territoriales){
                TerritorialEmissionItem territorialEmissionItem = TerritorialEmissionItem_.build(this);
                mList.addView(territorialEmissionItem);
                territorialEmissionItem.setData(this, territoriale);
                // Kept so collapseAllItemList can reach every row later.
                mTerritorialEmissionItemList.add(territorialEmissionItem);
            }

        } else {
            mTvNoContent.setVisibility(View.VISIBLE);
        }

    }

    public void playEmisora(Emi emi, Territoriales territoriales) {

        // Either argument null means nothing is played and no stats are sent.
        if (emi == null || territoriales == null) {
            return;
        }

        //Build the audio item for the station
        ApiItem apiItem = new ApiItem();
        apiItem.setId(emi.getId());
        apiItem.setTitle(emi.getN());
        apiItem.setLongTitle(territoriales.getC());

        // The label joins territoriales.getC() and emi.getN() with " - "; for values "A" and "B"
        // it is "A - B", and the same label goes to both stats calls.
        StatsManagerUtils.sendScreenView(this, territoriales.getC() + " - " + emi.getN(), null);
        MarkCollectorUtils.initMarkCollector(this, territoriales.getC() + " - " + emi.getN(), null, false);

        ZtnerUtils.getInstance(this, this).resolveAudioUrl(this, apiItem, null, true, true);
    }

    public void setConfigResult(Emi emi, Territoriales territoriales) {
        Intent intent = new Intent();
        // Only the Emi is returned; the caller must read it with this exact key, and putExtra
        // accepts it only because Emi is Serializable or Parcelable.
        intent.putExtra("com.sytenex.radio.CONFIG_TERRITORIAL_RESULT_EMI", emi);
        setResult(Activity.RESULT_OK, intent);
        // finish hands RESULT_OK and the intent back to the activity that started this one for a
        // result.
        finish();
    }

    public void collapseAllItemList() {
        if (mTerritorialEmissionItemList != null) {
            for (TerritorialEmissionItem territorialEmissionItem : mTerritorialEmissionItemList)
                territorialEmissionItem.collapse();
        }
    }

    @Override
    protected void onResume() {
        // Reported on every resume, including returning from another screen, before super.onResume
        // runs.
        StatsManagerUtils.sendScreenView(this, "Emisiones Territoriales", null);
        MarkCollectorUtils.initMarkCollector(this, "Emisiones Territoriales", null, false);
        super.onResume();
    }
}
