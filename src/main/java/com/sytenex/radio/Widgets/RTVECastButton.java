/*
 * Cast route button whose visibility follows picture-in-picture mode and the cast state. Whenever
 * its drawable state changes, it hides at once while in picture-in-picture. Otherwise, it checks
 * after 50 ms whether any cast device is available and shows or hides itself to match.
 */
package com.sytenex.radio.Widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;

public class RTVECastButton extends MediaRouteButton {

    /**
     * Read only in drawableStateChanged.
     */
    private boolean isInPIPMode = false;

    public RTVECastButton(Context appContext) {
        super(appContext);
    }

    public RTVECastButton(Context appContext, AttributeSet attrs) {
        super(appContext, attrs);
    }

    public RTVECastButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * In picture-in-picture the cast state is not queried at all.
     */
    @Override
    protected void drawableStateChanged() {

        if (isInPIPMode) {

            setVisibility(GONE);

        } else {

            // Se comprueba el estado del cast de forma diferida
            RTVECastButton button = this;
            postDelayed(() -> {
                // Any cast state other than NO_DEVICES_AVAILABLE makes the button visible.
                if (CastContext.getSharedInstance(button.getContext()).getCastState() == CastState.NO_DEVICES_AVAILABLE) {
                    button.setVisibility(GONE);
                } else {
                    button.setVisibility(VISIBLE);
                }
            }, 50);

        }

        super.drawableStateChanged();

    }

    public boolean isInPIPMode() {
        return isInPIPMode;
    }

    /**
     * Changes no visibility by itself; it takes effect at the next drawable state change.
     */
    public void setInPIPMode(boolean isInPIPMode) {
        this.isInPIPMode = isInPIPMode;
    }
}
