// Stand-in for PRDownloader's OnProgressListener: bytes downloaded so far, on the main thread.
package com.downloader;

public interface OnProgressListener {

    void onProgress(Progress progress);
}
