// Stand-in for PRDownloader: downloads a URL to a file for real (HttpURLConnection on a background thread), with
// start, progress, completion, error and cancel callbacks on the main thread; cancel(id) and cancelAll() stop
// running downloads and delete their partial files.
package com.downloader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unlike PRDownloader, this has no initialize, pause, resume or cancel by tag.
 */
public final class PRDownloader {

    static final Map<Integer, DownloadRequest> RUNNING = new ConcurrentHashMap<>();

    private PRDownloader() {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static void cancel(int downloadId) {
        DownloadRequest request = RUNNING.get(downloadId);
        if (request != null) request.cancel();
    }

    public static void cancelAll() {
        for (DownloadRequest request : RUNNING.values()) request.cancel();
    }
}
