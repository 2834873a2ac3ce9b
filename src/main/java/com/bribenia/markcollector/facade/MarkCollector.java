/*
 * Static entry point for the collector. A full init fills DataStore with view, device, identity
 * and timeout settings, creates fresh event and player controllers and hooks the application's
 * activity lifecycle. It then loads the view's active tags, starts any Timed ones and hands the
 * list to the caller's listener. Repeating init for the view already loaded skips all of that and
 * returns the cached tags at once. Device and session ids are mirrored in static fields so they
 * survive destroy, and the other static accessors assume init has already set dataStore.
 */
package com.bribenia.markcollector.facade;

import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.bribenia.markcollector.config.Configuration;
import com.bribenia.markcollector.data.DataStore;
import com.bribenia.markcollector.model.ActiveTag;
import com.bribenia.markcollector.model.ScheduledActiveTagTask;
import com.bribenia.markcollector.task.ActiveTagAsyncTask;
import com.bribenia.markcollector.util.MarkCollectorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MarkCollector {
    /**
     * Set only at the end of a full init and cleared by destroy; it gates both the cached-view
     * shortcut and destroy.
     */
    private static boolean isInitialized;
    private static DataStore dataStore;
    /**
     * Outlives destroy, so every later init reuses the same device id instead of generating a new
     * one.
     */
    private static String currentDid;
    /**
     * Session id mirror, kept in step with DataStore's sid on each full init and not cleared by
     * destroy.
     */
    private static String currentSid;
    /**
     * Replaced with new objects on each full init; null until the first one.
     */
    public static EventController eventController;
    public static PlayerController playerController;

    /**
     * Overload without init options: passes an empty map, so the inactivity limit falls back to
     * the default.
     */
    public static void init(@NonNull String dataSetId,
                            @NonNull String appName,
                            @NonNull String viewName,
                            @NonNull HashMap<String, Object> targetContext,
                            Boolean needLocation,
                            Boolean activeDebug,
                            @NonNull Activity mContext,
                             ActiveTagAsyncTask.OnEventListener callback){
        init(
                dataSetId,
                appName,
                viewName,
                targetContext,
                needLocation,
                activeDebug,
                new HashMap<String, Object>(),
                mContext,
                callback
        );
    }

    public static void init(@NonNull String dataSetId,
                            @NonNull String appName,
                            @NonNull String viewName,
                            @NonNull HashMap<String, Object> targetContext,
                            Boolean needLocation,
                            @NonNull Activity mContext,
                            ActiveTagAsyncTask.OnEventListener callback){
        init(
                dataSetId,
                appName,
                viewName,
                targetContext,
                needLocation,
                false,
                new HashMap<String, Object>(),
                mContext,
                callback
        );
    }

    public static void init(@NonNull String dataSetId,
                            @NonNull String appName,
                            @NonNull String viewName,
                            @NonNull HashMap<String, Object> targetContext,
                            Boolean needLocation,
                            HashMap<String, Object> initOptions,
                            @NonNull Activity mContext,
                            ActiveTagAsyncTask.OnEventListener callback){
        init(
                dataSetId,
                appName,
                viewName,
                targetContext,
                needLocation,
                false,
                initOptions,
                mContext,
                callback
        );
    }

    /**
     * needLocation is unboxed, so it must not be null on a full init, and callback must be
     * non-null on both paths.
     */
    public static void init(@NonNull String dataSetId,
                            @NonNull String appName,
                            @NonNull String viewName,
                            @NonNull HashMap<String, Object> targetContext,
                            Boolean needLocation,
                            Boolean activeDebug,
                            HashMap<String, Object> initOptions,
                            @NonNull Activity mContext,
                            final ActiveTagAsyncTask.OnEventListener callback){

        // Runs on every call, including the cached-view path, so the debug flag always follows the
        // latest init.
        Configuration.getInstance().setActiveDebugLog(activeDebug);
        dataStore = DataStore.getInstance();

        // Repeated init on the same view calls the listener synchronously with the stored tags,
        // and updates no context, ids or lifecycle hooks. After destroy, isInitialized is false,
        // so the full path runs.
        if (isInitialized && dataStore.getViewName().equals(viewName)) {
            callback.onSuccess(dataStore.getActiveTags());
        } else {
            dataStore.setmContext(mContext);
            dataStore.setViewContext(targetContext);
            dataStore.setDataSetId(dataSetId);
            dataStore.setAppName(appName);
            dataStore.setViewName(viewName);
            dataStore.setDeviceModel(MarkCollectorUtil.getDeviceModel());
            dataStore.setDeviceOs(MarkCollectorUtil.getDeviceOs());
            dataStore.setDeviceCarrier(MarkCollectorUtil.getDeviceCarrier());
            dataStore.setDeviceResolution(MarkCollectorUtil.getDeviceResolution());
            // Coordinates are stored only when a location is available; otherwise any earlier
            // coordinates on this instance remain.
            if (needLocation) {
                Location locationData = MarkCollectorUtil.getLocation();
                if (locationData != null) {
                    Double[] coordinates = {locationData.getLatitude(), locationData.getLongitude()};
                    dataStore.setCoordinates(coordinates);
                }
            }
            // Device id: one is generated only if neither copy exists, and otherwise the static
            // copy wins. For example, after destroy the new DataStore has no did but currentDid is
            // set, so the else branch copies it back.
            if (currentDid == null && (dataStore.getDid() == null || dataStore.getDid().isEmpty())) {
                dataStore.setDid(MarkCollectorUtil.getUniqueDeviceId());
                currentDid = dataStore.getDid();
            } else if (currentDid != null) dataStore.setDid(currentDid);

            // Session id: one is generated only when neither copy exists. DataStore restores
            // lastSid when it is recreated, so after destroy the second branch usually runs and
            // refreshes currentSid from the store.
            if (currentSid == null && (dataStore.getSid() == null || dataStore.getSid().isEmpty())) {
                dataStore.setSid(MarkCollectorUtil.getUniqueSessionId(dataStore.getDid()));
                currentSid = dataStore.getSid();
            }else if (dataStore.getSid() != null) currentSid = dataStore.getSid();
            else if (currentSid != null) dataStore.setSid(currentSid);

            // A full init always starts in an active session with no pending reset of played
            // seconds.
            dataStore.setActiveSession(true);
            dataStore.setNeededResetSecsPlayed(false);
            // The option value is cast to int, so it must be an Integer, and a Long or other type
            // throws ClassCastException. Without the key, the limit is 1800 seconds, which is 30
            // minutes.
            if(initOptions != null && !initOptions.isEmpty() && initOptions.containsKey("maxInactivityIntervalInSeconds")){
                dataStore.setMaxInactivityIntervalInSeconds( (int)initOptions.get("maxInactivityIntervalInSeconds"));
            } else {
                dataStore.setMaxInactivityIntervalInSeconds(1800);
            }
            // The new PlayerController starts with an empty registry, so players registered before
            // this init are no longer reachable through playerController.
            eventController = new EventController();
            playerController = new PlayerController();
            isInitialized = true;

            // Adds another lifecycle listener on each full init; earlier listeners stay
            // registered.
            registerActivityLifecycleCallbacks();

            // The tag request is asynchronous, so init returns before the listener fires; tags are
            // stored in DataStore only on success.
            eventController.getActiveTags(appName, viewName, new ActiveTagAsyncTask.OnEventListener() {
                @Override
                public void onSuccess(List<ActiveTag> activeTags) {
                    for (ActiveTag activeTag : activeTags) {
                        // Timed tags get a scheduled task started before the caller sees the list;
                        // putting the constant first means a null event type is simply skipped.
                        if ("Timed".equals(activeTag.getEvent().getEventType())) {
                            eventController.startTimedActiveTag(activeTag);
                        }
                    }
                    dataStore.setActiveTags(activeTags);
                    callback.onSuccess(activeTags);
                }

                @Override
                public void onFailure(Exception e) {
                    callback.onFailure(e);
                }
            });
        }
    }

    public static HashMap<String, Object> getViewContext(){
        return dataStore.getViewContext();
    }

    public static Long getMaxInactivityIntervalInSeconds(){
        return dataStore.getMaxInactivityIntervalInSeconds();
    }

    public static void setViewContext(@NonNull HashMap<String, Object> viewContext){
        dataStore.setViewContext(viewContext);
    }

    /**
     * Registers a further lifecycle listener each time it is called, on the new activity's
     * application.
     */
    public static void setActivityContext(@NonNull Activity activity){
        dataStore.setmContext(activity);
        registerActivityLifecycleCallbacks();
    }

    public static Activity getActivityContext(){
        try {
            return dataStore.getmContext();
        } catch (Exception e)
        {
            e.printStackTrace();
            return new Activity();
        }
    }

    public static void setContentId(@NonNull String cid){
        dataStore.setCid(cid);
    }

    public static void setUserId(@NonNull String uid){
        dataStore.setUid(uid);
    }

    /**
     * Does nothing unless initialised, so repeated destroy events are no-ops. Timed tasks and
     * player services are torn down while the store still holds their maps, and cleanDataStore
     * runs last because it nulls the task map and the singleton.
     */
    public static void destroy(){
        if (isInitialized) {
            // Iterate over a copy, since entries are removed from the map inside the loop
            for (ScheduledActiveTagTask task : new ArrayList<>(dataStore.getScheduledActiveTagTasks().values())) {
                task.removeTask();
                dataStore.getScheduledActiveTagTasks().remove(task.getId());
            }
            playerController.disposePlayerServices();
            // The static dataStore field keeps pointing to the cleared object until the next init
            // replaces it.
            dataStore.cleanDataStore();
            isInitialized = false;
        }
    }

    /**
     * Each call registers a new listener on the stored activity's application: resume and pause
     * toggle the foreground flag, and any activity's destruction runs destroy.
     */
    private static void registerActivityLifecycleCallbacks() {
        dataStore.getmContext().getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @NonNull Bundle bundle) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                dataStore.setInForeground(true);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                dataStore.setInForeground(false);
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity,@NonNull Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // Any destroyed activity of the application ends collection, not only the one
                // passed to init.
                destroy();
            }
        });
    }
}
