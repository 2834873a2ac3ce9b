/*
 * Gson-mapped, serializable holder for a section's layout settings. Only fields marked with Expose
 * take part when Gson is set to require that annotation, and each field's JSON key is given by
 * SerializedName. The accessors read and write the fields with no checks or defaults.
 */
package com.sytenex.radio.ParseObjects.Scraper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Design implements Serializable {
    private static final long serialVersionUID = 3111838506652206138L;

    /**
     * The JSON key "class" cannot be a Java field name, so it is stored in _class. Its getter is
     * named getClass_ because Object.getClass is final and cannot be redeclared.
     */
    @Expose
    @SerializedName("class")
    private String _class;
    @Expose
    @SerializedName("numItems")
    private int numItems;
    @Expose
    @SerializedName("notoryWidth")
    private int notoryWidth;
    @Expose
    @SerializedName("numSlaves")
    private int numSlaves;
    @Expose
    @SerializedName("distribution")
    private String distribution;

    public String getClass_() {
        return _class;
    }

    public void setClass_(String _class) {
        this._class = _class;
    }

    public int getNumItems() {
        return numItems;
    }

    public void setNumItems(int numItems) {
        this.numItems = numItems;
    }

    public int getNotoryWidth() {
        return notoryWidth;
    }

    public void setNotoryWidth(int notoryWidth) {
        this.notoryWidth = notoryWidth;
    }

    public int getNumSlaves() {
        return numSlaves;
    }

    public void setNumSlaves(int numSlaves) {
        this.numSlaves = numSlaves;
    }

    public String getDistribution() {
        return distribution;
    }

    public void setDistribution(String distribution) {
        this.distribution = distribution;
    }
}
