// Stand-in for PRDownloader's request builder: what PRDownloader.download(url, dirPath, fileName) returns.
package com.downloader;

import java.io.File;

public class DownloadRequestBuilder {

    private final String mUrl;
    private final File mFile;

    DownloadRequestBuilder(String url, String dirPath, String fileName) {
        mUrl = url;
        mFile = new File(dirPath, fileName);
    }

    public DownloadRequestBuilder setTag(Object tag) {
        // Requests are only told apart by their id.
        return this;
    }

    public DownloadRequest build() {
        return new DownloadRequest(mUrl, mFile);
    }
}
