/*
 * Root Serializable Gson model of the schedule response: a list of Emisiones with a count, a radio
 * flag and a 1px image URL. The day helpers look only at the first Emisiones in the list and
 * delegate to it.
 */
package com.sytenex.radio.ParseObjects.Parrilla;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Parrilla implements Serializable{

    @SerializedName("emisiones")
    private List<Emisiones> emisiones;

    /**
     * Primitive, so a missing key reads as 0; hasEmisiones checks the list itself, not this count.
     */
    @SerializedName("numEmisiones")
    private int numEmisiones;

    @SerializedName("imgSrc1px")
    private String imgSrc1px;

    @SerializedName("is_radio")
    private boolean isRadio;


    public List<Emisiones> getEmisiones() {
        return emisiones;
    }

    public void setEmisiones(List<Emisiones> emisiones) {
        this.emisiones = emisiones;
    }

    public String getImgSrc1px() {
        return imgSrc1px;
    }

    public void setImgSrc1px(String imgSrc1px) {
        this.imgSrc1px = imgSrc1px;
    }

    public boolean isRadio() {
        return isRadio;
    }

    public void setIsRadio(boolean isRadio) {
        this.isRadio = isRadio;
    }

    public int getNumEmisiones() {
        return numEmisiones;
    }

    public void setNumEmisiones(int numEmisiones) {
        this.numEmisiones = numEmisiones;
    }


    public boolean hasEmisiones() {
        if (emisiones != null && emisiones.size()>0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * With a null or empty list this returns an empty list; otherwise it returns the seven-entry
     * list of the first Emisiones, whose entries may be null.
     */
    public List<DiaSemana> getDaysOfWeekList(){
        List<DiaSemana> list = new ArrayList<>();

        if(hasEmisiones()){
            Emisiones emisiones = getEmisiones().get(0);
            list = emisiones.getDaysOfWeekList();
        }

        return list;
    }

    /**
     * Null when there are no emisiones or when day lies outside 1 to 7.
     */
    public DiaSemana getDayOfWeek(int day){

        DiaSemana item = null;

        if(hasEmisiones()){
            Emisiones emisiones = getEmisiones().get(0);
            item = emisiones.getDayOfWeek(day);
        }


        return item;
    }
}
