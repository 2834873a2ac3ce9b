/*
 * Gson and Serializable model of one channel's now-and-next entry: channel identifiers, nombre,
 * css and urlDirecto plus a wrapped list of Programa objects. getProgramas never returns null, and
 * the two helpers built on it take the first list element as the current program and the second as
 * the next one.
 */
package com.sytenex.radio.ParseObjects.NowAndNext;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NowAndNextItem implements Serializable{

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

    /**
     * Java serialization of this object also requires the ArrayProgramas instance to be
     * serializable.
     */
    @SerializedName("programas")
    private ArrayProgramas programas;
    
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

    public List<Programa> getProgramas() {
        // A null wrapper and an empty item list both yield a new empty ArrayList, so changes to
        // that list are not kept; a non-empty list is returned as the wrapper holds it.
        if (programas != null && programas.getItems().size()>0) {
            return programas.getItems();
        } else return new ArrayList<>(); // Return an empty list instead of null
    }

    public void setProgramas(ArrayProgramas programas) {
        this.programas = programas;
    }

    public Programa getProgramaActual() {
        Programa programaActual = null;
        if (getProgramas().size() > 0) {
            programaActual = getProgramas().get(0);
        }
        return programaActual;
    }

    public Programa getSiguientePrograma() {
        Programa siguientePrograma = null;
        // Needs at least two programs; with exactly one, only getProgramaActual returns a value
        // and this returns null.
        if (getProgramas().size() > 1) {
            siguientePrograma = getProgramas().get(1);
        }
        return siguientePrograma;
    }

}
