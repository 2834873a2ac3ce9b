/*
 * Holds the Timer and TimerTask that fire a timed active tag, under an id. Callers attach both
 * with the setters before calling removeTask.
 */
package com.bribenia.markcollector.model;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer and task that record a timed active tag periodically
 */
public class ScheduledActiveTagTask {

    private String id;
    private ActiveTag activeTag;
    private Timer timer;
    private TimerTask timerTask;

    public ScheduledActiveTagTask(String id, ActiveTag activeTag) {
        this.id = id;
        this.activeTag = activeTag;
    }

    public String getId() {
        return id;
    }

    public Timer getTimer() {
        return timer;
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
    }

    public TimerTask getTimerTask() {
        return timerTask;
    }

    public void setTimerTask(TimerTask timerTask) {
        this.timerTask = timerTask;
    }

    /**
     * Both setters must have run first. The task is cancelled before its timer, and cancelling the
     * Timer also discards any other task scheduled on it.
     */
    public void removeTask() {
        timerTask.cancel();
        timer.cancel();
    }
}
