/*
 * Callback for a click on one program from an A–Z list.
 */
package com.sytenex.radio.Interfaces;

import com.sytenex.radio.ParseObjects.Estructura.ProgramaAZ;

public interface IOnAZProgramItemClick {
    void onAZProgramClick(ProgramaAZ program);
}
