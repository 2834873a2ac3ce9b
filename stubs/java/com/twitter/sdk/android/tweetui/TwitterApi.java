// Part of the Twitter Kit stand-in: GETs a JSON answer of the stand-in Twitter API off the UI thread with
// HttpURLConnection, reads it with Gson and answers the callback on the main thread.
package com.twitter.sdk.android.tweetui;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

final class TwitterApi {

    static final String STATUSES_URL = "http://api.twitter.example/1.1/statuses/";

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private TwitterApi() {
    }

    static <T> void get(String url, Type type, Callback<T> callback) {
        new Thread(() -> {
            try {
                T data = read(url, type);
                MAIN_HANDLER.post(() -> callback.success(new Result<>(data)));
            } catch (Exception e) {
                MAIN_HANDLER.post(() -> callback.failure(new TwitterException(e.getMessage(), e)));
            }
        }).start();
    }

    private static <T> T read(String url, Type type) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return new Gson().fromJson(reader, type);
            }
        } finally {
            connection.disconnect();
        }
    }
}
