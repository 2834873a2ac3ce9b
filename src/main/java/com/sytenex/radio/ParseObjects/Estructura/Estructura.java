/*
 * Root Gson model of the app structure. It lists stations, menu, themes, territories and an A–Z
 * program list, and most getters resolve data for the selected station. getEmisoraSelected picks
 * the station: a non-empty MemoryStorage override first, then the id stored in PreferencesManager,
 * and with neither it falls back to the first station and saves that station's id. The section
 * lookups (now-and-next, featured contents, other live streams) then scan that station's portada
 * list and use the first entry whose tipo matches a HomeSectionType value.
 */
package com.sytenex.radio.ParseObjects.Estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytenex.radio.ParseObjects.Enums.HomeSectionType;
import com.sytenex.radio.Storage.MemoryStorage;
import com.sytenex.radio.Storage.PreferencesManager;

import java.util.List;

public class Estructura {
	@SerializedName("version")
	@Expose
	private Integer version;
	@SerializedName("menu")
	@Expose
	private Menu menu;
	@SerializedName("tematicas")
	@Expose
	private List<Tematica> tematicas;
    @SerializedName("territoriales")
    @Expose
	private List<Territoriales> territoriales;
    @SerializedName("emisoras")
    @Expose
	private List<Emisora> emisoras;
    @SerializedName("ahora")
    @Expose
	private String ahora;
    @SerializedName("buscadorGlobal")
    @Expose
	private String buscadorGlobal;
    @SerializedName("programasAZ")
    @Expose
	private List<ProgramaAZ> programasAZ;
    
    /**
     * getEmisoraSelected runs twice here, and each run reads preferences and may write the default
     * selection.
     */
    public Radio getRadio() {
        if (getEmisoraSelected() != null)
            return getEmisoraSelected().getRadio();
        else
            return null;
    }

    public List<SeccionesPortada> getSeccionesPortada() {
		return (getEmisoraSelected() != null) ? getEmisoraSelected().getSeccionesPortada() : null;
	}

    public List<RedSocial> getRedesSociales() {
		return (getEmisoraSelected() != null) ? getEmisoraSelected().getRedes() : null;
	}

	/**
	 * Matches on Radio.radioCode, while getEmisoraSelected matches on radioID. It returns the
	 * first station whose code equals the argument, and returns null for a null or empty code, an
	 * empty station list or no match.
	 */
	public Emisora getEmisoraFromRadioCode(String radioCode) {
		Emisora emisoraToReturn = null;
		if (radioCode != null && !radioCode.isEmpty() && getEmisoras() != null && !getEmisoras().isEmpty()) {
			for (Emisora emisora : getEmisoras()) {
				if (emisora.getRadio() != null && emisora.getRadio() != null && emisora.getRadio().getRadioCode() != null) {
					if (emisora.getRadio().getRadioCode().equals(radioCode)) {
						emisoraToReturn = emisora;
						break;
					}
				}
			}
		}
		return emisoraToReturn;
	}

    /**
     * Only the first portada with tipo "nownext" is returned, and later duplicates are ignored. It
     * returns null when there is no selected station, the station has no portada list, or no entry
     * matches.
     */
    public Portada getNowAndNext() {
		Portada nownext = null;
		Emisora emisora = getEmisoraSelected();
		if (emisora != null && emisora.getPortada() != null) {
            for (Portada portada : emisora.getPortada()) {
                if (portada.esTipo(HomeSectionType.NOW_AND_NEXT)) {
                    nownext = portada;
                    break;
                }
            }
        }
        return nownext;
    }

	public Portada getFeaturedContents() {
		Portada featuredContents = null;
		Emisora emisora = getEmisoraSelected();
		if (emisora != null && emisora.getPortada() != null) {
			for (Portada portada : emisora.getPortada()) {
				if (portada.esTipo(HomeSectionType.DESTACADOS)) {
                    featuredContents = portada;
					break;
				}
			}
		}
		return featuredContents;
	}

