/*
 * Contract for resolving assets into stream URLs asynchronously. A single asset reports through
 * Callback, while the list form also takes a PlaylistCallback that receives the resolved URLs
 * alongside the assets that failed.
 */
package com.sytenex.ztnr.interfaces;

import com.sytenex.ztnr.custom.MediaClientError;
import com.sytenex.ztnr.model.Asset;

import java.util.List;

public interface StreamUrlResolver {

    interface Callback {
        void onResolved(String url);
        void onResolvingError(MediaClientError exception);
    }

    interface PlaylistCallback {
        void onResolved(List<String> urls, List<Asset> failedUrls);
        void onResolvingError(MediaClientError exception);
    }

    void resolve(Asset asset, Callback callback);
    void resolve(List<Asset> assets, Callback callback, PlaylistCallback playlistCallback);
}
