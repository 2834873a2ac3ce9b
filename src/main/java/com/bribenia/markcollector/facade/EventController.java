/*
 * Facade over the event services. It turns service-built tasks into running requests by attaching
 * the caller's listener and executing them. Timed-tag start and stop calls go straight to
 * ScheduledTaskService, and loaded tags and scheduled tasks are read from the shared DataStore.
 */
package com.bribenia.markcollector.facade;

import androidx.annotation.NonNull;

import com.bribenia.markcollector.model.ActiveTag;
import com.bribenia.markcollector.model.ScheduledActiveTagTask;
import com.bribenia.markcollector.service.ActiveTagService;
import com.bribenia.markcollector.service.MarkService;
import com.bribenia.markcollector.service.ScheduledTaskService;
import com.bribenia.markcollector.task.ActiveTagAsyncTask;
import com.bribenia.markcollector.task.MarkAsyncTask;

import java.util.HashMap;
import java.util.List;

public class EventController extends Controller {

    /**
     * Each controller builds its own service objects, and MarkCollector creates a new controller
     * on every full init.
     */
    private MarkService markService = new MarkService();
    private ActiveTagService activeTagService = new ActiveTagService();
    private ScheduledTaskService scheduledTaskService = new ScheduledTaskService();

    protected EventController() {
        super();
    }

    /**
     * The listener is attached before execute, so it is in place when the task reports back.
     */
    public void recordActiveTagEvent(@NonNull ActiveTag activeTag, @NonNull HashMap<String, Object> targetContext, @NonNull MarkAsyncTask.OnMarkListener callback) {
        MarkAsyncTask task = markService.recordActiveTagEvent(activeTag, targetContext);
        task.setmCallback(callback);
        task.execute();
    }

    public ScheduledActiveTagTask startTimedActiveTag(ActiveTag activeTag) {
        return scheduledTaskService.startTimedActiveTag(activeTag);
    }

    public ScheduledActiveTagTask stopTimedActiveTag(ActiveTag activeTag) {
        return scheduledTaskService.stopTimedActiveTag(activeTag);
    }

    protected void getActiveTags(String appName, String viewName, ActiveTagAsyncTask.OnEventListener callback) {
        ActiveTagAsyncTask task = activeTagService.getActiveTags(appName, viewName);
        task.setmCallback(callback);
        task.execute();
    }

    /**
     * Returns the live list held by DataStore, so changes made through it affect every reader.
     */
    public List<ActiveTag> getActiveTags() {
        return getDataStore().getActiveTags();
    }

    public HashMap<String, ScheduledActiveTagTask> getScheduledActiveTagTasks() {
        return getDataStore().getScheduledActiveTagTasks();
    }

}
