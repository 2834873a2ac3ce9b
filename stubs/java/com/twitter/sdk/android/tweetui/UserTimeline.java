// Stand-in for Twitter Kit's UserTimeline (and its Builder): the tweets of a screen name, loaded from the stand-in
// Twitter API (http://api.twitter.example/1.1/statuses/user_timeline.json?screen_name=<name>).
package com.twitter.sdk.android.tweetui;

import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

public class UserTimeline {

    private final String mScreenName;

    private UserTimeline(String screenName) {
        mScreenName = screenName;
    }

    void load(Callback<List<Tweet>> callback) {
        TwitterApi.get(TwitterApi.STATUSES_URL + "user_timeline.json?screen_name=" + Uri.encode(mScreenName),
                new TypeToken<List<Tweet>>() {}.getType(), callback);
    }

    public static class Builder {

        private String mScreenName;

        public Builder screenName(String screenName) {
            mScreenName = screenName;
            return this;
        }

        public UserTimeline build() {
            return new UserTimeline(mScreenName);
        }
    }
}
