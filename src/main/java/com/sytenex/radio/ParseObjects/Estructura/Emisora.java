/*
 * Gson model for a single station inside Estructura: its schedule string, front-page sections,
 * search settings, radio identity, social networks and front-page section layout. Estructura picks
 * one Emisora and reads its radio, portada, redes and seccionesPortada through these accessors.
 */
package com.sytenex.radio.ParseObjects.Estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Emisora {
	@SerializedName("parrilla")
	@Expose
	private String parrilla;
	@SerializedName("portada")
	@Expose
	private List<Portada> portada;
	@SerializedName("buscador")
	@Expose
	private Buscador buscador;
	/**
	 * Estructura matches stations by this object's radioID and radioCode, so a station without it
	 * can never be selected or found.
	 */
	@SerializedName("radio")
	@Expose
	private Radio radio;
	@SerializedName("redes")
	@Expose
	public List<RedSocial> redes;
    /**
     * Initialising to null is the same as the default, so a missing "seccionesPortada" key leaves
     * the field null.
     */
    @SerializedName("seccionesPortada")
    @Expose
    private List<SeccionesPortada> seccionesPortada = null;

	public  Radio getRadio() {
		return radio;
	}

	public void setRadio(Radio radio) {
		this.radio = radio;
	}

	public List<SeccionesPortada> getSeccionesPortada() {
        return seccionesPortada;
    }
    public void setSeccionesPortada(List<SeccionesPortada> seccionesPortada) {
        this.seccionesPortada = seccionesPortada;
    }

	public String getParrilla() {
		return parrilla;
	}

	public void setParrilla(String parrilla) {
		this.parrilla = parrilla;
	}

	public List<Portada> getPortada() {
		return portada;
	}

	public void setPortada(List<Portada> portada) {
		this.portada = portada;
	}

	public Buscador getBuscador() {
		return buscador;
	}

	public void setBuscador(Buscador buscador) {
		this.buscador = buscador;
	}

	public List<RedSocial> getRedes() {
		return redes;
	}

	public void setRedes(List<RedSocial> redes) {
		this.redes = redes;
	}
}
