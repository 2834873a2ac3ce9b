/*
 * Callbacks for a program info load: before start, result item, error.
 */
package com.sytenex.radio.Interfaces;

import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;

public interface IOnProgramInfoReceivedListener {
    void onPreExectue();
    void onProgramInfoReceived(ApiItem item);
    void onError();
}
