/*
 * Base for the facade controllers, giving each one access to the shared DataStore singleton.
 */
package com.bribenia.markcollector.facade;

import com.bribenia.markcollector.data.DataStore;

public class Controller {
    protected DataStore getDataStore() {
        return DataStore.getInstance();
    }
}
