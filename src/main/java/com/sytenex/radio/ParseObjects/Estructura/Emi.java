/*
 * Gson-mapped record of three strings read from the JSON keys e, n and id. It has no setters and
 * is Serializable with a fixed version id.
 */
package com.sytenex.radio.ParseObjects.Estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Emi implements Serializable {
    private static final long serialVersionUID = -5510688047472349962L;
	@SerializedName("e")
	@Expose
	private String e;
	@SerializedName("n")
	@Expose
	private String n;
	@SerializedName("id")
	@Expose
	private String id;
	public String getE() {
		return e;
	}
	public String getN() {
		return n;
	}
	public String getId() {
		return id;
	}
}
