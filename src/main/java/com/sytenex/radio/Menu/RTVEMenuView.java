/*
 * Side menu listing the stored Estructura menu's options inside a scrolling LinearLayout.
 * refreshLateralMenu clears the list and checks whether the Gigya session is valid. It then sorts
 * the blocks, and each shown block's options, with their comparators, adding one item view per
 * option and a divider after the block. Item rows share this object as click listener, and their
 * clicks are passed on to the registered RTVEMenuItemClickListener. mLinearLayout and mItemList
 * exist only once views are bound; items added earlier are dropped.
 */
package com.sytenex.radio.Menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.gigya.android.sdk.Gigya;
import com.gigya.android.sdk.session.SessionInfo;
import com.sytenex.radio.Comparator.BloqueComparator;
import com.sytenex.radio.Comparator.OpcionesComparator;
import com.sytenex.radio.Interfaces.RTVEMenuItemClickListener;
import com.sytenex.radio.ParseObjects.Estructura.Bloque;
import com.sytenex.radio.ParseObjects.Estructura.Estructura;
import com.sytenex.radio.ParseObjects.Estructura.Opcion;
import com.sytenex.radio.R;
import com.sytenex.radio.Storage.MemoryStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.rtve_menu_view)
public class RTVEMenuView extends ScrollView implements View.OnClickListener {

    @ViewById(R.id.linearLayout)
    protected LinearLayout mLinearLayout;

    private Context mContext;
    private RTVEMenuHeaderView mRtveMenuHeader;
    private RTVEMenuItemClickListener mRtveMenuItemClickListener;
    /**
     * Holds the item rows in the order they were added to mLinearLayout; dividers are not
     * included.
     */
    private List<RTVEMenuItemView> mItemList;

    public RTVEMenuView(Context context) {
        super(context);
    }

    public RTVEMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RTVEMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @AfterViews
    public void afterViews() {
        // The list is created only here, so addMenuItem and onClick ignore calls made before views
        // are bound.
        mContext = getContext();
        mItemList = new ArrayList<>();
    }

    public void refreshLateralMenu() {
        // Rebuilding starts from empty, so repeated calls do not duplicate rows.
        this.clear();
        boolean isValidSession = false;
        final Gigya instance = Gigya.getInstance();
        if (instance != null) {
            SessionInfo session = Gigya.getInstance().getSession();
            if (session != null && session.isValid()) {
                isValidSession = true;
            }
        }

        Estructura estructura = MemoryStorage.getEstructura();
        if (estructura != null && estructura.getMenu() != null && estructura.getMenu().getBloques() != null) {
            List<Bloque> blocks = estructura.getMenu().getBloques();
            // Sorts the list returned by getBloques in place.
            Collections.sort(blocks, new BloqueComparator());

            for (int i = 0; i < blocks.size(); i++) {
                Bloque bloque = blocks.get(i);
                // A block is shown when it does not require registration, or when it does and the
                // session is valid. For example, a block requiring registration while signed out
                // gives false and adds neither items nor a divider.
                boolean addOption = (bloque.getRequiereRegistro() && isValidSession) || (!bloque.getRequiereRegistro());
                if (addOption && bloque.getOpciones() != null) {
                    Collections.sort(bloque.getOpciones(), new OpcionesComparator());
                    for (Opcion opcion : bloque.getOpciones()) {
                        this.addMenuItem(opcion);
                    }
                    // Every shown block ends with a divider, the last one included.
                    this.addDivider();
                }
            }
        }
    }

    public void setRtveMenuItemClickListener(RTVEMenuItemClickListener rtveMenuItemClickListener) {
        this.mRtveMenuItemClickListener = rtveMenuItemClickListener;
    }

    public void addMenuItem(Opcion menuOption) {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The row is built even when it is not attached below.
        RTVEMenuItemView view = new RTVEMenuItemView(this.getContext(), menuOption, menuOption.getTitulo(), menuOption.getIcono());
        // Before afterViews both fields are null and the row is discarded.
        if (mLinearLayout != null && mItemList != null){
            view.setOnClickListener(this);
            mItemList.add(view);
            mLinearLayout.addView(view, param);
        }
    }

    public void setRTVEMenuHeader(RTVEMenuHeaderView rtveMenuHeaderView) {
        this.mRtveMenuHeader = rtveMenuHeaderView;
    }

    public void addDivider() {
        // The divider spans the full width, with its height taken from the
        // rtve_menu_items_divider_height dimension.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelSize(R.dimen.rtve_menu_items_divider_height));
        View view = new View(this.getContext());
        view.setBackgroundColor(getContext().getResources().getColor(R.color.list_divider_gray_color));
        if (mLinearLayout != null) {
            mLinearLayout.addView(view, layoutParams);
        }
    }

    public void clear() {
        // removeAllViews also removes the dividers, since they are children of the same layout.
        if (mLinearLayout != null && mLinearLayout.getChildCount() > 0) {
            mLinearLayout.removeAllViews();
        }
        if (mItemList != null && !mItemList.isEmpty()) {
            mItemList.clear();
        }
    }

    @Override
    public void onClick(View view) {
        // Only item rows are passed on, and only once a listener is set; other clicks are ignored.
        if (view instanceof RTVEMenuItemView && mItemList != null && mRtveMenuItemClickListener != null) {
            this.mRtveMenuItemClickListener.onMenuItemClick((RTVEMenuItemView) view);
        }
    }

    /**
     * Returns the live list, which is null before afterViews and is cleared and refilled by
     * refreshLateralMenu.
     */
    public List<RTVEMenuItemView> getItemList() {
        return mItemList;
    }
}
