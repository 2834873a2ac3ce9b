/*
 * Gson-mapped, serializable wrapper for the single "firma" string.
 */
package com.sytenex.radio.ParseObjects.Scraper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Sign implements Serializable {

    private static final long serialVersionUID = 418973941235805189L;
    @Expose
    @SerializedName("firma")
    private String firma;

    public String getFirma() {
        return firma;
    }

    public void setFirma(String firma) {
        this.firma = firma;
    }
}
