/*
 * Gson-mapped, serializable section of scraped content: a title, links, a Design block, a size and
 * a list of ApiItem entries. After Gson fills the fields, setParentReferenceToItems links each
 * item back to this section, because Gson only sets fields from the JSON and never sets that
 * back-reference. hasTitle and hasItems let callers skip sections whose title or item list is null
 * or empty.
 */
package com.sytenex.radio.ParseObjects.Scraper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;

import java.io.Serializable;
import java.util.List;

public class Section implements Serializable {
    private static final long serialVersionUID = -8319560831484646387L;

    @Expose
    @SerializedName("index")
    private int index;
    @Expose
    @SerializedName("title")
    private String title;
    /**
     * Typed as Object, so it holds whatever Gson builds for the JSON value: a String, a number, a
     * map, a list, or null.
     */
    @Expose
    @SerializedName("subtitle")
    private Object subtitle;
    @Expose
    @SerializedName("htmlUrl")
    private String htmlUrl;
    @Expose
    @SerializedName("htmlUrlCatalogo")
    private String htmlUrlCatalogo;
    @Expose
    @SerializedName("design")
    private Design design;
    @Expose
    @SerializedName("size")
    private int size;
    /**
     * Stays null when the JSON has no "items" key, which is why hasItems and
     * setParentReferenceToItems test for null first.
     */
    @Expose
    @SerializedName("items")
    private List<ApiItem> items = null;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(Object subtitle) {
        this.subtitle = subtitle;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public Design getDesign() {
        return design;
    }

    public void setDesign(Design design) {
        this.design = design;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public List<ApiItem> getItems() {
        return items;
    }

    public void setItems(List<ApiItem> items) {
        this.items = items;
    }

    /**
     * False for both a null title and an empty title.
     */
    public boolean hasTitle() {
        return title != null && !title.isEmpty();
    }

    public boolean hasItems() {
        return items != null && items.size() > 0;
    }

    public String getHtmlUrlCatalogo() {
        return htmlUrlCatalogo;
    }

    public void setHtmlUrlCatalogo(String htmlUrlCatalogo) {
        this.htmlUrlCatalogo = htmlUrlCatalogo;
    }

    /**
     * Call this after each deserialization or setItems, or the items keep no link to their
     * section. A null or empty list is skipped without error.
     */
    public void setParentReferenceToItems() {
        if (items != null && items.size() > 0) {
            for (ApiItem item : items) {
                item.setParentSection(this);
            }
        }
    }
}
