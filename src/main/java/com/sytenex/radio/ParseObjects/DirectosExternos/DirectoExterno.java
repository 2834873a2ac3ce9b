/*
 * Gson model whose only content is the list found under the JSON key "directos", read and replaced
 * through its getter and setter. It stays null when the key is absent.
 */
package com.sytenex.radio.ParseObjects.DirectosExternos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytenex.radio.ParseObjects.Estructura.OtroDirecto;

import java.util.List;

public class DirectoExterno {
    @SerializedName("directos")
    @Expose
    private List<OtroDirecto> directos = null;

    public List<OtroDirecto> getDirectos() {
        return directos;
    }

    public void setDirectos(List<OtroDirecto> directos) {
        this.directos = directos;
    }
}
