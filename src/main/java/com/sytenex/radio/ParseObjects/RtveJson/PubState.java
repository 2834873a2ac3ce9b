/*
 * Gson model wrapping the publication state code string, read from the JSON key code.
 */
package com.sytenex.radio.ParseObjects.RtveJson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PubState implements Serializable {
    private static final long serialVersionUID = -6254255942780329620L;

    @SerializedName("code")
    @Expose
    private String code;

    public String getCode() {
        return code;
    }
}
