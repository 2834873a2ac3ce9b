// Stand-in for Play services' Task: an already-completed result whose success listeners are called on the main
// looper.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class Task<T> {

    private final T mResult;

    public Task(T result) {
        mResult = result;
    }

    /**
     * The activity is ignored; Play services drops the listener once the activity stops.
     */
    public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(mResult));
        return this;
    }
}
