/*
 * Builds deferred HTTP requests against one fixed base address. Each public verb method wraps
 * sendRequest, which packages the request into a MarkAsyncTask. The task's callable opens the
 * connection, writes an optional JSON body and yields the response status as text. The request
 * runs only when that callable is invoked.
 */
package com.bribenia.markcollector.data;

import com.bribenia.markcollector.task.MarkAsyncTask;
import com.bribenia.markcollector.util.MarkCollectorUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

public class Locator {

    private final static String urlBase = "https://marks.example/";


    /**
     * The callable's result takes one of three forms: null when no network is reported, the status
     * code as text such as "200" when a response arrives, or the exception message when an
     * IOException is thrown.
     */
    private static MarkAsyncTask sendRequest(String url, String urlParameters, String method){
        MarkAsyncTask task = new MarkAsyncTask();
        task.setCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String responseCode;
                if(MarkCollectorUtil.checkHasNetworkConnection()) {
                    HttpURLConnection connection = null;
                    try {
                        URL urlObject = new URL(urlBase + url);
                        connection = (HttpURLConnection) urlObject.openConnection();
                        connection.setRequestMethod(method);
                        connection.setRequestProperty("Content-Type", "application/json");
                        // Zero asks for the default chunk size, so the body is streamed without a
                        // Content-Length header.
                        connection.setChunkedStreamingMode(0);
                        // Both timeouts are in milliseconds, giving five seconds each to connect
                        // and to read.
                        connection.setConnectTimeout(5000);
                        connection.setReadTimeout(5000);

                        // A null body skips output entirely; a non-null one is written as UTF-8,
                        // and the writer is closed before the status is read.
                        if (urlParameters != null) {
                            connection.setDoInput(true);
                            connection.setDoOutput(true);
                            BufferedWriter writer =
                                    new BufferedWriter(
                                            new OutputStreamWriter(connection.getOutputStream(), "UTF-8")
                                    );
                            writer.write(urlParameters);
                            writer.flush();
                            writer.close();
                        }

                        // getResponseCode completes the request and waits for the status line, so
                        // this is where the read timeout applies.
                        responseCode = String.valueOf(connection.getResponseCode());
                        return responseCode;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return e.getMessage();
                    } finally {
                        // Runs on every path, including the error return, so the connection is
                        // always released.
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
                return null;
            }
        });
        return task;
    }

    public static MarkAsyncTask get(String url, String urlParameters){
        return sendRequest(url, urlParameters, "GET");
    }

    public static MarkAsyncTask post(String url, String urlParameters){
        return sendRequest(url, urlParameters, "POST");
    }

    public static MarkAsyncTask put(String url, String urlParameters){
        return sendRequest(url, urlParameters, "PUT");
    }

    public static MarkAsyncTask delete(String url, String urlParameters){
        return sendRequest(url, urlParameters, "DELETE");
    }
}
