/*
 * Gson-mapped entry with a type, a URL and an order number; the order reads as 0 when its key is
 * absent.
 */
package com.sytenex.radio.ParseObjects.Estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RedSocial {
	@SerializedName("tipo")
	@Expose
	private String tipo;
	@SerializedName("url")
	@Expose
	private String url;
	@SerializedName("orden")
	@Expose
	private int orden;
	public String getTipo() {
		return tipo;
	}
	public String getUrl() {
		return url;
	}
	public int getOrden() {
		return orden;
	}
}
