/*
 * Callbacks for a scraper section: clicks on one of its items or on its header.
 */
package com.sytenex.radio.Interfaces;

import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.Scraper.Section;

public interface IOnScraperSectionListener {
    void onSectionItemClick( Section section, ApiItem item);
    void onSectionHeaderClick( Section section );
}
