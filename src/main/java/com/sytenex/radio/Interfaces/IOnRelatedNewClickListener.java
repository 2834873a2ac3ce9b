/*
 * Callback for a click on a related news item.
 */
package com.sytenex.radio.Interfaces;

import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;

public interface IOnRelatedNewClickListener {
    void onNewsItemClick( ApiItem item );
}
