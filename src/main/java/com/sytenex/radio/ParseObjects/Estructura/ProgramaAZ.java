/*
 * Gson model for one A–Z program entry: a radio code, a title and a feed string, each read from
 * the JSON key of the same name.
 */
package com.sytenex.radio.ParseObjects.Estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProgramaAZ {
	@SerializedName("radioCode")
	@Expose
	private String radioCode;
	@SerializedName("titulo")
	@Expose
	private String titulo;
	@SerializedName("feed")
	@Expose
	private String feed;
	public String getRadioCode() {
		return radioCode;
	}
	public void setRadioCode(String radioCode) {
		this.radioCode = radioCode;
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
}
