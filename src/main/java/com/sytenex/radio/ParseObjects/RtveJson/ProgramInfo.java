/*
 * Holds summary fields of a program decoded by Gson: a title, a page URL, a channel permalink, and
 * an age range with its uid. All five are Strings stored unchecked, so absent keys come back from
 * the getters as null.
 */
package com.sytenex.radio.ParseObjects.RtveJson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProgramInfo implements Serializable {

    /**
     * Fixed serial version, so serialized instances survive added fields.
     */
    private static final long serialVersionUID = -3983530205888531193L;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("htmlUrl")
    @Expose
    private String htmlUrl;
    @SerializedName("channelPermalink")
    @Expose
    private String channelPermalink;
    /**
     * ageRangeUid and ageRange arrive as separate keys. The class neither derives one from the
     * other nor checks that they agree, so setting one leaves the other unchanged.
     */
    @SerializedName("ageRangeUid")
    @Expose
    private String ageRangeUid;
    @SerializedName("ageRange")
    @Expose
    private String ageRange;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public String getChannelPermalink() {
        return channelPermalink;
    }

    public void setChannelPermalink(String channelPermalink) {
        this.channelPermalink = channelPermalink;
    }

    public String getAgeRangeUid() {
        return ageRangeUid;
    }

    public void setAgeRangeUid(String ageRangeUid) {
        this.ageRangeUid = ageRangeUid;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public void setAgeRange(String ageRange) {
        this.ageRange = ageRange;
    }
}
