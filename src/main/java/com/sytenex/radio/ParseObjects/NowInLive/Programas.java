/*
 * Gson wrapper for the items list of Item. The explicit null matches the default, so an absent key
 * leaves it null.
 */
package com.sytenex.radio.ParseObjects.NowInLive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Programas {

    @SerializedName("items")
    @Expose
    private List<Item> items = null;

    public List<Item> getItems() {
        return items;
    }

}
