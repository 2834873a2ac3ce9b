package com.sytenex.radio.Storage;

import com.sytenex.radio.ParseObjects.Estructura.Estructura;

/**
 * Static state held only in memory, lost when the process ends, unlike PreferencesManager.
 */
public class MemoryStorage {

    private static Estructura mEstructura;

    // Emisora seleccionada temporalmente (selector de la toolbar); tiene prioridad sobre la guardada en preferencias
    private static String mOverrideRadioSelectedId;

    public static Estructura getEstructura() {
        return mEstructura;
    }

    public static void setEstructura(Estructura estructura) {
        mEstructura = estructura;
    }

    public static String getOverrideRadioSelectedId() {
        return mOverrideRadioSelectedId;
    }

    public static void setOverrideRadioSelectedId(String radioID) {
        mOverrideRadioSelectedId = radioID;
    }
}
