/*
 * Gson model for an asset, holding the JSON keys id and name as strings with getters only;
 * Serializable with a fixed serialVersionUID.
 */
package com.sytenex.radio.ParseObjects.RtveJson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Asset implements Serializable {
    private static final long serialVersionUID = 7979925551985127638L;

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
