/*
 * Gson model of a live-broadcast response: a list of Emisione entries, their count, a radio flag
 * and a 1px image URL, each bound to its JSON key.
 */
package com.sytenex.radio.ParseObjects.NowInLive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NowInLive {

    /**
     * Every field is boxed or a reference, so any key absent from the JSON stays null;
     * numEmisiones is read as given and is never checked against the list size.
     */
    @SerializedName("emisiones")
    @Expose
    private List<Emisione> emisiones = null;
    @SerializedName("numEmisiones")
    @Expose
    private Integer numEmisiones;
    @SerializedName("is_radio")
    @Expose
    private Boolean isRadio;
    @SerializedName("imgSrc1px")
    @Expose
    private String imgSrc1px;

    public List<Emisione> getEmisiones() {
        return emisiones;
    }

    public void setEmisiones(List<Emisione> emisiones) {
        this.emisiones = emisiones;
    }

    public String getImgSrc1px() {
        return imgSrc1px;
    }

    public void setImgSrc1px(String imgSrc1px) {
        this.imgSrc1px = imgSrc1px;
    }

    public Boolean getIsRadio() {
        return isRadio;
    }

    public void setIsRadio(Boolean isRadio) {
        this.isRadio = isRadio;
    }

    public Integer getNumEmisiones() {
        return numEmisiones;
    }

    public void setNumEmisiones(Integer numEmisiones) {
        this.numEmisiones = numEmisiones;
    }

}
