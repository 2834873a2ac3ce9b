/*
 * Gson model of a search result item whose string id and text come from the JSON keys of the same
 * names; Serializable with a fixed serialVersionUID.
 */
package com.sytenex.radio.ParseObjects.Search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchJsonItem implements Serializable {
    private static final long serialVersionUID = -1114632567448120426L;

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("text")
    @Expose
    private String text;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
