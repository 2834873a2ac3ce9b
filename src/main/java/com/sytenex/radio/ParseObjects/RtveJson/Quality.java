/*
 * Holds an int identifier and a file path decoded by Gson from the keys identifier and filePath.
 * Because identifier is a primitive, a missing or null key leaves it at 0, while filePath stays
 * null.
 */
package com.sytenex.radio.ParseObjects.RtveJson;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Quality implements Serializable {
    private static final long serialVersionUID = 7681033841393253138L;

    @SerializedName("identifier")
    @Expose
    @Nullable
    private int identifier;
    @SerializedName("filePath")
    @Expose
    @Nullable
    private String filePath;

    @Nullable
    public int getIdentifier() {
        return identifier;
    }

    public void setIdentifier(@Nullable int identifier) {
        this.identifier = identifier;
    }

    @Nullable
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(@Nullable String filePath) {
        this.filePath = filePath;
    }
}
