/*
 * Runs a caller-supplied Callable that yields a list of active tags on a background thread and
 * reports the outcome to an optional listener once the task finishes. setCallable has to be called
 * before execute, because doInBackground invokes the callable directly. An exception thrown by the
 * callable is stored and turns the final callback into onFailure instead of onSuccess.
 */
package com.bribenia.markcollector.task;

import android.os.AsyncTask;

import com.bribenia.markcollector.model.ActiveTag;

import java.util.List;
import java.util.concurrent.Callable;

public class ActiveTagAsyncTask extends AsyncTask<Void, Void, List<ActiveTag>> {

    private OnEventListener mCallback;
    /**
     * Written by doInBackground and read by onPostExecute; a non-null value decides that the
     * failure path is taken.
     */
    private Exception mException;
    private Callable<List<ActiveTag>> callable;

    public void setmCallback(OnEventListener mCallback) {
        this.mCallback = mCallback;
    }

    public void setCallable(Callable<List<ActiveTag>> callable) {
        this.callable = callable;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(final List<ActiveTag> activeTags) {
        // With no listener set, the result or error is dropped without notice.
        if (mCallback != null) {
            if (mException == null) {
                mCallback.onSuccess(activeTags);
            } else {
                mCallback.onFailure(mException);
            }
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled(List<ActiveTag> activeTags) {
        super.onCancelled(activeTags);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected List<ActiveTag> doInBackground(Void... params) {
        try {
            return callable.call();
        } catch (Exception e) {
            // The failure is kept for onPostExecute rather than thrown, so the background thread
            // ends normally and null is returned as the result.
            mException = e;
        }
        return null;
    }

    public interface OnEventListener {
        public void onSuccess(List<ActiveTag> resultActiveTags);

        public void onFailure(Exception e);
    }

}
