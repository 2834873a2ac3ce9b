// Stand-in for PRDownloader's OnDownloadListener: completion or failure of a download, on the main thread.
package com.downloader;

public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Error error);
}
