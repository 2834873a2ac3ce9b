/*
 * Gson model of a notification-open payload built from a notification's id, its backend send date
 * and a source string; the JSON keys come from @SerializedName, not from the capitalised field
 * names.
 */
package com.sytenex.radio.ParseObjects.Notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationOpen {

    @SerializedName("Source")
    @Expose
    private String Source;
    @SerializedName("NotificationId")
    @Expose
    private String NotificationId;
    @SerializedName("BackendSendDate")
    @Expose
    private String BackendSendDate;

    /**
     * Parameter order is id, send date, source, which differs from the field declaration order;
     * since all three are Strings, passing them in declaration order would silently swap Source
     * and NotificationId.
     */
    public NotificationOpen(String notificationId, String backendSendDate, String source) {
        NotificationId = notificationId;
        BackendSendDate = backendSendDate;
        Source = source;
    }

    public String getNotificationId() {
        return NotificationId;
    }

    public void setNotificationId(String notificationId) {
        NotificationId = notificationId;
    }

    public String getBackendSendDate() {
        return BackendSendDate;
    }

    public void setBackendSendDate(String backendSendDate) {
        BackendSendDate = backendSendDate;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

}
