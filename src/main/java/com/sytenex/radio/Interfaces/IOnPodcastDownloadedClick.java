/*
 * Callback for a downloaded podcast click, passing the whole list too.
 */
package com.sytenex.radio.Interfaces;

import com.sytenex.radio.Database.Tables.PodcastDownloaded;

import java.util.List;

public interface IOnPodcastDownloadedClick {
    void onPodcastDownloadedClick( PodcastDownloaded podcast, List<PodcastDownloaded> podcastList );
}
