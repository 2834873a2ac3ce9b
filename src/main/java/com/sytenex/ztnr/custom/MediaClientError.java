/*
 * Checked exception that pairs a failure category from Type with a message.
 */
package com.sytenex.ztnr.custom;

public class MediaClientError extends Exception {
    public enum Type {NETWORK, HTTP, URL, TIMEZONE, ENCRYPT}
    public Type mType;
    public String mMessage;
    /**
     * The message is not passed to super, so getMessage() returns null; read mMessage.
     */
    public MediaClientError(String message, Type type) {
        this.mType = type;
        this.mMessage = message;
    }

}
