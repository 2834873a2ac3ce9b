/*
 * Keeps a user's UID, UID signature and signature timestamp; the two strings are stored raw and
 * returned Base64-encoded.
 */
package com.sytenex.radio.ParseObjects.Gigya;

import android.util.Base64;

public class User {

    private String mUID;
    private String mUIDSignature;
    private long mUIDSignatureTimestamp;


    public String getUID() {
        // Null stays null; otherwise the bytes, taken in the platform default charset, are encoded
        // with Base64.DEFAULT, which wraps long output and appends a trailing newline.
        if (mUID != null) {
            return Base64.encodeToString(mUID.getBytes(), Base64.DEFAULT);
        } else return null;
    }

    public void setUID(String uid) {
        this.mUID = uid;
    }

    public String getUIDSignature() {
        if (mUIDSignature != null) {
            return Base64.encodeToString(mUIDSignature.getBytes(), Base64.DEFAULT);
        } else return null;
    }

    public void setUIDSignature(String UIDSignature) {
        this.mUIDSignature = UIDSignature;
    }

    public long getUIDSignatureTimestamp() {
        return mUIDSignatureTimestamp;
    }

    public void setUIDSignatureTimestamp(long UIDSignatureTimestamp) {
        this.mUIDSignatureTimestamp = UIDSignatureTimestamp;
    }

}
