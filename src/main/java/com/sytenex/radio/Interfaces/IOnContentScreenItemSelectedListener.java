/*
 * Callbacks for a media item chosen on a content screen, or a news item together with its header
 * and list.
 */
package com.sytenex.radio.Interfaces;

import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;

import java.util.List;

public interface IOnContentScreenItemSelectedListener {
    void onSectionMediaClick(ApiItem item, ApiItem header);
    void onNewsItemClick( ApiItem item, ApiItem header, List<ApiItem> newItems  );
}
