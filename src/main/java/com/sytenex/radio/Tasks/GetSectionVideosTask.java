/*
 * Loads the next page of section content in the background from one of two sources: a direct URL,
 * or a program id combined with a type and media type. doInBackground chooses the source, returns
 * the page's items, and keeps the whole response in mRtveJson. onPostExecute reads that field to
 * report the page before reporting the items or that none came. Every exception inside
 * doInBackground is caught and shows up as an empty result.
 */
package com.sytenex.radio.Tasks;

import android.os.AsyncTask;

import com.sytenex.radio.Interfaces.IOnItemsReceivedListener;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.Enums.MediaType;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.Page;
import com.sytenex.radio.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio.Utils.ArrayUtils;
import com.sytenex.radio.Utils.StringUtils;

import java.util.List;

public class GetSectionVideosTask extends AsyncTask<Void, Void, List<ApiItem>> {

    private ApiItem mProgram;
    private String mType;

    @MediaType
    private int mMediaType;

    /**
     * Both constructors overwrite this default with the page passed in.
     */
    private Page mPage = new Page();

    private RtveJson mRtveJson;

    private IOnItemsReceivedListener mOnItemsReceivedListener;

    /**
     * When non-empty, this URL takes precedence over the program-based request.
     */
    private String mUrl;

    public GetSectionVideosTask(ApiItem program, String type, Page page,
                                @MediaType int mediaType,
                                IOnItemsReceivedListener listener) {
        this.mProgram = program;
        this.mType = type;
        this.mPage = page;
        this.mOnItemsReceivedListener = listener;
        this.mMediaType = mediaType;
    }

    /**
     * This form leaves mProgram and mType null and mMediaType at 0, so only the URL path can be
     * used.
     */
    public GetSectionVideosTask(String url, Page page, IOnItemsReceivedListener listener) {
        this.mUrl = url;
        this.mPage = page;
        this.mOnItemsReceivedListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<ApiItem> doInBackground(Void... params) {
        RtveJson rtveJson = null;

        List<ApiItem> sectionList = null;

        try {

            // Unlike the other tasks, this step is inside the try, so a null mPage ends in
            // onNothingReceived instead of propagating.
            int nextPage = mPage.getNumber() + 1;

            if (!StringUtils.isNullOrEmpty(mUrl)){
                // If mUrl is empty and the program or its id is missing, neither call is made.
                // rtveJson stays null and the listener gets onNothingReceived.
                rtveJson =  Calls.getRtveJson(mUrl, nextPage);
            }else if (mProgram != null && !StringUtils.isNullOrEmpty(mProgram.getId())){
                rtveJson =  Calls.getOtherContentSectionItems(mProgram.getId(), mType, nextPage, mMediaType);
            }

            if (rtveJson != null && rtveJson.hasItems()) {

                Page page = rtveJson.getPage();

                sectionList = page.getItems();

            }

            // Stored even when the response has no items, so the page can still be reported. It
            // stays null if a call threw before this line.
            mRtveJson = rtveJson;

        } catch (Exception e) {
            //TODO: handle error
        }

        return sectionList;

    }

    @Override
    protected void onPostExecute(List<ApiItem> apiItems) {
        super.onPostExecute(apiItems);

        if (mOnItemsReceivedListener != null){

            if (mRtveJson != null )
                mOnItemsReceivedListener.onPageUpdated(mRtveJson.getPage());

            if (ArrayUtils.isNullOrEmpty(apiItems)){
                mOnItemsReceivedListener.onNothingReceived();
            }else{
                mOnItemsReceivedListener.onItemsReceived(apiItems);
            }

        }
    }
}
