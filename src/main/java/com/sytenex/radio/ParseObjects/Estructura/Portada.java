/*
 * Gson model for one entry of a station's front page: a type, title, feed, order, logo and, for
 * live-stream sections, an external-streams string and a list of OtroDirecto. Estructura finds
 * entries by type through esTipo and then reads directos or directosExternos from the match.
 */
package com.sytenex.radio.ParseObjects.Estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Portada {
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
	@SerializedName("logo")
	@Expose
	private String logo;
	@SerializedName("directosExternos")
	@Expose
	private String directosExternos;
	@SerializedName("directos")
	@Expose
	private List<OtroDirecto> directos;

    public String getDirectosExternos() {
        return directosExternos;
    }

    public void setDirectosExternos(String directosExternos) {
        this.directosExternos = directosExternos;
    }

    public Integer getOrden() {
        return orden;
    }

    public void setOrden(Integer orden) {
        this.orden = orden;
    }

    public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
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
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}

	/**
	 * Null-safe comparison: a null argument gives false, and a null field with a non-null argument
	 * also gives false, because String.equals(null) is false.
	 */
	public boolean esTipo(String tipo) {
		return (tipo != null && tipo.equals(this.tipo));
	}

	public List<OtroDirecto> getDirectos() {
        return directos;
    }
	public void setDirectos(List<OtroDirecto> directos) {
        this.directos = directos;
    }
}
