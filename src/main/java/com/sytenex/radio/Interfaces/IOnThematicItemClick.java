/*
 * Callback for a click on a thematic item.
 */
package com.sytenex.radio.Interfaces;

import com.sytenex.radio.ParseObjects.Estructura.Tematica;

public interface IOnThematicItemClick {
    void onThematicItemClick(Tematica tematica);
}
