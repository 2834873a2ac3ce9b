/*
 * Gson-mapped schedule row with id, name, time and genre strings, all read-only. It is
 * Serializable without a declared version id, so Java computes one from the class shape and any
 * field change alters it.
 */
package com.sytenex.radio.ParseObjects.Parrilla;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ItemDiaSemana implements Serializable{

    @SerializedName("id")
    private String id;

    @SerializedName("nombre")
    private String nombre;

    @SerializedName("hora")
    private String hora;

    @SerializedName("genero")
    private String genero;

    public String getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getHora() {
        return hora;
    }

    public String getGenero() {
        return genero;
    }
}
