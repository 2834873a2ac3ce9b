/*
 * Gson-mapped content item from the API JSON, covering identifiers, several titles and texts,
 * dates, images and URLs. It also holds program and channel references, plus nested objects for
 * program info, channel, links, qualities, asset and publication state. Most fields are read-only,
 * but id, uri, the four titles, description, image, imageSEO, permalink and mainTopic have setters
 * so callers can adjust an item after parsing. On top of the raw data it keeps a non-serialized
 * link to its scraper Section and offers predicates built from contentType, mediaType and that
 * section.
 */
package com.sytenex.radio.ParseObjects.RtveJson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytenex.radio.ParseObjects.Enums.ContentType;
import com.sytenex.radio.ParseObjects.Enums.MediaType;
import com.sytenex.radio.ParseObjects.Scraper.Section;

import java.io.Serializable;
import java.util.List;

public class ApiItem implements Serializable {
    /**
     * Fixed version id, so serialized items stay readable as long as the field layout is
     * compatible.
     */
    private static final long serialVersionUID = -5049025688857015665L;

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("uri")
    @Expose
    private String uri;
    /**
     * Raw content-type string; getContentType, getItemContentType, isType and isRadioProgram all
     * read this one field.
     */
    @SerializedName("contentType")
    @Expose
    private String contentType;
    /**
     * Gson maps the JSON value onto an ApiItemType constant and yields null for a missing key or a
     * value it does not recognise.
     */
    @SerializedName("type")
    @Expose
    private ApiItemType type;
    /**
     * Numeric media type, 0 when the key is absent; isRadioProgram compares it with
     * MediaType.RADIO.
     */
    @SerializedName("mediaType")
    @Expose
    private int mediaType;
    /**
     * False when the key is absent, so items count as API content by default.
     */
    @SerializedName("fake")
    @Expose
    private boolean fake;
    /**
     * The four title variants are stored independently. This class never falls back from one to
     * another, so callers choose which to show.
     */
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("shortTitle")
    @Expose
    private String shortTitle;
    @SerializedName("longTitle")
    @Expose
    private String longTitle;
    @SerializedName("anteTitle")
    @Expose
    private String anteTitle;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("longDescription")
    @Expose
    private String longDescription;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("summary")
    @Expose
    private String summary;
    @SerializedName("author")
    @Expose
    private String author;
    /**
     * Primitive, so a missing duration reads as 0 and cannot be told apart from a zero-length
     * item.
     */
    @SerializedName("duration")
    @Expose
    private long duration;
    /**
     * Also primitive, so an absent episode number reads as 0.
     */
    @SerializedName("episode")
    @Expose
    private int episode;
    @SerializedName("publicationDate")
    @Expose
    private String publicationDate;
    /**
     * Boxed Long, unlike the primitive fields, so an absent timestamp stays null. Unboxing it
     * without a check throws NullPointerException.
     */
    @SerializedName("publicationDateTimestamp")
    @Expose
    private Long publicationDateTimestamp;
    @SerializedName("dateOfEmission")
    @Expose
    private String dateOfEmission;
    /**
     * Primitive boolean, so a missing key reads as false.
     */
    @SerializedName("outOfEmission")
    @Expose
    private boolean outOfEmission;
    /**
     * The image fields are independent raw strings; none of the getters picks between them or
     * builds a URL.
     */
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("imageSEO")
    @Expose
    private String imageSEO;
    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;
    @SerializedName("imageLiveUrl")
    @Expose
    private String imageLiveUrl;
    @SerializedName("imgBackground")
    @Expose
    private String imgBackground;
    @SerializedName("imgPoster")
    @Expose
    private String imgPoster;
    @SerializedName("htmlUrl")
    @Expose
    private String htmlUrl;
    @SerializedName("htmlShortUrl")
    @Expose
    private String htmlShortUrl;
    @SerializedName("userTrackerHtmlShortUrl")
    @Expose
    private String userTrackerHtmlShortUrl;
    @SerializedName("titleUrl")
    @Expose
    private String titleUrl;
    @SerializedName("webRtve")
    @Expose
    private String webRtve;
    @SerializedName("permalink")
    @Expose
    private String permalink;
    @SerializedName("uid")
    @Expose
    private String uid;
    @SerializedName("programId")
    @Expose
    private String programId;
    @SerializedName("programRef")
    @Expose
    private String programRef;
    /**
     * Nested objects are null when their keys are absent, so callers must check before reaching
     * into them.
     */
    @SerializedName("programInfo")
    @Expose
    private ProgramInfo programInfo;
    @SerializedName("otherChannelsRef")
    @Expose
    private String otherChannelsRef;
    @SerializedName("channel")
    @Expose
    private Channel channel;
    @SerializedName("links")
    @Expose
    private Link links;
    @SerializedName("subtitleRef")
    @Expose
    private String subtitleRef;
    @SerializedName("src")
    @Expose
    private String src;
    /**
     * Null when the key is absent, rather than an empty list.
     */
    @SerializedName("qualities")
    @Expose
    private List<Quality> qualities;
    @SerializedName("asset")
    @Expose
    private Asset asset;
    @SerializedName("pubState")
    @Expose
    private PubState pubState;
    @SerializedName("ageRange")
    @Expose
    private String ageRange;
    @SerializedName("ageRangeUid")
    @Expose
    private String ageRangeUid;
    @SerializedName("mainCategory")
    @Expose
    private String mainCategory;
    @SerializedName("mainCategoryRef")
    @Expose
    private String mainCategoryRef;
    @SerializedName("mainTopic")
    @Expose
    private String mainTopic;
    @SerializedName("topicsName")
    @Expose
    private List<String> topicsName;
    @SerializedName("multimediaDestacadoRef")
    @Expose
    private String multimediaDestacadoRef;
    @SerializedName("sgce")
    @Expose
    private String sgce;
    @SerializedName("consumption")
    @Expose
    private String consumption;
    @SerializedName("kantar")
    @Expose
    private String kantar;
    @SerializedName("streamTagGenres")
    @Expose
    private String streamTagGenres;

