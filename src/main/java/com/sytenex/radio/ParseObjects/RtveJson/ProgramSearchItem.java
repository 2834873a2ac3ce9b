/*
 * Gson model holding the single text value of a program search item, read from the JSON key text.
 */
package com.sytenex.radio.ParseObjects.RtveJson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProgramSearchItem implements Serializable {
    private static final long serialVersionUID = -1438016561981655758L;

    @SerializedName("text")
    @Expose
    private String text;

    public String getText() {
        return text;
    }
}
