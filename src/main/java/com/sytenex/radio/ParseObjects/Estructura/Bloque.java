/*
 * Gson-mapped block holding a list of Opcion, a registration flag and an order number. Missing
 * keys leave the list null, the flag false and the order 0.
 */
package com.sytenex.radio.ParseObjects.Estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Bloque {
	@SerializedName("opciones")
	@Expose
	private List<Opcion> opciones;
	@SerializedName("requiereRegistro")
	@Expose
	private boolean requiereRegistro;
	@SerializedName("orden")
	@Expose
	private int orden;
	public List<Opcion> getOpciones() {
		return opciones;
	}
	public boolean getRequiereRegistro() {
		return requiereRegistro;
	}
	public int getOrden() {
		return orden;
	}
}
