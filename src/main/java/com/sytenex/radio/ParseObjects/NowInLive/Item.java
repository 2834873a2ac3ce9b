/*
 * Gson-mapped program entry with name, presenter, image, and start and end time strings, all
 * read-only. Programa maps the same keys, but unlike it this class offers no conversion of the
 * times to minutes.
 */
package com.sytenex.radio.ParseObjects.NowInLive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Item {

    @SerializedName("nombre")
    @Expose
    private String nombre;
    @SerializedName("presentador")
    @Expose
    private String presentador;
    @SerializedName("imagen")
    @Expose
    private String imagen;
    @SerializedName("hora")
    @Expose
    private String hora;
    @SerializedName("horaFin")
    @Expose
    private String horaFin;

    public String getNombre() {
        return nombre;
    }

    public String getPresentador() {
        return presentador;
    }

    public String getImagen() {
        return imagen;
    }

    public String getHora() {
        return hora;
    }

    public String getHoraFin() {
        return horaFin;
    }

}
