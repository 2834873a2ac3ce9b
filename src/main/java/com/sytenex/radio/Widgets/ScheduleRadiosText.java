/*
 * Item in the radio schedule that shows a station's small logo, draws a selection background on
 * request, and reports taps on its root to a listener with its station. setData takes the context,
 * station and listener together. The click handler is attached only there, so taps do nothing
 * until setData has succeeded. setRadioSelected switches the background drawable, and getEmisora
 * returns the station last accepted by setData.
 */
package com.sytenex.radio.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sytenex.radio.Interfaces.ScheduleRadioItemClickListener;
import com.sytenex.radio.ParseObjects.Estructura.Emisora;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.schedule_radios_layout)
public class ScheduleRadiosText extends RelativeLayout implements View.OnClickListener {

    private Context mContext;
    private Emisora mEmisora;
    private ScheduleRadioItemClickListener mListener;

    @ViewById(R.id.schedule_radio_img)
    public ImageView mImg;

    @ViewById(R.id.schedule_radio_bg)
    public View mBg;

    @ViewById(R.id.schedule_radio_root)
    public View mRoot;

    public ScheduleRadiosText(Context context) {
        super(context);
    }

    public ScheduleRadiosText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScheduleRadiosText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * If any argument is null, the whole call is ignored and earlier data, listener and selection
     * stay as they were.
     */
    public void setData(Context context, Emisora emisora, ScheduleRadioItemClickListener listener) {
        if (emisora != null && context != null && listener != null) {
            mListener = listener;
            mContext = context;
            mEmisora = emisora;

            // Por defecto no selecionada
            setRadioSelected(false);

            // With no radio, the logo is not loaded and the image keeps whatever it showed before.
            if (emisora.getRadio() != null) {
                RNEGlide.with(mContext).load(emisora.getRadio().getRadioLogoPeq()).into(mImg);
            }

            // Attached after mListener is set, so taps on mRoot always reach a non-null listener.
            mRoot.setOnClickListener(this);
        }
    }

    public void setRadioSelected(boolean selected) {
        // Resource id 0 removes the background, which is the unselected state.
        mBg.setBackgroundResource(selected ? R.drawable.schedule_radios_text_selected_bg : 0);
    }

    @Override
    public void onClick(View v) {
        // Forwards the station stored by the last accepted setData call.
        mListener.onItemClick(mEmisora);
    }

    public Emisora getEmisora() {
        return mEmisora;
    }

}
