/*
 * Callback with the page path of a clicked schedule program.
 */
package com.sytenex.radio.Interfaces;

public interface IOnScheduleProgramClickListener {
    void onProgramClick( String programPagePath );
}
