/*
 * Static holders for a season, a current item and its playlist, shared across the app;
 * setApiItemByPlaylist picks the current item out of the stored playlist by id.
 */
package com.sytenex.radio.Singleton;

import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.Season;

import java.util.List;

public class KeepWatchingReferences {

    private static Season SEASON;
    private static ApiItem API_ITEM;
    private static List<ApiItem> PLAYLIST;

    public static Season getSEASON() {
        return SEASON;
    }
    public static void setSEASON(Season mSEASON) {
        SEASON = mSEASON;
    }
    public static ApiItem getApiItem() {
        return API_ITEM;
    }
    public static void setApiItem(ApiItem API) {
        API_ITEM = API;
    }
    public static List<ApiItem> getPLAYLIST() {
        return PLAYLIST;
    }
    public static void setPLAYLIST(List<ApiItem> mPLAYLIST) {
        PLAYLIST = mPLAYLIST;
    }

    /**
     * Linear search that stops at the first item whose id equals the given one; items with null
     * ids are skipped, and a null playlist, null id or no match leaves the current item as it was.
     */
    public static void setApiItemByPlaylist(String id) {
        boolean mNextEpisodeSelected = false;
        if(getPLAYLIST() != null && id != null) {
            for (int i = 0; i < getPLAYLIST().size() && !mNextEpisodeSelected; i++) {
                if(getPLAYLIST().get(i).getId() != null && getPLAYLIST().get(i).getId().equals(id)){
                    setApiItem(getPLAYLIST().get(i));
                    mNextEpisodeSelected = true;
                }
            }
        }
    }
}
