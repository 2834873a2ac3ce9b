/*
 * Callback for a program chosen from search items.
 */
package com.sytenex.radio.Interfaces;

import com.sytenex.radio.ParseObjects.RtveJson.ProgramSearchItem;

public interface IOnProgramSelectedListener {
    void onProgramSelected(ProgramSearchItem program);
}
