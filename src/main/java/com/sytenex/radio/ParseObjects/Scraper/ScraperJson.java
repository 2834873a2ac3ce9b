/*
 * Gson model of a scraped document whose only content is the sections list from the JSON key
 * sections.
 */
package com.sytenex.radio.ParseObjects.Scraper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ScraperJson implements Serializable {
    private static final long serialVersionUID = 5599361672895349318L;

    @Expose
    @SerializedName("sections")
    private List<Section> sections = null;

    public List<Section> getSections() {
        return sections;
    }

    /**
     * False both when the key was absent, which leaves the list null, and when it held an empty
     * array.
     */
    public boolean hasSections() {
        return sections != null && sections.size() > 0;
    }
}
