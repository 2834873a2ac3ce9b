package com.bribenia.markcollector.service;

import com.bribenia.markcollector.model.ActiveTag;
import com.bribenia.markcollector.model.ScheduledActiveTagTask;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Service class that allows to start or stop active tags with timed periodicity with the Timed event type
 */
public class ScheduledTaskService extends Service {

    private MarkService markService;

    public ScheduledTaskService() {
        super();
        this.markService = new MarkService();
    }

    /**
     * Registers a timed active tag with a periodicity defined by its event periodicity
     *
     * @param activeTag the active tag
     * @return the scheduled task if the active tag has the Timed event type, or null if not
     */
    public ScheduledActiveTagTask startTimedActiveTag(final ActiveTag activeTag) {
        if ("Timed".equals(activeTag.getEvent().getEventType())) {

            // An existing task for the same active tag id is returned unchanged, so repeated calls
            // never start a second timer for one tag.
            ScheduledActiveTagTask scheduledActiveTagTask = getDataStore().getScheduledActiveTagTasks().get(activeTag.getActiveTagId());
            if (scheduledActiveTagTask != null) {
                return scheduledActiveTagTask;
            } else {
                scheduledActiveTagTask = new ScheduledActiveTagTask(activeTag.getActiveTagId(), activeTag);

                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {

                    @Override
                    public void run() {
                        // The timer keeps ticking while in the background; only the recording is
                        // skipped, and skipped ticks are not replayed later.
                        if (getDataStore().isInForeground()) {
                            markService.recordActiveTagEvent(activeTag, new HashMap<String, Object>()).execute();
                        }
                    }
                };

                scheduledActiveTagTask.setTimer(timer);
                scheduledActiveTagTask.setTimerTask(timerTask);

                long delay;
                // With trigger on start the first event fires at once; otherwise it waits one full
                // period. For example, a periodicity of 30000 fires at 0, 30 s, 60 s or at 30 s,
                // 60 s, 90 s.
                if (activeTag.getEvent().getTriggerOnStart()) {
                    delay = 0;
                } else {
                    delay = activeTag.getEvent().getPeriodicity();
                }
                // Timer.schedule throws IllegalArgumentException for a periodicity of zero or
                // less, and then the task is never stored.
                timer.schedule(timerTask, delay, activeTag.getEvent().getPeriodicity());

                getDataStore().getScheduledActiveTagTasks().put(activeTag.getActiveTagId(), scheduledActiveTagTask);
            }

            return scheduledActiveTagTask;
        } else {
            return null;
        }
    }

    /**
     * Stops the timed scheduled task related to an active tag event
     *
     * @param activeTag the active tag
     * @return the ScheduledActiveTagTask that was stopped
     */
    public ScheduledActiveTagTask stopTimedActiveTag(ActiveTag activeTag) {
        ScheduledActiveTagTask scheduledActiveTagTask = this.getDataStore().getScheduledActiveTagTasks().get(activeTag.getActiveTagId());
        // The task is removed only when it has both a timer and a timer task. Otherwise it is
        // returned untouched and stays registered, and an unknown id returns null.
        if (scheduledActiveTagTask != null && scheduledActiveTagTask.getTimer() != null && scheduledActiveTagTask.getTimerTask() != null) {
            scheduledActiveTagTask.removeTask();
            this.getDataStore().getScheduledActiveTagTasks().remove(activeTag.getActiveTagId());
        }
        return scheduledActiveTagTask;
    }

}