    // Seccion del scraper a la que pertenece el item (no viene en el JSON)
    private transient Section parentSection;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getContentType() {
        return contentType;
    }

    public ApiItemType getType() {
        return type;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getLongTitle() {
        return longTitle;
    }

    public void setLongTitle(String longTitle) {
        this.longTitle = longTitle;
    }

    public String getAnteTitle() {
        return anteTitle;
    }

    public void setAnteTitle(String anteTitle) {
        this.anteTitle = anteTitle;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getText() {
        return text;
    }

    public String getSummary() {
        return summary;
    }

    public String getAuthor() {
        return author;
    }

    public long getDuration() {
        return duration;
    }

    public int getEpisode() {
        return episode;
    }

    public String getPublicationDate() {
        return publicationDate;
    }

    public Long getPublicationDateTimestamp() {
        return publicationDateTimestamp;
    }

    public String getDateOfEmission() {
        return dateOfEmission;
    }

    public boolean getOutOfEmission() {
        return outOfEmission;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageSEO() {
        return imageSEO;
    }

    public void setImageSEO(String imageSEO) {
        this.imageSEO = imageSEO;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageLiveUrl() {
        return imageLiveUrl;
    }

    public String getImgBackground() {
        return imgBackground;
    }

    public String getImgPoster() {
        return imgPoster;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public String getHtmlShortUrl() {
        return htmlShortUrl;
    }

    public String getUserTrackerHtmlShortUrl() {
        return userTrackerHtmlShortUrl;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public String getWebRtve() {
        return webRtve;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public String getUid() {
        return uid;
    }

    public String getProgramId() {
        return programId;
    }

    public String getProgramRef() {
        return programRef;
    }

    public ProgramInfo getProgramInfo() {
        return programInfo;
    }

    public String getOtherChannelsRef() {
        return otherChannelsRef;
    }

    public Channel getChannel() {
        return channel;
    }

    public Link getLinks() {
        return links;
    }

    public String getSubtitleRef() {
        return subtitleRef;
    }

    public String getSrc() {
        return src;
    }

    public List<Quality> getQualities() {
        return qualities;
    }

    public Asset getAsset() {
        return asset;
    }

    public PubState getPubState() {
        return pubState;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public String getAgeRangeUid() {
        return ageRangeUid;
    }

    public String getMainCategory() {
        return mainCategory;
    }

    public String getMainCategoryRef() {
        return mainCategoryRef;
    }

    public String getMainTopic() {
        return mainTopic;
    }

    public void setMainTopic(String mainTopic) {
        this.mainTopic = mainTopic;
    }

    public List<String> getTopicsName() {
        return topicsName;
    }

    public String getMultimediaDestacadoRef() {
        return multimediaDestacadoRef;
    }

    public String getSgce() {
        return sgce;
    }

    public String getConsumption() {
        return consumption;
    }

    public String getKantar() {
        return kantar;
    }

    public String getStreamTagGenres() {
        return streamTagGenres;
    }

    /**
     * Returns the same field as getContentType.
     */
    public String getItemContentType() {
        return contentType;
    }

    /**
     * Case-sensitive exact match. A null argument returns false, and a null contentType never
     * matches a non-null argument. With contentType "program", isType("program") is true and
     * isType("Program") is false.
     */
    public boolean isType(String type) {
        return (type != null && type.equals(this.contentType));
    }

    // Un item "fake" no es un contenido de la API: es un enlace web (titleUrl) con su propia imagen (imageSEO)
    public boolean isFake() {
        return fake;
    }

    /**
     * True only when the content type equals ContentType.Types.PROGRAM and mediaType equals
     * MediaType.RADIO; a mismatch in either gives false.
     */
    public boolean isRadioProgram() {
        return ContentType.Types.PROGRAM.equals(contentType) && mediaType == MediaType.RADIO;
    }

    /**
     * parentSection is transient, so neither Java serialization nor Gson fills it. It is null
     * after parsing or deserializing until setParentSection is called.
     */
    public Section getParentSection() {
        return parentSection;
    }

    /**
     * Must be called on an item before isFirstElementInSection can return true for it.
     */
    public void setParentSection(Section parentSection) {
        this.parentSection = parentSection;
    }

    // El primer elemento de una seccion es el destacado
    public boolean isFirstElementInSection() {
        // Compares with == against the first list element, so an equal but distinct copy, such as
        // one restored by deserialization, does not count as first. A null section or one without
        // items gives false.
        return parentSection != null && parentSection.hasItems() && parentSection.getItems().get(0) == this;
    }
}
