// Stand-in for PRDownloader's OnStartOrResumeListener: a download started, on the main thread.
package com.downloader;

public interface OnStartOrResumeListener {

    void onStartOrResume();
}
