/*
 * Callbacks for program filtering: start, a matching program, no matches, cancel.
 */
package com.sytenex.radio.Interfaces;

import com.sytenex.radio.ParseObjects.RtveJson.ProgramSearchItem;

public interface IOnProgramFiltered {
    void onProgramsFiltered( ProgramSearchItem program);
    void onCancel();
    void onNoItemsFound();
    void onFilterStart();
}
