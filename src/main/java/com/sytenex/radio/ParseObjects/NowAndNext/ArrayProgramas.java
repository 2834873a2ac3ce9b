/*
 * Gson wrapper for the items array of Programa; the list is null when the key is absent.
 */
package com.sytenex.radio.ParseObjects.NowAndNext;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ArrayProgramas implements Serializable{

    @SerializedName("items")
    private List<Programa> items;

    public List<Programa> getItems() {
        return items;
    }
}
