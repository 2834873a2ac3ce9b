/*
 * Serializable Gson model holding a string read from key "c" and a list of Emi read from key
 * "emi". The list stays null when that key is absent.
 */
package com.sytenex.radio.ParseObjects.Estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Territoriales implements Serializable {
    private static final long serialVersionUID = -7240980897933263885L;
    @SerializedName("c")
	@Expose
	private String c;
	@SerializedName("emi")
	@Expose
	private List<Emi> emi = null;
	public String getC() {
		return c;
	}
	public void setC(String c) {
		this.c = c;
	}
	public List<Emi> getEmi() {
		return emi;
	}
	public void setEmi(List<Emi> emi) {
		this.emi = emi;
	}

}
