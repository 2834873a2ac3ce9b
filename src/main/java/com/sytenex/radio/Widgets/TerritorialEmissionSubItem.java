/*
 * Row for one Emi inside an expanded territorial group, showing the station's name and, in config
 * mode, its logo. A tap hands the Emi and its Territoriales to the hosting
 * TerritorialEmissionScreen, either as the config result or to play it, depending on the screen's
 * isFromConfig flag. The view fields are bound by TerritorialEmissionSubItem_, so instances must
 * come from its build method before setData is called.
 */
package com.sytenex.radio.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytenex.radio.ParseObjects.Estructura.Emi;
import com.sytenex.radio.ParseObjects.Estructura.Emisora;
import com.sytenex.radio.ParseObjects.Estructura.Territoriales;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Screen.TerritorialEmissionScreen;
import com.sytenex.radio.Storage.MemoryStorage;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.territorial_emission_subitem_layout)
public class TerritorialEmissionSubItem extends RelativeLayout implements View.OnClickListener {
    @ViewById(R.id.territorial_sub_item_root)
    public View mRoot;
    @ViewById(R.id.emi_name)
    public TextView mEmiName;
    @ViewById(R.id.emi_icon)
    public ImageView mEmiIcon;
    /**
     * Emi shown by this row, passed back to the screen on tap.
     */
    private Emi mEmisora;
    private Context mContext;
    /**
     * Group the Emi belongs to, sent along with it on tap.
     */
    private Territoriales mTerritoriales;

    public TerritorialEmissionSubItem(Context context) {
        super(context);
    }

    public TerritorialEmissionSubItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TerritorialEmissionSubItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(Context context, Emi data, Territoriales territorial) {
        // All three arguments must be non-null; otherwise nothing is stored and taps are ignored.
        if (data != null && context != null && territorial != null) {
            mContext = context;
            mEmisora = data;
            mTerritoriales = territorial;

            mRoot.setOnClickListener(this);
            mEmiName.setText((mEmisora.getN() != null) ? mEmisora.getN() : "");

            // The context is cast without a check here, so it must be a TerritorialEmissionScreen
            // whenever all three arguments are non-null.
            if (((TerritorialEmissionScreen) mContext).isFromConfig && MemoryStorage.getEstructura() != null && MemoryStorage.getEstructura().getEmisoras() != null) {
                // Each stored Emisora whose radio code equals this Emi's code has its small logo
                // loaded into the icon with an oval background and padding; several matches repeat
                // the load into the same icon.
                for (Emisora emi : MemoryStorage.getEstructura().getEmisoras()) {
                    if (mEmisora.getE() != null && emi.getRadio() != null && emi.getRadio().getRadioCode() != null && emi.getRadio().getRadioCode().equals(mEmisora.getE())) {
                        RNEGlide.with(mContext).load(emi.getRadio().getRadioLogoPeq()).into(mEmiIcon);
                        mEmiIcon.setBackgroundResource(R.drawable.az_program_oval_drawable);
                        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.territorial_subitem_padding_icon);
                        mEmiIcon.setPadding(padding, padding, padding, padding);
                    }
                }
            }


        }
    }

    @Override
    public void onClick(View v) {
        // Does nothing unless setData stored data and the context is the screen.
        if (mContext instanceof TerritorialEmissionScreen && mEmisora != null && mTerritoriales != null) {
            if (((TerritorialEmissionScreen) mContext).isFromConfig) {
                ((TerritorialEmissionScreen) mContext).setConfigResult(mEmisora, mTerritoriales);
            } else {
                ((TerritorialEmissionScreen) mContext).playEmisora(mEmisora, mTerritoriales);
            }
        }
    }
}
