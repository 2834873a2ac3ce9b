/*
 * Gson-mapped record holding id, type and title strings, exposed through getters only. @Expose
 * matters only when Gson is built to require it, and the fixed version id keeps Java serialization
 * stable.
 */
package com.sytenex.radio.ParseObjects.Estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Apartado implements Serializable {
    private static final long serialVersionUID = 8378564855960357092L;
	@SerializedName("id")
	@Expose
	private String id;
	@SerializedName("tipo")
	@Expose
	private String tipo;
	@SerializedName("titulo")
	@Expose
	private String titulo;
	public String getId() {
		return id;
	}
	public String getTipo() {
		return tipo;
	}
	public String getTitulo() {
		return titulo;
	}
}
