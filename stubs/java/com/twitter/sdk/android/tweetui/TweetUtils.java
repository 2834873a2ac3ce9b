// Stand-in for Twitter Kit's TweetUtils: loads one tweet from the stand-in Twitter API
// (http://api.twitter.example/1.1/statuses/show.json?id=<id>).
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;

public final class TweetUtils {

    private TweetUtils() {
    }

    public static void loadTweet(long tweetId, Callback<Tweet> callback) {
        TwitterApi.get(TwitterApi.STATUSES_URL + "show.json?id=" + tweetId, Tweet.class, callback);
    }
}
