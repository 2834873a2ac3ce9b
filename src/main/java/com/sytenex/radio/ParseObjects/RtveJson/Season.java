/*
 * Turns generic ApiItem entries into Season objects by copying eight shared properties, and adds a
 * lazily created list of child items.
 */
package com.sytenex.radio.ParseObjects.RtveJson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Season extends ApiItem implements Serializable {
    private static final long serialVersionUID = -6408831857542416294L;
    private List<ApiItem> videos;

    public Season() {
        super();
    }

    /**
     * A null argument yields a Season with nothing copied, and videos starts null.
     */
    public Season(ApiItem aItem) {
        if (aItem != null) {
            setId(aItem.getId());
            setUri(aItem.getUri());
            setTitle(aItem.getTitle());
            setShortTitle(aItem.getShortTitle());
            setLongTitle(aItem.getLongTitle());
            setPermalink(aItem.getPermalink());
            setDescription(aItem.getDescription());
            setImage(aItem.getImage());
        }
    }

    /**
     * A null input gives an empty list. Otherwise the output has one Season per entry, in input
     * order, including a bare Season for each null entry.
     */
    public static List<Season> newListFrom(List<ApiItem> aApiItem) {
        List<Season> _seasons = new ArrayList<>();
        if (aApiItem != null) {

            for (ApiItem _i : aApiItem) {
                Season _s = new Season(_i);

                _seasons.add(_s);

                _s.toString();
            }
        }
        return _seasons;
    }

    /**
     * Creates and keeps an empty list on the first call, so items added to the returned list
     * persist. hasVideos reads the field directly and stays false until an item is added.
     */
    public List<ApiItem> getVideos() {
        if (videos == null) {
            videos = new ArrayList<>();
        }
        return videos;
    }

    public void setVideos(List<ApiItem> videos) {
        this.videos = videos;
    }

    public boolean hasVideos() {
        return videos != null && videos.size() > 0;
    }
}
