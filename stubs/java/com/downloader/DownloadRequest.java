// Stand-in for PRDownloader's DownloadRequest: one download of a URL to a file. start() runs it on its own thread
// and returns its id; the listeners are called on the main thread. A cancelled or failed download deletes its
// partial file.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each download runs on a new thread and always writes the file from its first byte; unlike
 * PRDownloader, nothing here can pause or resume a download.
 */
public class DownloadRequest {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final int mId = NEXT_ID.getAndIncrement();
    private final String mUrl;
    private final File mFile;
    private OnStartOrResumeListener mOnStartOrResumeListener;
    private OnCancelListener mOnCancelListener;
    private OnProgressListener mOnProgressListener;
    private volatile boolean mCancelled;

    DownloadRequest(String url, File file) {
        mUrl = url;
        mFile = file;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        mOnStartOrResumeListener = listener;
        return this;
    }

    /**
     * The listener is dropped and never called, whereas PRDownloader supports pausing a download.
     */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        // Downloads are never paused.
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        mOnCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        mOnProgressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        PRDownloader.RUNNING.put(mId, this);
        if (mOnStartOrResumeListener != null) MAIN_HANDLER.post(mOnStartOrResumeListener::onStartOrResume);
        new Thread(() -> run(listener)).start();
        return mId;
    }

    void cancel() {
        mCancelled = true;
    }

    private void run(OnDownloadListener listener) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + mUrl);
            }
            long totalBytes = connection.getContentLengthLong();
            File dir = mFile.getParentFile();
            if (dir != null) dir.mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(mFile)) {
                byte[] buffer = new byte[8192];
                long currentBytes = 0;
                long lastPercent = -1;
                int read;
                while (!mCancelled && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    currentBytes += read;
                    if (totalBytes > 0 && currentBytes * 100 / totalBytes != lastPercent) {
                        lastPercent = currentBytes * 100 / totalBytes;
                        Progress progress = new Progress(currentBytes, totalBytes);
                        if (mOnProgressListener != null) MAIN_HANDLER.post(() -> mOnProgressListener.onProgress(progress));
                    }
                }
            }
            if (mCancelled) finishCancelled();
            else MAIN_HANDLER.post(listener::onDownloadComplete);
        } catch (Exception e) {
            mFile.delete();
            // The Error given to onError carries no detail about the failure, unlike
            // PRDownloader's, which tells a server error from a connection error.
            if (mCancelled) finishCancelled();
            else MAIN_HANDLER.post(() -> listener.onError(new Error()));
        } finally {
            if (connection != null) connection.disconnect();
            PRDownloader.RUNNING.remove(mId);
        }
    }

    private void finishCancelled() {
        mFile.delete();
        if (mOnCancelListener != null) MAIN_HANDLER.post(mOnCancelListener::onCancel);
    }
}
