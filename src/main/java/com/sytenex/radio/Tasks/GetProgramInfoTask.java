/*
 * Loads detail information for a program from its program reference URL, with start, success and
 * error callbacks to a listener. The URL is resolved once in the constructor. A null result from
 * the call is reported as an error.
 */
package com.sytenex.radio.Tasks;

import android.os.AsyncTask;

import com.sytenex.radio.Interfaces.IOnProgramInfoReceivedListener;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.Utils.StringUtils;

public class GetProgramInfoTask extends AsyncTask<Void, Void, ApiItem> {
    private String url;

    private IOnProgramInfoReceivedListener mListener;

    public GetProgramInfoTask(ApiItem program, IOnProgramInfoReceivedListener listener) {
        // The URL is null when there is no program or its programRef is null or empty. That null
        // is still passed to Calls.getProgramInfo.
        this.url = (program != null && !StringUtils.isNullOrEmpty(program.getProgramRef())) ? program.getProgramRef() : null;

        this.mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mListener != null){
            // Runs on the UI thread before the background fetch starts.
            mListener.onPreExectue();
        }
    }

    @Override
    protected ApiItem doInBackground(Void... params) {

        ApiItem apiItem = Calls.getProgramInfo(url);

        return apiItem;
    }

    @Override
    protected void onPostExecute(ApiItem apiItem) {
        super.onPostExecute(apiItem);

        if (mListener != null){

            // Any null item, whatever its cause, is reported through onError rather than
            // onProgramInfoReceived.
            if (apiItem == null){
                mListener.onError();
            }else {
                mListener.onProgramInfoReceived(apiItem);
            }
        }

    }
}
