/*
 * Callback for a click on a live item.
 */
package com.sytenex.radio.Interfaces;

import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;

public interface IOnLiveItemClick {
    void onLiveItemClick(ApiItem item);
}
