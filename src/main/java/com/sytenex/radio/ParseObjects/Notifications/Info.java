/*
 * Gson model of one notification record from the backend. Each field is bound to a capitalised
 * JSON key through @SerializedName and marked @Expose, which matters only when Gson is built to
 * exclude unexposed fields.
 */
package com.sytenex.radio.ParseObjects.Notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Info {

    /**
     * Both date fields stay as the raw JSON strings; nothing here parses or checks their format.
     */
    @SerializedName("BackendSendDate")
    @Expose
    private String backendSendDate;
    @SerializedName("LastDateUpdated")
    @Expose
    private String lastDateUpdated;
    @SerializedName("NotificationId")
    @Expose
    private String notificationId;
    @SerializedName("SectionId")
    @Expose
    private String sectionId;
    /**
     * Id and NotificationId are separate keys and are set independently of each other.
     */
    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("ApplicationId")
    @Expose
    private String applicationId;
    /**
     * Boxed Integer, so a missing or null Devices key leaves null rather than 0; callers that
     * unbox it must check first.
     */
    @SerializedName("Devices")
    @Expose
    private Integer devices;

    public String getBackendSendDate() {
        return backendSendDate;
    }

    public void setBackendSendDate(String backendSendDate) {
        this.backendSendDate = backendSendDate;
    }

    public String getLastDateUpdated() {
        return lastDateUpdated;
    }

    public void setLastDateUpdated(String lastDateUpdated) {
        this.lastDateUpdated = lastDateUpdated;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    /**
     * May return null when the key was absent.
     */
    public Integer getDevices() {
        return devices;
    }

    public void setDevices(Integer devices) {
        this.devices = devices;
    }

}