    /**
     * An OTROS_DIRECTOS section with a null or empty directos list gives null, so callers only
     * need a null check. The search stops at the first matching section even when its list is
     * empty, so a later section of the same type is never read.
     */
    public List<OtroDirecto> getOtrosDirectos() {
        List<OtroDirecto> otrosDirectos = null;
        Emisora emisora = getEmisoraSelected();
        if (emisora != null && emisora.getPortada() != null) {
            for (Portada portada : emisora.getPortada()) {
                if (portada.esTipo(HomeSectionType.OTROS_DIRECTOS)) {
                    otrosDirectos = (portada.getDirectos() != null && !portada.getDirectos().isEmpty()) ? portada.getDirectos() : null;
                    break;
                }
            }
        }
        return otrosDirectos;
    }

    /**
     * Reads the same first OTROS_DIRECTOS section as getOtrosDirectos, but returns its
     * directosExternos string, which may be null.
     */
    public String getDirectosExternos() {
        String directosExternos = null;
        Emisora emisora = getEmisoraSelected();
        if (emisora != null && emisora.getPortada() != null) {
            for (Portada portada : emisora.getPortada()) {
                if (portada.esTipo(HomeSectionType.OTROS_DIRECTOS)) {
                    directosExternos = portada.getDirectosExternos();
                    break;
                }
            }
        }
        return directosExternos;
    }

	public Emisora getEmisoraSelected() {
	    String idEmisoraSeleccionada = PreferencesManager.getString("com.sytenex.radio.radio_selected_key", null);

	    // An override that is non-null and non-empty takes precedence over the stored preference.
	    // An empty override is treated as absent.
	    if (! (MemoryStorage.getOverrideRadioSelectedId() == null || MemoryStorage.getOverrideRadioSelectedId().isEmpty()))
	        idEmisoraSeleccionada = MemoryStorage.getOverrideRadioSelectedId();

        // With no stored id, the first station is returned only if it has a radio with a non-null
        // radioID. That id is then persisted, so later calls take the matching branch instead.
        if (idEmisoraSeleccionada == null) {
            // No selection stored yet: default to the first station and remember it
            if (getEmisoras() != null && !getEmisoras().isEmpty()
                    && getEmisoras().get(0).getRadio() != null
                    && getEmisoras().get(0).getRadio().getRadioID() != null) {
                PreferencesManager.setString("com.sytenex.radio.radio_selected_key", getEmisoras().get(0).getRadio().getRadioID());
                return getEmisoras().get(0);
            }
        } else {
			// A stored id that matches no station returns null rather than falling back to the
			// first station. For example, a saved id "7" with stations "1" and "2" yields null.
			if (getEmisoras() != null && !getEmisoras().isEmpty()) {
				for (Emisora emisora : getEmisoras()) {
					if (emisora.getRadio() != null && emisora.getRadio().getRadioID() != null) {
						if (emisora.getRadio().getRadioID().equals(idEmisoraSeleccionada)) {
							return emisora;
						}
					}
				}
			}
        }
        return null;
	}
	public Integer getVersion() {
		return version;
	}
	public void setVersion(Integer version) {
		this.version = version;
	}
	public Menu getMenu() {
		return menu;
	}
	public void setMenu(Menu menu) {
		this.menu = menu;
	}
	public List<Emisora> getEmisoras() {
		return emisoras;
	}
	public void setEmisoras(List<Emisora> emisoras) {
		this.emisoras = emisoras;
	}
	public List<Tematica> getTematicas() {
		return tematicas;
	}
	public void setTematicas(List<Tematica> tematicas) {
		this.tematicas = tematicas;
	}
	public List<Territoriales> getTerritoriales() {
		return territoriales;
	}
	public void setTerritoriales(List<Territoriales> territoriales) {
		this.territoriales = territoriales;
	}
	public String getAhora() {
		return ahora;
	}
	public void setAhora(String ahora) {
		this.ahora = ahora;
	}
	public String getBuscadorGlobal() {
		return buscadorGlobal;
	}
	public void setBuscadorGlobal(String buscadorGlobal) {
		this.buscadorGlobal = buscadorGlobal;
	}
	public List<ProgramaAZ> getProgramasAZ() {
		return programasAZ;
	}
	public void setProgramasAZ(List<ProgramaAZ> programasAZ) {
		this.programasAZ = programasAZ;
	}
}
