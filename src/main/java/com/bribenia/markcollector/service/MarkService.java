package com.bribenia.markcollector.service;

import com.bribenia.markcollector.data.DataStore;
import com.bribenia.markcollector.data.MarkLocator;
import com.bribenia.markcollector.model.ActiveTag;
import com.bribenia.markcollector.model.Mark;
import com.bribenia.markcollector.task.MarkAsyncTask;
import com.bribenia.markcollector.util.MarkCollectorUtil;

import java.util.HashMap;

/**
 * Service class that records the marks of the active tag events
 */
public class MarkService extends Service {

    /**
     * Builds the mark of an active tag event and the task that sends it
     *
     * @param activeTag     the active tag
     * @param targetContext context of the target that fired the event
     * @return the task that sends the mark, still to be executed
     */
    public MarkAsyncTask recordActiveTagEvent(ActiveTag activeTag, HashMap<String, Object> targetContext) {
        DataStore dataStore = getDataStore();
        long now = System.currentTimeMillis();
        Long lastActiveSessionTimestamp = dataStore.getLastActiveSessionTimestamp();
        // The limit is in seconds, so it is turned into milliseconds: 1800 s gives 1800000 ms. The
        // first event (null timestamp) never expires a session.
        if (lastActiveSessionTimestamp != null && now - lastActiveSessionTimestamp > dataStore.getMaxInactivityIntervalInSeconds() * 1000) {
            // The session expired by inactivity: a new session starts and the seconds played start again
            dataStore.setSid(MarkCollectorUtil.getUniqueSessionId(dataStore.getDid()));
            dataStore.setNeededResetSecsPlayed(true);
        }
        // Every recorded event, heartbeats included, keeps the session alive.
        dataStore.setLastActiveSessionTimestamp(now);
        return MarkLocator.record(dataStore.getDataSetId(), new Mark(activeTag, targetContext, dataStore, now));
    }
}
