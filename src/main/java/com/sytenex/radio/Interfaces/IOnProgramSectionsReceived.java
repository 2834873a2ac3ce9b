/*
 * Callback with a program's section items, or notice of nothing received.
 */
package com.sytenex.radio.Interfaces;

import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;

import java.util.List;

public interface IOnProgramSectionsReceived {
    void onSectionsReceived( List<ApiItem> list );
    void onNothingReceived();
}
