// Stand-in for Twitter Kit's TweetView: a view showing a tweet's author (name and @screen_name) and its text.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.twitter.sdk.android.core.models.Tweet;

public class TweetView extends LinearLayout {

    private final TextView mUser;
    private final TextView mText;

    public TweetView(Context context) {
        this(context, (AttributeSet) null);
    }

    public TweetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mUser = new TextView(context);
        mUser.setTypeface(Typeface.DEFAULT_BOLD);
        mText = new TextView(context);
        addView(mUser);
        addView(mText);
    }

    public TweetView(Context context, Tweet tweet) {
        this(context);
        setTweet(tweet);
    }

    void setTweet(Tweet tweet) {
        mUser.setText(tweet.user != null ? tweet.user.name + " @" + tweet.user.screenName : "");
        mText.setText(tweet.text);
    }
}
