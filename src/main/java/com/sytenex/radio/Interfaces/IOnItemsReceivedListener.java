/*
 * Results of a page load: page update, received items, or nothing.
 */
package com.sytenex.radio.Interfaces;

import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.Page;

import java.util.List;

public interface IOnItemsReceivedListener {
    void onPageUpdated(Page page);
    void onItemsReceived(List<ApiItem> items);
    void onNothingReceived();
}
