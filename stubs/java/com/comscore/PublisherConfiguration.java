// Stand-in for comScore's PublisherConfiguration (and its Builder): keeps the publisher id, secret and usage
// properties auto update mode it is built with.
package com.comscore;

/**
 * Only stores the three values; unlike comScore's SDK, nothing here reports or sends anything with
 * them.
 */
public final class PublisherConfiguration {

    private String mPublisherId;
    private String mPublisherSecret;
    private int mUsagePropertiesAutoUpdateMode;

    private PublisherConfiguration() {
    }

    public String getPublisherId() {
        return mPublisherId;
    }

    public String getPublisherSecret() {
        return mPublisherSecret;
    }

    public int getUsagePropertiesAutoUpdateMode() {
        return mUsagePropertiesAutoUpdateMode;
    }

    public static final class Builder {

        private final PublisherConfiguration mConfiguration = new PublisherConfiguration();

        public Builder publisherId(String publisherId) {
            mConfiguration.mPublisherId = publisherId;
            return this;
        }

        public Builder publisherSecret(String publisherSecret) {
            mConfiguration.mPublisherSecret = publisherSecret;
            return this;
        }

        public Builder usagePropertiesAutoUpdateMode(int mode) {
            mConfiguration.mUsagePropertiesAutoUpdateMode = mode;
            return this;
        }

        public PublisherConfiguration build() {
            return mConfiguration;
        }
    }
}
