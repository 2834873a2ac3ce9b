package com.sytenex.radio.Interfaces;

import com.sytenex.radio.ParseObjects.Directos.Directo;
import com.sytenex.radio.ParseObjects.Estructura.SeccionesPortada;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.Scraper.Section;

import java.util.List;

/**
 * Click callbacks for recycler items across item kinds: API JSON items with their header list,
 * scraper sections and items, live entries, videos and programs. One listener may handle every
 * item kind in a mixed list.
 */
public interface IOnRecyclerItemClick {
    void onRtveJsonItemClick( ApiItem item, List<ApiItem> header );
    /**
     * Passes the scraped section together with its front-page section entry.
     */
    void onScraperSectionClick( Section section, SeccionesPortada seccion );
    void onScraperItemClick( ApiItem item, List<ApiItem> space );
    void onLiveClick( Directo directo );
    void onApiVideoClick(ApiItem item);
    void onApiProgramClick( ApiItem item );

}
