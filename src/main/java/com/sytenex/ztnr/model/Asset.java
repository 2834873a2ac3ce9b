/*
 * Describes one playable item to resolve: an id, a language, a content type, the consumer it is
 * requested for, an optional endpoint, and a URL filled in later through setUrl. Identity rests on
 * id, language, content type and consumer, so two assets that differ only in endpoint or url are
 * equal and hash alike.
 */
package com.sytenex.ztnr.model;

public class Asset {
    private final String id;
    private final Language language;
    private final String endpoint;
    private Consumer mConsumer;
    private ContentType mContentType;
    private String url;

    /**
     * toString maps each language to a lowercase code, so Language.CA prints as "ca" rather than
     * "CA".
     */
    public enum Language {
        ES("es"),
        EN("en"),
        CA("ca");

        private String name;

        Language(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    /**
     * Constructors without an endpoint argument leave endpoint null, so callers reading
     * getEndpoint must handle null.
     */
    public Asset(String id, Language language, ContentType contentType, Consumer consumer) {
        this.id = id;
        this.language = language;
        this.mContentType = contentType;
        this.mConsumer = consumer;
        this.endpoint = null;
    }

    /**
     * Language defaults to ES when omitted, so this asset equals one built with Language.ES and
     * the same other values.
     */
    public Asset(String id, ContentType contentType, Consumer consumer) {
        this.id = id;
        this.language = Language.ES;
        this.mContentType = contentType;
        this.mConsumer = consumer;
        this.endpoint = null;
    }

    public Asset(String id, Language language, ContentType contentType, Consumer consumer, String endpoint) {
        this.id = id;
        this.language = language;
        this.mContentType = contentType;
        this.mConsumer = consumer;
        this.endpoint = endpoint;
    }

    public Asset(String id, ContentType contentType, Consumer consumer, String endpoint) {
        this.id = id;
        this.language = Language.ES;
        this.mContentType = contentType;
        this.mConsumer = consumer;
        this.endpoint = endpoint;
    }

    /**
     * Endpoint and url are left out of the comparison, so setting the url while the asset is held
     * as a HashSet element or HashMap key leaves its equality unchanged.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Asset asset = (Asset) o;

        if (id != null ? !id.equals(asset.id) : asset.id != null) return false;
        if (language != asset.language) return false;
        if (mContentType != asset.mContentType) return false;

        // Consumer is an enum, so comparing references gives the same result as equals.
        return mConsumer == asset.mConsumer;

    }

    /**
     * Combines the same four fields as equals using the usual 31 multiplier, with each null field
     * counting as 0, which keeps hashCode consistent with equals.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (language != null ? language.hashCode() : 0);
        result = 31 * result + (mContentType != null ? mContentType.hashCode() : 0);
        result = 31 * result + (mConsumer != null ? mConsumer.hashCode() : 0);
        return result;
    }

    public String getId() {
        return id;
    }

    public Language getLanguage() {
        return language;
    }

    public ContentType getContentType() {
        return this.mContentType;
    }

    public Consumer getConsumer() {
        return mConsumer;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getUrl() { return url; }

    /**
     * This is the only setter, and url takes no part in equals or hashCode.
     */
    public void setUrl(String url) { this.url = url; }
}
