/*
 * Gson model for an item type: the JSON keys id and name fill an int and a string, read through
 * getters only; Serializable with a fixed serialVersionUID.
 */
package com.sytenex.radio.ParseObjects.RtveJson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApiItemType implements Serializable {
    private static final long serialVersionUID = -287426271594030152L;

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
