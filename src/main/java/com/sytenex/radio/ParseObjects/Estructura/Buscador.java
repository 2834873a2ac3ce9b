/*
 * Gson-mapped type and URL pair with getters only; either stays null when its JSON key is absent.
 */
package com.sytenex.radio.ParseObjects.Estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Buscador {
	@SerializedName("tipo")
	@Expose
	private String tipo;
	@SerializedName("url")
	@Expose
	private String url;
	public String getTipo() {
		return tipo;
	}
	public String getUrl() {
		return url;
	}
}
