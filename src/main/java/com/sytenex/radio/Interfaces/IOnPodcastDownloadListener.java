/*
 * Progress callbacks for a podcast download of one ApiItem: start, progress, downloader error,
 * completion and cancel.
 */
package com.sytenex.radio.Interfaces;

import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;

public interface IOnPodcastDownloadListener {
    void onStartPodcastDownload(ApiItem item);
    /**
     * Progress is reported as an int index for the item.
     */
    void onProgressUpdate(ApiItem item, int index);
    void onErrorDownloadPodcast( ApiItem item, com.downloader.Error error );
    void onCompleteDownloadPodcast(ApiItem item);
    void onCancelDownloadPodcast(ApiItem item);
}
