/*
 * Serializable Gson model for one front-page section: type, title, feed, order, a social-networks
 * flag and a list of sub-sections (Apartado). The helper methods find sub-sections by exact title
 * and return false or null when the list is null or empty.
 */
package com.sytenex.radio.ParseObjects.Estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SeccionesPortada implements Serializable {
    /**
     * Fixed so that Java serialization keeps reading stored instances. Changing it makes earlier
     * serialized copies fail to deserialize.
     */
    private static final long serialVersionUID = 2758866852108159271L;

    @SerializedName("apartados")
    private ArrayList<Apartado> apartados;

    @SerializedName("tipo")
    @Expose
    private String tipo;
    @SerializedName("titulo")
    @Expose
    private String titulo;
    @SerializedName("feed")
    @Expose
    private String feed;
    @SerializedName("orden")
    @Expose
    private Integer orden;
    /**
     * A primitive, so a missing "redes" key leaves it false rather than null.
     */
    @SerializedName("redes")
    @Expose
    private boolean redes;

    public Integer getOrden() {
        return orden;
    }

    public void setOrden(Integer orden) {
        this.orden = orden;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getFeed() {
        return feed;
    }

    public void setFeed(String feed) {
        this.feed = feed;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public boolean isRedes() {
        return redes;
    }

    public void setRedes(boolean redes) {
        this.redes = redes;
    }


    // Apartados

    public ArrayList<Apartado> getApartados() {
        return apartados;
    }

    public void setApartados(ArrayList<Apartado> apartados) {
        this.apartados = apartados;
    }

    /**
     * The loop stops on the first matching title, so a later non-matching entry cannot reset the
     * result to false. Entries with an empty title are skipped, which means an empty argument
     * never matches and returns false.
     */
    public boolean contieneApartado(String titulo) {
        boolean contieneApartado = false;
        if (apartados != null && apartados.size() > 0) {
            for (int x = 0; x < apartados.size() && !contieneApartado; x++) {
                Apartado apartado = apartados.get(x);
                if (apartado != null && !apartado.getTitulo().isEmpty()) {
                    contieneApartado = apartado.getTitulo().equals(titulo);
                }
            }
        }
        return contieneApartado;
    }

    /**
     * Returns the first Apartado whose non-empty title equals the argument, or null. For titles
     * "A", "B", "B", asking for "B" returns the element at index 1.
     */
    public Apartado obtenerApartado(String titulo) {
        Apartado apartado = null;
        if (apartados != null && apartados.size() > 0) {
            for (int x = 0; x < apartados.size() && apartado == null; x++) {
                Apartado apartadoTemp = apartados.get(x);
                if (apartadoTemp != null && !apartadoTemp.getTitulo().isEmpty() && (apartadoTemp.getTitulo().equals(titulo))) {
                    apartado = apartadoTemp;
                }
            }
        }
        return apartado;
    }

    public boolean tieneApartados() {
        return apartados != null && apartados.size() > 0;
    }
}
