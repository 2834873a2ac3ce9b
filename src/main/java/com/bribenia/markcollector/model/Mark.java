package com.bribenia.markcollector.model;

import com.bribenia.markcollector.data.DataStore;
import com.bribenia.markcollector.util.MarkCollectorUtil;

import java.util.HashMap;

/**
 * Mark recorded for an active tag event: the active tag, the data of the device, session and view
 * kept in the DataStore and the context of the target that fired it
 */
public class Mark {

    private String activeTagId;
    private Event event;
    private String appName;
    private String viewName;
    private String did;
    private String sid;
    private String cid;
    private String uid;
    private String deviceModel;
    private String deviceOs;
    private String deviceCarrier;
    private int[] deviceResolution;
    private String deviceOrientation;
    private Double[] coord;
    private long timestamp;
    private HashMap<String, Object> viewContext;
    private HashMap<String, Object> targetContext;

    /**
     * Snapshot of the DataStore at the time of the event. The timestamp is the same "now" that
     * MarkService used for its session check.
     */
    public Mark(ActiveTag activeTag, HashMap<String, Object> targetContext, DataStore dataStore, long timestamp) {
        this.activeTagId = activeTag.getActiveTagId();
        this.event = activeTag.getEvent();
        this.appName = dataStore.getAppName();
        this.viewName = dataStore.getViewName();
        this.did = dataStore.getDid();
        this.sid = dataStore.getSid();
        // the cid comes from the context of the target that fired the event (the view's may be cleaned already)
        HashMap<String, Object> cidContext = targetContext != null ? targetContext : dataStore.getViewContext();
        // A cid kept in the DataStore always wins. Only when it is null is one built from the
        // context. When both contexts are null, buildCid gets an empty map, never null.
        this.cid = dataStore.getCid() != null ? dataStore.getCid() : MarkCollectorUtil.buildCid(activeTag, cidContext != null ? cidContext : new HashMap<>());
        this.uid = dataStore.getUid();
        this.deviceModel = dataStore.getDeviceModel();
        this.deviceOs = dataStore.getDeviceOs();
        this.deviceCarrier = dataStore.getDeviceCarrier();
        this.deviceResolution = dataStore.getDeviceResolution();
        // Read from the device when the mark is built, not taken from the DataStore.
        this.deviceOrientation = MarkCollectorUtil.getDeviceOrientation();
        this.coord = dataStore.getCoordinates();
        this.timestamp = timestamp;
        this.viewContext = dataStore.getViewContext();
        this.targetContext = targetContext;
    }
}
