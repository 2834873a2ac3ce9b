/*
 * Builds, without running, an ActiveTagAsyncTask whose callable asks the marks server for a view's
 * active tags and parses the JSON reply into a list.
 */
package com.bribenia.markcollector.service;

import com.bribenia.markcollector.model.ActiveTag;
import com.bribenia.markcollector.task.ActiveTagAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Service class that gets from the marks server the active tags of a view
 */
public class ActiveTagService {

    private final static String urlBase = "https://marks.example/";

    /**
     * appName and viewName must be non-null, because URLEncoder.encode is applied to both when the
     * callable runs. Nothing touches the network until the task executes.
     */
    public ActiveTagAsyncTask getActiveTags(final String appName, final String viewName) {
        ActiveTagAsyncTask task = new ActiveTagAsyncTask();
        task.setCallable(new Callable<List<ActiveTag>>() {
            @Override
            public List<ActiveTag> call() throws Exception {
                URL urlObject = new URL(urlBase + "activetags?app=" + URLEncoder.encode(appName, "UTF-8")
                        + "&view=" + URLEncoder.encode(viewName, "UTF-8"));
                HttpURLConnection connection = (HttpURLConnection) urlObject.openConnection();
                try {
                    // Both timeouts are 5 seconds. A timeout, an error status or bad JSON surfaces
                    // as an exception thrown from call.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    InputStreamReader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
                    // The TypeToken supplies the generic List type that erasure would otherwise
                    // lose.
                    return new Gson().fromJson(reader, new TypeToken<List<ActiveTag>>() {}.getType());
                } finally {
                    // The connection is released on success and on failure alike.
                    connection.disconnect();
                }
            }
        });
        return task;
    }
}
