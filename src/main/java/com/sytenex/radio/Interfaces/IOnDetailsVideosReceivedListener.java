/*
 * Results of loading details: page updates, videos, seasons with a default value, one season's
 * videos, empty cases for seasons and for videos, and a general error.
 */
package com.sytenex.radio.Interfaces;

import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.Page;
import com.sytenex.radio.ParseObjects.RtveJson.Season;

import java.util.List;

public interface IOnDetailsVideosReceivedListener {
    void onPageUpdate( Page page );
    void onVideosReceived( List<ApiItem> videos);
    void onError();
    /**
     * The int accompanies the season list as a default choice.
     */
    void onSeasonsReceived( List<Season> seasons, int defaultValue );
    void onSeasonVideosReceived( Season season, List<ApiItem> videos );
    void onNoSeasonsReceived();
    void onNoVideosReceived();
}
