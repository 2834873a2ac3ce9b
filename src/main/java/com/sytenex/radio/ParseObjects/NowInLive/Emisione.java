/*
 * Gson-mapped emission with an id and a nested Programas holding its Item list; both are null when
 * their keys are absent.
 */
package com.sytenex.radio.ParseObjects.NowInLive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Emisione {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("programas")
    @Expose
    private Programas programas;

    public String getId() {
        return id;
    }

    public Programas getProgramas() {
        return programas;
    }

}
