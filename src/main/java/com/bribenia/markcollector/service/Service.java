package com.bribenia.markcollector.service;

import com.bribenia.markcollector.data.DataStore;

/**
 * Base of the services of the library
 */
public class Service {
    /**
     * Every service reads and writes session data through this one method.
     */
    protected DataStore getDataStore() {
        return DataStore.getInstance();
    }
}
