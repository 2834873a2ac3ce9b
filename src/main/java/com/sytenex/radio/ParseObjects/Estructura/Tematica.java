/*
 * Serializable title and URL pair filled by Gson. Unlike its read-only siblings it has setters, so
 * instances can also be built or altered in code.
 */
package com.sytenex.radio.ParseObjects.Estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Tematica implements Serializable {
    private static final long serialVersionUID = 556072547577384276L;
	@SerializedName("titulo")
	@Expose
	private String titulo;
	@SerializedName("url")
	@Expose
	private String url;
	public String getTitulo() {
		return titulo;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
