/*
 * Callback for an info button pressed on an item, with its program item.
 */
package com.sytenex.radio.Interfaces;

import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;

public interface IOnInfoButtonClick {
    void onInfoButtonClick( ApiItem item, ApiItem program );
}
