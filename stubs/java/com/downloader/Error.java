// Stand-in for PRDownloader's Error: handed to OnDownloadListener.onError when a download fails (the app reads
// nothing from it).
package com.downloader;

/**
 * Unlike PRDownloader's Error, this one has no isServerError or isConnectionError.
 */
public class Error {

    Error() {
    }
}
