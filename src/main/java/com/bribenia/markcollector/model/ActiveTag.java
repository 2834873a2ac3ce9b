package com.bribenia.markcollector.model;

/**
 * Active tag of a view, as the marks server defines it
 */
public class ActiveTag {

    /**
     * Filled only by Gson from the server's JSON; there are no setters.
     */
    private String activeTagId;
    private Event event;

    public String getActiveTagId() {
        return activeTagId;
    }

    public Event getEvent() {
        return event;
    }
}
