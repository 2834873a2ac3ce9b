/*
 * Static holder for a list of related news items, stored and returned exactly as given.
 */
package com.sytenex.radio.Singleton;

import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;

import java.util.List;

public class RelatedNewsSingleton {

    private static List<ApiItem> mRelatedNews;

    public static void setRaletadNews(List<ApiItem> relatedNews){
        mRelatedNews = relatedNews;
    }

    public static List<ApiItem> getRelatedNews(){
        return mRelatedNews;
    }
}
