package com.bribenia.markcollector.model;

/**
 * Event of an active tag: its name ("View", "View Heartbeat", "Media Play"...), its type
 * ("View", "Timed", "Player"...) and, for timed events, the periodicity in milliseconds
 */
public class Event {

    private String eventName;
    private String eventType;
    /**
     * Milliseconds. It stays 0 when the JSON has no periodicity.
     */
    private long periodicity;
    private boolean triggerOnStart;
    /**
     * For the Media Heartbeat, ExoPlayerService records the mark even while the player is not set
     * to play.
     */
    private boolean triggerAlways;

    public String getEventName() {
        return eventName;
    }

    public String getEventType() {
        return eventType;
    }

    public long getPeriodicity() {
        return periodicity;
    }

    public void setPeriodicity(long periodicity) {
        this.periodicity = periodicity;
    }

    public boolean getTriggerOnStart() {
        return triggerOnStart;
    }

    public boolean getTriggerAlways() {
        return triggerAlways;
    }
}
