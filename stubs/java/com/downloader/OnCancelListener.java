// Stand-in for PRDownloader's OnCancelListener: a download was cancelled, on the main thread.
package com.downloader;

public interface OnCancelListener {

    void onCancel();
}
