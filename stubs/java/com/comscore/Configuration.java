// Stand-in for comScore's configuration object (Analytics.getConfiguration()): keeps the publisher clients added.
package com.comscore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Configuration {

    private final List<PublisherConfiguration> mClients = new CopyOnWriteArrayList<>();

    Configuration() {
    }

    public void addClient(PublisherConfiguration publisherConfiguration) {
        mClients.add(publisherConfiguration);
    }

    public List<PublisherConfiguration> getClients() {
        return mClients;
    }
}
