/*
 * Holds one channel object decoded from JSON by Gson, with one String field per key. Each field is
 * tied to its key by @SerializedName, so the Java name can change without changing what is parsed.
 * Every field has a plain getter and setter with no checks, so a key missing from the JSON leaves
 * its field null, and callers must test before use. The class is Serializable so a decoded
 * instance can be passed or stored through Java serialization.
 */
package com.sytenex.radio.ParseObjects.RtveJson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Channel implements Serializable {
    /**
     * Fixed serial version. Changing it makes previously serialized Channel instances fail with
     * InvalidClassException. Adding or removing fields while keeping it lets old data still load,
     * with the new fields left null.
     */
    private static final long serialVersionUID = -785369478590208052L;
    @SerializedName("uri")
    @Expose
    private String uri;
    /**
     * URL strings such as this one are kept exactly as received. Nothing parses or validates them
     * on assignment, so a malformed value only surfaces where a caller uses it.
     */
    @SerializedName("htmlUrl")
    @Expose
    private String htmlUrl;
    @SerializedName("htmlShortUrl")
    @Expose
    private String htmlShortUrl;
    /**
     * id and uid come from separate keys and are stored independently. Nothing here compares them
     * or fills one from the other.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("medioRef")
    @Expose
    private String medioRef;
    @SerializedName("uid")
    @Expose
    private String uid;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("permalink")
    @Expose
    private String permalink;
    /**
     * This and each later *Ref field holds the raw string from its key. Nothing in this class
     * builds, resolves or follows these values, so any use of them lies with the caller.
     */
    @SerializedName("programsRef")
    @Expose
    private String programsRef;
    @SerializedName("videosRef")
    @Expose
    private String videosRef;
    @SerializedName("audiosRef")
    @Expose
    private String audiosRef;
    @SerializedName("multimediasRef")
    @Expose
    private String multimediasRef;
    @SerializedName("directosAhoraRef")
    @Expose
    private String directosAhoraRef;
    @SerializedName("directosEnvivoAhoraRef")
    @Expose
    private String directosEnvivoAhoraRef;
    @SerializedName("directosTodosAhoraRef")
    @Expose
    private String directosTodosAhoraRef;
    @SerializedName("directosProximosRef")
    @Expose
    private String directosProximosRef;
    @SerializedName("directosEnvivoProximosRef")
    @Expose
    private String directosEnvivoProximosRef;
    @SerializedName("directosTodosProximosRef")
    @Expose
    private String directosTodosProximosRef;
    @SerializedName("agrupadoresRef")
    @Expose
    private String agrupadoresRef;
    /**
     * The JSON key equals the Java field name throughout this class, but the annotation still
     * fixes the key. Renaming a field in code therefore keeps parsing the same key.
     */
    @SerializedName("videosVistosRef")
    @Expose
    private String videosVistosRef;
    @SerializedName("audiosVistosRef")
    @Expose
    private String audiosVistosRef;
    @SerializedName("multimediasVistosRef")
    @Expose
    private String multimediasVistosRef;
    @SerializedName("videosPopularesRef")
    @Expose
    private String videosPopularesRef;
    @SerializedName("audiosPopularesRef")
    @Expose
    private String audiosPopularesRef;
    @SerializedName("multimediasPopularesRef")
    @Expose
    private String multimediasPopularesRef;

    /**
     * Gson writes these fields by reflection rather than through the setters, so any logic added
     * to a setter would not run during parsing. Getters return the stored reference, which is null
     * when the key was absent.
     */
    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public String getHtmlShortUrl() {
        return htmlShortUrl;
    }

    public void setHtmlShortUrl(String htmlShortUrl) {
        this.htmlShortUrl = htmlShortUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMedioRef() {
        return medioRef;
    }

    public void setMedioRef(String medioRef) {
        this.medioRef = medioRef;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public String getProgramsRef() {
        return programsRef;
    }

    public void setProgramsRef(String programsRef) {
        this.programsRef = programsRef;
    }

    public String getVideosRef() {
        return videosRef;
    }

    public void setVideosRef(String videosRef) {
        this.videosRef = videosRef;
    }

    public String getAudiosRef() {
        return audiosRef;
    }

    public void setAudiosRef(String audiosRef) {
        this.audiosRef = audiosRef;
    }

    public String getMultimediasRef() {
        return multimediasRef;
    }

    public void setMultimediasRef(String multimediasRef) {
        this.multimediasRef = multimediasRef;
    }

    public String getDirectosAhoraRef() {
        return directosAhoraRef;
    }

    public void setDirectosAhoraRef(String directosAhoraRef) {
        this.directosAhoraRef = directosAhoraRef;
    }

    public String getDirectosEnvivoAhoraRef() {
        return directosEnvivoAhoraRef;
    }

    public void setDirectosEnvivoAhoraRef(String directosEnvivoAhoraRef) {
        this.directosEnvivoAhoraRef = directosEnvivoAhoraRef;
    }

    public String getDirectosTodosAhoraRef() {
        return directosTodosAhoraRef;
    }

    public void setDirectosTodosAhoraRef(String directosTodosAhoraRef) {
        this.directosTodosAhoraRef = directosTodosAhoraRef;
    }

    public String getDirectosProximosRef() {
        return directosProximosRef;
    }

    public void setDirectosProximosRef(String directosProximosRef) {
        this.directosProximosRef = directosProximosRef;
    }

    public String getDirectosEnvivoProximosRef() {
        return directosEnvivoProximosRef;
    }

    public void setDirectosEnvivoProximosRef(String directosEnvivoProximosRef) {
        this.directosEnvivoProximosRef = directosEnvivoProximosRef;
    }

    public String getDirectosTodosProximosRef() {
        return directosTodosProximosRef;
    }

    public void setDirectosTodosProximosRef(String directosTodosProximosRef) {
        this.directosTodosProximosRef = directosTodosProximosRef;
    }

    public String getAgrupadoresRef() {
        return agrupadoresRef;
    }

    public void setAgrupadoresRef(String agrupadoresRef) {
        this.agrupadoresRef = agrupadoresRef;
    }

    public String getVideosVistosRef() {
        return videosVistosRef;
    }

    public void setVideosVistosRef(String videosVistosRef) {
        this.videosVistosRef = videosVistosRef;
    }

    public String getAudiosVistosRef() {
        return audiosVistosRef;
    }

    public void setAudiosVistosRef(String audiosVistosRef) {
        this.audiosVistosRef = audiosVistosRef;
    }

    public String getMultimediasVistosRef() {
        return multimediasVistosRef;
    }

    public void setMultimediasVistosRef(String multimediasVistosRef) {
        this.multimediasVistosRef = multimediasVistosRef;
    }

    public String getVideosPopularesRef() {
        return videosPopularesRef;
    }

    public void setVideosPopularesRef(String videosPopularesRef) {
        this.videosPopularesRef = videosPopularesRef;
    }

    public String getAudiosPopularesRef() {
        return audiosPopularesRef;
    }

    public void setAudiosPopularesRef(String audiosPopularesRef) {
        this.audiosPopularesRef = audiosPopularesRef;
    }

    public String getMultimediasPopularesRef() {
        return multimediasPopularesRef;
    }

    /**
     * Like every setter here, it accepts null, so a caller can clear a value. Nothing keeps the
     * fields consistent with one another.
     */
    public void setMultimediasPopularesRef(String multimediasPopularesRef) {
        this.multimediasPopularesRef = multimediasPopularesRef;
    }
}
