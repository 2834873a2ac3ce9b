/*
 * Implements DateTime by issuing an HTTP call to the given endpoint through RtveHttpClient and
 * adapting the OkHttp callback to DateTime.Callback. Transport failures reach onError as the
 * exception's text, and any response body reaches onSuccess as a string.
 */
package com.sytenex.ztnr.repository;

import com.sytenex.ztnr.interfaces.DateTime;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import es.sytenex.headinfolib.interfaces.RtveHttpClient;

import java.io.IOException;

import javax.inject.Inject;

public class ZtnrDateTime implements DateTime {

    RtveHttpClient mRtveHttpClient;

    @Inject
    public ZtnrDateTime(RtveHttpClient rtveHttpClient) {
        this.mRtveHttpClient = rtveHttpClient;
    }

    @Override
    public void getTimeZone(String endpoint, final Callback listener) {
        mRtveHttpClient.newCall(endpoint, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Only the exception's toString text reaches the listener; the Request object is
                // dropped.
                listener.onError(e.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read whole into a string and forwarded without checking the status
                // code.
                listener.onSuccess(response.body().string());
            }
        });
    }

}
