/*
 * Contract for fetching time zone data from an endpoint, with the answer delivered asynchronously
 * through a callback.
 */
package com.sytenex.ztnr.interfaces;

public interface DateTime {

    interface Callback {
        void onSuccess(String response);
        void onError(String error);
    }

    void getTimeZone(String endpoint, Callback listener);
}
