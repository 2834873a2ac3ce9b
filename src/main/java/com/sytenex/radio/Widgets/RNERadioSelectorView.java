/*
 * Overlay that lists radio stations in a vertical RecyclerView over a background that closes the
 * overlay when tapped. Once the views are bound, init stores the context and wires the background
 * tap to hide. show attaches a fresh layout manager and RadioSelectorAdapter, then fades the view
 * in. hide fades it out and removes it from layout.
 */
package com.sytenex.radio.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.Adapter.RadioSelectorAdapter;
import com.sytenex.radio.R;
import com.sytenex.radio.Screen.MainScreen;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/*
 * Layout que muestra el listado de emisoras rne. root -> mosca transparente (que
 * hace un onclick para cerrar el layout mList -> lista de emisoras
 */
@EViewGroup(R.layout.rne_radio_selector_view)
public class RNERadioSelectorView extends RelativeLayout {

    /**
     * Set in init; null until the views have been bound.
     */
    private Context mContext;
    @ViewById(R.id.rne_radio_selector_view_list)
    public RecyclerView mList;
    @ViewById(R.id.rne_radio_selector_view_bg)
    public View mBg;

    public RNERadioSelectorView(Context context) {
        super(context);
    }

    public RNERadioSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RNERadioSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    public void init() {
        mContext = getContext();
        // Tapping the background outside the list hides the overlay.
        mBg.setOnClickListener(v -> hide());
    }

    /**
     * Creates a new adapter on every call, so the list is rebuilt each time it opens. The view
     * must be hosted by a MainScreen context, because the context is cast to it for the adapter.
     */
    public void show() {
        mList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mList.setAdapter(new RadioSelectorAdapter(mContext, (MainScreen) mContext));
        // The animation starts before the view becomes visible, so the fade covers its appearance.
        startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
        setVisibility(View.VISIBLE);
    }

    /**
     * Starts the fade-out and sets the view GONE in the same call.
     */
    public void hide() {
        startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out));
        setVisibility(View.GONE);
    }

}
