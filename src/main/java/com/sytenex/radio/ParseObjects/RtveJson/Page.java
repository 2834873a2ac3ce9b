/*
 * Gson model of one page of API results: the item list, the current page number and the total page
 * count, read from the JSON keys items, number and totalPages.
 */
package com.sytenex.radio.ParseObjects.RtveJson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Page implements Serializable {
    private static final long serialVersionUID = 4977519944495796041L;

    @SerializedName("items")
    @Expose
    private ArrayList<ApiItem> items;
    @SerializedName("number")
    @Expose
    private int number;
    @SerializedName("totalPages")
    @Expose
    private int totalPages;

    public ArrayList<ApiItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<ApiItem> items) {
        this.items = items;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * True while number is below totalPages: page 2 of 3 gives true, 3 of 3 gives false; if both
     * keys are missing they stay 0 and this returns false.
     */
    public boolean hasMorePages() {
        return number < totalPages;
    }
}
