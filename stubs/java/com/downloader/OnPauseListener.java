// Stand-in for PRDownloader's OnPauseListener: the app sets one; downloads are never paused here.
package com.downloader;

public interface OnPauseListener {

    void onPause();
}
