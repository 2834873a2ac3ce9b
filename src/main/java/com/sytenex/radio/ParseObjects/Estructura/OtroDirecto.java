/*
 * Gson-mapped record with id, title, type and image, plus start, end and activation date-times,
 * all as read-only strings.
 */
package com.sytenex.radio.ParseObjects.Estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OtroDirecto {
	@SerializedName("id")
	@Expose
	private String id;
	@SerializedName("titulo")
	@Expose
	private String titulo;
	@SerializedName("tipo")
	@Expose
	private String tipo;
	@SerializedName("imagen")
	@Expose
	private String imagen;
	/**
	 * The three date-time fields are kept as raw text. This class neither parses nor compares
	 * them, so format handling falls to callers.
	 */
	@SerializedName("fechaHoraInicio")
	@Expose
	private String fechaHoraInicio;
	@SerializedName("fechaHoraFin")
	@Expose
	private String fechaHoraFin;
	@SerializedName("fechaHoraActivacion")
	@Expose
	private String fechaHoraActivacion;
	public String getId() {
		return id;
	}
	public String getTitulo() {
		return titulo;
	}
	public String getTipo() {
		return tipo;
	}
	public String getImagen() {
		return imagen;
	}
	public String getFechaHoraInicio() {
		return fechaHoraInicio;
	}
	public String getFechaHoraFin() {
		return fechaHoraFin;
	}
	public String getFechaHoraActivacion() {
		return fechaHoraActivacion;
	}
}
