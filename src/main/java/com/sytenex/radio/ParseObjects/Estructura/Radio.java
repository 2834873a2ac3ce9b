/*
 * Gson model of a station's identity: codes, ids, name, podcast id and two logos. Estructura
 * selects the current station by comparing radioID with the id kept in PreferencesManager or in
 * the MemoryStorage override, and it looks stations up by radioCode in getEmisoraFromRadioCode.
 */
package com.sytenex.radio.ParseObjects.Estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Radio {
	@SerializedName("radioCode")
	@Expose
	private String radioCode;
	/**
	 * This value is the one written to and read from the "radio_selected_key" preference.
	 */
	@SerializedName("radioID")
	@Expose
	private String radioID;
	@SerializedName("radioLiveAssetID")
	@Expose
	private String radioLiveAssetID;
	@SerializedName("radioName")
	@Expose
	private String radioName;
	@SerializedName("radioPodcastID")
	@Expose
	private String radioPodcastID;
    @SerializedName("radioLogo")
    @Expose
    private String radioLogo;
    @SerializedName("radioLogoPeq")
    @Expose
    private String radioLogoPeq;
	public String getRadioCode() {
		return radioCode;
	}
	public void setRadioCode(String radioCode) {
		this.radioCode = radioCode;
	}
	public String getRadioID() {
		return radioID;
	}
	public void setRadioID(String radioID) {
		this.radioID = radioID;
	}
	public String getRadioLiveAssetID() {
		return radioLiveAssetID;
	}
	public void setRadioLiveAssetID(String radioLiveAssetID) {
		this.radioLiveAssetID = radioLiveAssetID;
	}
	public String getRadioName() {
		return radioName;
	}
	public void setRadioName(String radioName) {
		this.radioName = radioName;
	}

	public String getRadioPodcastID() {
		return radioPodcastID;
	}

	public void setRadioPodcastID(String radioPodcastID) {
		this.radioPodcastID = radioPodcastID;
	}

	public String getRadioLogo() {
		return radioLogo;
	}

	public void setRadioLogo(String radioLogo) {
		this.radioLogo = radioLogo;
	}

	public String getRadioLogoPeq() {
		return radioLogoPeq;
	}

	public void setRadioLogoPeq(String radioLogoPeq) {
		this.radioLogoPeq = radioLogoPeq;
	}
}
