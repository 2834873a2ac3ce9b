/*
 * Builds one side-menu row for an Opcion. It inflates the item layout, shows the title when it is
 * non-empty, and either loads the icon URL through RNEGlide or hides the icon. The option is kept
 * so that click handlers can read it back through getOption.
 */
package com.sytenex.radio.Menu;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytenex.radio.ParseObjects.Estructura.Opcion;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;

public class RTVEMenuItemView extends LinearLayout {

    private Context mContext;
    private View mRootView;
    private Opcion mItem;

    public RTVEMenuItemView(Context context, Opcion item, String title, String icon) {
        super(context);
        mItem = item;
        afterViews(context, title, icon);
    }

    /**
     * Only stores the option: no layout is inflated here, so mRootView and mContext stay null.
     */
    public RTVEMenuItemView(Context context, Opcion item, String title, int icon) {
        super(context);
        mItem = item;
    }

    public void afterViews(Context context, String title, String icon) {
        mContext = context;
        mRootView = View.inflate(mContext, R.layout.rtve_menu_item_view, this);
        if (title != null) {
            if (!title.isEmpty()) {
                ((TextView) mRootView.findViewById(R.id.text)).setText(title);
            }
        }
        // A null or empty icon hides the icon view with GONE, so the row reserves no space for it.
        if (icon != null && !icon.isEmpty()) {
            mRootView.findViewById(R.id.icon).setVisibility(View.VISIBLE);
            RNEGlide.with(context).load(icon).into(((ImageView) mRootView.findViewById(R.id.icon)));
        } else {
            mRootView.findViewById(R.id.icon).setVisibility(View.GONE);
        }
    }

    public void setItemSelected(boolean isSelected) {
        // Does nothing until afterViews has inflated the row. Selected rows use colorPrimaryDark,
        // the others colorAccent.
        if (mRootView != null && mContext != null) {
            mRootView.setBackgroundColor(isSelected ? mContext.getResources().getColor(R.color.colorPrimaryDark) : mContext.getResources().getColor(R.color.colorAccent));
        }
    }

    public Opcion getOption(){
        return mItem;
    }

}
