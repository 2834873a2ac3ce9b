/*
 * Serializable Gson model of one day's program list, holding the items under the items key and a
 * separate numProgramas count.
 */
package com.sytenex.radio.ParseObjects.Parrilla;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProgramasDiaSemana implements Serializable{

    /**
     * Not derived from items: a missing key leaves 0, and nothing keeps it equal to items.size().
     */
    @SerializedName("numProgramas")
    private int numProgramas;

    @SerializedName("items")
    private List<ItemDiaSemana> items;

    public List<ItemDiaSemana> getItems() {
        return items;
    }

    public void setItems(List<ItemDiaSemana> items) {
        this.items = items;
    }

    public int getNumProgramas() {
        return numProgramas;
    }

    public void setNumProgramas(int numProgramas) {
        this.numProgramas = numProgramas;
    }

}
