/*
 * Gson-mapped root holding the list of Bloque entries, which stays null when the key is absent.
 */
package com.sytenex.radio.ParseObjects.Estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Menu {
	@SerializedName("bloques")
	@Expose
	private List<Bloque> bloques;
	public List<Bloque> getBloques() {
		return bloques;
	}
}
