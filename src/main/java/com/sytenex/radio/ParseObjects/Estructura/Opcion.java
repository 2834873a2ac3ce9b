/*
 * Gson-mapped option with title, type, feed and icon strings plus an order number, listed by
 * Bloque. A missing order key reads as 0, the same as an explicit 0. The class is Serializable
 * with a fixed version id.
 */
package com.sytenex.radio.ParseObjects.Estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Opcion implements Serializable {
    private static final long serialVersionUID = 4948544364749220488L;
	@SerializedName("titulo")
	@Expose
	private String titulo;
	@SerializedName("tipo")
	@Expose
	private String tipo;
	@SerializedName("feed")
	@Expose
	private String feed;
	@SerializedName("icono")
	@Expose
	private String icono;
	@SerializedName("orden")
	@Expose
	private int orden;
	public String getTitulo() {
		return titulo;
	}
	public String getTipo() {
		return tipo;
	}
	public String getFeed() {
		return feed;
	}
	public String getIcono() {
		return icono;
	}
	public int getOrden() {
		return orden;
	}
}
