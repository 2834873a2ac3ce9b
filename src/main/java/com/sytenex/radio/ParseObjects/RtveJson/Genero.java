/*
 * Holds a pair of strings decoded by Gson from the keys generoInf and generoInfUid. Either one
 * stays null when its key is absent, and nothing links the two values.
 */
package com.sytenex.radio.ParseObjects.RtveJson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Genero implements Serializable {

    /**
     * Kept fixed so serialized instances stay readable after fields are added.
     */
    private static final long serialVersionUID = 8140968345255709063L;
    @SerializedName("generoInf")
    @Expose
    private String generoInf;
    @SerializedName("generoInfUid")
    @Expose
    private String generoInfUid;

    public String getGeneroInf() {
        return generoInf;
    }

    public void setGeneroInf(String generoInf) {
        this.generoInf = generoInf;
    }

    public String getGeneroInfUid() {
        return generoInfUid;
    }

    public void setGeneroInfUid(String generoInfUid) {
        this.generoInfUid = generoInfUid;
    }
}
