/*
 * Wraps the top-level page object of a Gson-decoded response and gives null-tolerant access to its
 * item list.
 */
package com.sytenex.radio.ParseObjects.RtveJson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RtveJson implements Serializable {
    @SerializedName("page")
    @Expose
    private Page page;

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public boolean hasItems() {
        return page != null
                && page.getItems() != null
                && page.getItems().size() > 0;
    }

    /**
     * Returns the page's own list, so changes to it alter the page. If page or its items are null,
     * it returns a new empty list that is not stored anywhere.
     */
    public List<ApiItem> getItems() {
        return page != null && page.getItems() != null ? page.getItems()
                : new ArrayList<>();
    }
}
