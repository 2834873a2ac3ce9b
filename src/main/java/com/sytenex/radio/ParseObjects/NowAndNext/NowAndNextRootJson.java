/*
 * Root Gson model of the now-and-next response, a list of NowAndNextItem entries under the
 * emisiones key.
 */
package com.sytenex.radio.ParseObjects.NowAndNext;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NowAndNextRootJson implements Serializable{

    @SerializedName("emisiones")
    private List<NowAndNextItem> emisiones;

    public List<NowAndNextItem> getEmisiones() {
        // Stores the replacement empty list, so later adds made through the getter persist on this
        // object.
        if (emisiones == null) {
            emisiones = new ArrayList<>();
        }
        return emisiones;
    }

    public void setEmisiones(List<NowAndNextItem> emisiones) {
        this.emisiones = emisiones;
    }

}
