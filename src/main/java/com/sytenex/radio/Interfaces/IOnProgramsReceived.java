package com.sytenex.radio.Interfaces;

/**
 * Parameterless callback signalling that programs have been received.
 */
public interface IOnProgramsReceived {
    void onProgramsReceived();
}
