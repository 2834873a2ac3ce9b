/*
 * Adapter hooks for loading more: toggling the loading state, appending items, and querying that
 * state.
 */
package com.sytenex.radio.Interfaces;

import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;

import java.util.List;

public interface IRecyclerViewAdapter {
    void setLoadMore(boolean loadMore);
    void addItems(List<ApiItem> items);
    boolean isLoadingMore();
}
