/*
 * Runs a caller-supplied Callable that yields a string on a background thread and hands the string
 * or the exception it threw to an optional listener. The callable must be set before execute;
 * onPostExecute picks onFailure whenever an exception was captured, otherwise onSuccess.
 */
package com.bribenia.markcollector.task;

import android.os.AsyncTask;

import java.util.concurrent.Callable;

public class MarkAsyncTask extends AsyncTask<Void, Void, String> {

    private OnMarkListener mCallback;

    /**
     * Set in doInBackground when the callable throws; its presence routes completion to onFailure.
     */
    private Exception mException;
    private Callable<String> callable;

    public void setmCallback(OnMarkListener mCallback) {
        this.mCallback = mCallback;
    }

    public void setCallable(Callable<String> callable) {
        this.callable = callable;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(final String result) {
        // Without a listener nothing is reported.
        if (mCallback != null) {
            if (mException == null) {
                mCallback.onSuccess(result);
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
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            return callable.call();
        } catch (Exception e) {
            // A failed call is recorded here and null becomes the task result.
            mException = e;
        }
        return null;
    }

    public interface OnMarkListener {
        public void onSuccess(String postId);

        public void onFailure(Exception e);
    }

}
