/*
 * Fetches the next page of a program's multimedia items in the background and reports the outcome
 * to a listener. doInBackground requests the page after the one held in mPage, keeps that page's
 * items in a field, and returns the whole parsed response. onPostExecute then hands the response's
 * Page to the listener before reporting either the items or that nothing came. An exception during
 * the request is swallowed, so it reaches the listener as a nothing-received call.
 */
package com.sytenex.radio.Tasks;

import android.os.AsyncTask;

import com.sytenex.radio.Interfaces.IOnItemsReceivedListener;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.Page;
import com.sytenex.radio.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio.Utils.ArrayUtils;

import java.util.List;

public class GetMultimediasTask extends AsyncTask<Void, Void, RtveJson>{

    private ApiItem mProgram;
    private Page mPage;
    /**
     * Set on the background thread and read in onPostExecute. It stays null when the response is
     * null or has no items, and that case becomes onNothingReceived.
     */
    private List<ApiItem> multimediasList = null;


    private IOnItemsReceivedListener mOnItemsReceivedListener;

    public GetMultimediasTask(ApiItem program, Page page, IOnItemsReceivedListener listener) {
        this.mProgram = program;
        this.mPage = page;
        this.mOnItemsReceivedListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected RtveJson doInBackground(Void... params) {
        RtveJson rtveJson = null;
        // The request always targets the following page. For example, a current page number of 2
        // requests page 3.
        int nextPage = mPage.getNumber() + 1;
        try{

            rtveJson = Calls.getSectionMultimediaItems(mProgram.getId(),nextPage, "multimedias");

            if (rtveJson != null && rtveJson.hasItems()) {
                Page page = rtveJson.getPage();
                multimediasList = page.getItems();
            }

        }catch(Exception e){
            // TODO: hadle error
        }
        return rtveJson;
    }

    @Override
    protected void onPostExecute(RtveJson result) {
        super.onPostExecute(result);

        if (mOnItemsReceivedListener != null){

            // The page is reported before the item or empty callback, so the listener already
            // holds the new page state when items arrive.
            if (result != null )
                mOnItemsReceivedListener.onPageUpdated(result.getPage());

            if (ArrayUtils.isNullOrEmpty(multimediasList)){
                mOnItemsReceivedListener.onNothingReceived();
            }else{
                mOnItemsReceivedListener.onItemsReceived(multimediasList);
            }

        }

    }
}
