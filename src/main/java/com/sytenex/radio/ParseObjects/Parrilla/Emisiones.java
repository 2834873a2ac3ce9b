/*
 * Serializable Gson model of one channel's weekly schedule: channel identifiers and links plus one
 * DiaSemana per weekday under the keys lunes to domingo. Callers reach a day either by number
 * through getDayOfWeek or as a fixed seven-slot list through getDaysOfWeekList, and both read the
 * same seven fields. Any day missing from the JSON is null in both.
 */
package com.sytenex.radio.ParseObjects.Parrilla;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Emisiones implements Serializable{

    @SerializedName("id")
    private String id;

    @SerializedName("idCanal")
    private String idCanal;

    @SerializedName("nombre")
    private String nombre;

    @SerializedName("css")
    private String css;

    @SerializedName("urlDirecto")
    private String urlDirecto;

    @SerializedName("lunes")
    private DiaSemana lunes;

    @SerializedName("martes")
    private DiaSemana martes;

    @SerializedName("miercoles")
    private DiaSemana miercoles;

    @SerializedName("jueves")
    private DiaSemana jueves;

    @SerializedName("viernes")
    private DiaSemana viernes;

    @SerializedName("sabado")
    private DiaSemana sabado;

    @SerializedName("domingo")
    private DiaSemana domingo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdCanal() {
        return idCanal;
    }

    public void setIdCanal(String idCanal) {
        this.idCanal = idCanal;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getCss() {
        return css;
    }

    public void setCss(String css) {
        this.css = css;
    }

    public String getUrlDirecto() {
        return urlDirecto;
    }

    public void setUrlDirecto(String urlDirecto) {
        this.urlDirecto = urlDirecto;
    }

    public DiaSemana getLunes() {
        return lunes;
    }

    public void setLunes(DiaSemana lunes) {
        this.lunes = lunes;
    }

    public DiaSemana getMartes() {
        return martes;
    }

    public void setMartes(DiaSemana martes) {
        this.martes = martes;
    }

    public DiaSemana getMiercoles() {
        return miercoles;
    }

    public void setMiercoles(DiaSemana miercoles) {
        this.miercoles = miercoles;
    }

    public DiaSemana getJueves() {
        return jueves;
    }

    public void setJueves(DiaSemana jueves) {
        this.jueves = jueves;
    }

    public DiaSemana getViernes() {
        return viernes;
    }

    public void setViernes(DiaSemana viernes) {
        this.viernes = viernes;
    }

    public DiaSemana getSabado() {
        return sabado;
    }

    public void setSabado(DiaSemana sabado) {
        this.sabado = sabado;
    }

    public DiaSemana getDomingo() {
        return domingo;
    }

    public void setDomingo(DiaSemana domingo) {
        this.domingo = domingo;
    }

    /**
     * Numbering starts at 1 for lunes and ends at 7 for domingo; any other value, such as 0, 8 or
     * a negative number, matches no case and returns null. For example, getDayOfWeek(3) returns
     * miercoles.
     */
    public DiaSemana getDayOfWeek(int day){

        DiaSemana item = null;

        switch (day) {
            case 1:
                item = lunes;
                break;
            case 2:
                item = martes;
                break;
            case 3:
                item = miercoles;
                break;
            case 4:
                item = jueves;
                break;
            case 5:
                item = viernes;
                break;
            case 6:
                item = sabado;
                break;
            case 7:
                item = domingo;
                break;
        }

        return item;
    }

    /**
     * Always seven entries in the fixed order lunes to domingo, so index i holds the same object
     * as getDayOfWeek(i + 1): index 0 is lunes and index 6 is domingo. Null days are added as null
     * entries rather than skipped, which keeps positions stable, so callers must check each entry.
     */
    public List<DiaSemana> getDaysOfWeekList(){
        List<DiaSemana> list = new ArrayList<>();
        list.add(lunes);
        list.add(martes);
        list.add(miercoles);
        list.add(jueves);
        list.add(viernes);
        list.add(sabado);
        list.add(domingo);

        // A new list is built on each call, so changing it does not change the day fields,
        // although the DiaSemana objects in it are shared.
        return list;
    }
}
