/*
 * Holds the collector's shared runtime state in one process-wide object: view and dataset
 * settings, device details, session and user ids, the loaded active tags and the scheduled
 * timed-tag tasks. getInstance builds the object lazily under a class lock. It then seeds the
 * object with the last session id and last active-session timestamp, which are kept in static
 * fields. cleanDataStore nulls most fields and drops the singleton, but those two static values
 * outlive it, so the next getInstance call carries the session into a fresh object.
 */
package com.bribenia.markcollector.data;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.bribenia.markcollector.model.ActiveTag;
import com.bribenia.markcollector.model.ScheduledActiveTagTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataStore {

    /**
     * The lint warning is suppressed because the singleton keeps an Activity in mContext; that
     * reference is released only when cleanDataStore nulls it.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile DataStore instance;
    /**
     * Static copy of the session id, written by every setSid call and never cleared, so an
     * instance created after cleanDataStore starts with the same sid.
     */
    private static String lastSid;
    /**
     * Static copy of the last active-session timestamp with the same lifetime as lastSid; it stays
     * null until setLastActiveSessionTimestamp is first called.
     */
    private static Long previousLastActiveSessionTimestamp;
    private HashMap<String, Object> viewContext;
    private String dataSetId;
    private String appName;
    private String viewName;
    /**
     * Starts as an empty list, so getActiveTags returns non-null unless a caller sets null;
     * cleanDataStore leaves it untouched.
     */
    private List<ActiveTag> activeTags = new ArrayList<>();
    private String deviceModel;
    private String deviceOs;
    private String deviceCarrier;
    private int[] deviceResolution;
    private String deviceOrientation;
    private String did;
    private String sid;
    private String cid;
    private String uid;
    private Double[] coord;
    /**
     * The getter hands out this live map, so callers add and remove entries directly; it becomes
     * null after cleanDataStore.
     */
    private HashMap<String, ScheduledActiveTagTask> scheduledActiveTagTasks = new HashMap<>();
    private Activity mContext;
    /**
     * Starts true on each new instance, although cleanDataStore sets it false on the instance
     * being discarded.
     */
    private boolean inForeground = true;
    private boolean isActiveSession = true;
    private boolean isNeededResetSecsPlayed = false;
    /**
     * Null until a timestamp is set or restored from the static copy.
     */
    private Long lastActiveSessionTimestamp;
    private long maxInactivityIntervalInSeconds;

    /**
     * Throws if an instance already exists, so a second object cannot be built alongside the
     * singleton.
     */
    private DataStore() {
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the object exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static DataStore getInstance() {
        if (instance == null) {
            synchronized (DataStore.class) {
                if (instance == null) {
                    instance = new DataStore();
                    // Set previous sid
                    if (lastSid != null) {
                        instance.setSid(lastSid);
                    }
                    // Restoring through the setter also rewrites the static copy with the value it
                    // already holds.
                    if(previousLastActiveSessionTimestamp != null){
                        instance.setLastActiveSessionTimestamp(previousLastActiveSessionTimestamp);
                    }
                }
            }
        }
        return instance;
    }

    public HashMap<String, Object> getViewContext() {
        return viewContext;
    }

    public void setViewContext(HashMap<String, Object> viewContext) {
        this.viewContext = viewContext;
    }

    public String getDataSetId() {
        return dataSetId;
    }

    public void setDataSetId(String dataSetId) {
        this.dataSetId = dataSetId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getViewName() {
        return viewName;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public List<ActiveTag> getActiveTags() {
        return activeTags;
    }

    public void setActiveTags(List<ActiveTag> activeTags) {
        this.activeTags = activeTags;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceOs() {
        return deviceOs;
    }

    public void setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
    }

    public String getDeviceCarrier() {
        return deviceCarrier;
    }

    public void setDeviceCarrier(String deviceCarrier) {
        this.deviceCarrier = deviceCarrier;
    }

    public int[] getDeviceResolution() {
        return deviceResolution;
    }

    public void setDeviceResolution(int[] deviceResolution) {
        this.deviceResolution = deviceResolution;
    }

    public String getDeviceOrientation() {
        return deviceOrientation;
    }

    public void setDeviceOrientation(String deviceOrientation) {
        this.deviceOrientation = deviceOrientation;
    }

    public HashMap<String, ScheduledActiveTagTask> getScheduledActiveTagTasks() {
        return scheduledActiveTagTasks;
    }

    public Activity getmContext() {
        return mContext;
    }

    public void setmContext(Activity mContext) {
        this.mContext = mContext;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getSid() {
        return sid;
    }

    /**
     * Also writes the static lastSid, so the id survives cleanDataStore and is put back into the
     * next instance.
     */
    public void setSid(String sid) {
        lastSid = sid;
        this.sid = sid;
    }

    public boolean isInForeground() {
        return this.inForeground;
    }

    public void setInForeground(boolean inForeground) {
        this.inForeground = inForeground;
    }

    public Double[] getCoordinates() {
        return coord;
    }

    public void setCoordinates(Double[] coord) {
        this.coord = coord;
    }

    public boolean isActiveSession() {
        return isActiveSession;
    }

    public void setActiveSession(boolean activeSession) {
        isActiveSession = activeSession;
    }

    public boolean getNeededResetSecsPlayed() {
        return isNeededResetSecsPlayed;
    }

    public void setNeededResetSecsPlayed(boolean neededResetSecsPlayed) {
        isNeededResetSecsPlayed = neededResetSecsPlayed;
    }

    /**
     * Returns null when nothing has been recorded, so unboxing the result needs a null check
     * first.
     */
    public Long getLastActiveSessionTimestamp() {
        return lastActiveSessionTimestamp;
    }

    /**
     * Takes a primitive, so it cannot store null; only cleanDataStore resets the field to null,
     * and that leaves the static copy in place.
     */
    public void setLastActiveSessionTimestamp(long lastActiveSessionTimestamp) {
        previousLastActiveSessionTimestamp = lastActiveSessionTimestamp;
        this.lastActiveSessionTimestamp = lastActiveSessionTimestamp;
    }

    public long getMaxInactivityIntervalInSeconds() {
        return maxInactivityIntervalInSeconds;
    }

    public void setMaxInactivityIntervalInSeconds(long maxInactivityIntervalInSeconds) {
        this.maxInactivityIntervalInSeconds = maxInactivityIntervalInSeconds;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Resets this instance and nulls the singleton reference, so the next getInstance call builds
     * a new object. did, sid, coordinates, activeTags and maxInactivityIntervalInSeconds stay as
     * they are here, and any caller still holding this object sees the partly cleared state.
     */
    public void cleanDataStore() {
        viewContext = null;
        dataSetId = null;
        appName = null;
        viewName = null;
        deviceModel = null;
        deviceOs = null;
        deviceCarrier = null;
        deviceResolution = null;
        deviceOrientation = null;
        // After this, getScheduledActiveTagTasks on this instance returns null rather than an
        // empty map.
        scheduledActiveTagTasks = null;
        mContext = null;
        instance = null;
        inForeground = false;
        isActiveSession = true;
        isNeededResetSecsPlayed = false;
        lastActiveSessionTimestamp = null;
        cid = null;
        uid = null;
    }
}
