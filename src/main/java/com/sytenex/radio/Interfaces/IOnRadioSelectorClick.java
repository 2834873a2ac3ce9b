package com.sytenex.radio.Interfaces;

import com.sytenex.radio.ParseObjects.Estructura.Emisora;

/**
 * Callback for a radio station chosen in a selector.
 */
public interface IOnRadioSelectorClick {
    void onEmisoraSelected(Emisora emisora);
}
