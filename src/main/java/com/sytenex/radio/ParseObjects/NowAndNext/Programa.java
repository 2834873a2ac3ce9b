/*
 * Gson-mapped program with name, presenter, image, and start and end times. Only the times have
 * setters, and the start time can be turned into minutes since midnight.
 */
package com.sytenex.radio.ParseObjects.NowAndNext;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Programa implements Serializable{

    @SerializedName("nombre")
    private String nombre;

    @SerializedName("presentador")
    private String presentador;

    @SerializedName("imagen")
    private String imagen;

    @SerializedName("hora")
    private String hora;

    @SerializedName("horaFin")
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

    public void setHora(String hora) {
        this.hora = hora;
    }

    public void setHoraFin(String horaFin) {
        this.horaFin = horaFin;
    }

    // hora viene como "HH:mm"
    public int getStartHourInMinutes() {
        // Splits on the colon and uses only the first two parts, so "09:30" gives 9*60+30 = 570
        // and "09:30:15" also gives 570. A null hora throws NullPointerException, text without a
        // colon throws ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        String[] horaMinutos = hora.split(":");
        return Integer.parseInt(horaMinutos[0]) * 60 + Integer.parseInt(horaMinutos[1]);
    }
}
