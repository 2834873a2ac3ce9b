/*
 * Binds one RecyclerView row to a tweet. setTweetId clears the row's layout and loads the tweet by
 * numeric id on a background thread through the Twitter SDK. On success it adds a TweetView on the
 * UI thread. The holder keeps the last requested id, so a result that arrives after the row has
 * been rebound to another tweet is dropped.
 */
package com.sytenex.radio.Widgets.Detalle;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.R;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TweetUtils;
import com.twitter.sdk.android.tweetui.TweetView;

public class ViewHolderTwitter extends RecyclerView.ViewHolder {

    LinearLayout mTweetLayout;
    /**
     * Id from the most recent bind. The success callback compares against it to discard stale
     * results, and a null bind makes every pending result fail that check.
     */
    String mTweetId;

    public ViewHolderTwitter(View v) {
        super(v);
        mTweetLayout = (LinearLayout) v.findViewById(R.id.tweetLayout);
    }

    public void setTweetId(final String tweetId, final Context context) {
        mTweetId = tweetId;
        if (mTweetLayout == null || tweetId == null)
            return;
        mTweetLayout.removeAllViews();
        // context must be an Activity, because the success path casts it to post work to the UI
        // thread. A non-numeric id makes parseLong throw; the catch swallows it and the layout
        // stays empty, as it also does on failure.
        if (tweetId != null && context != null) {
            final ViewHolderTwitter twitter = this;
            new Thread(() -> {
                try {
                    TweetUtils.loadTweet(Long.parseLong(tweetId), new Callback<Tweet>() {
                        @Override
                        public void success(Result<Tweet> result) {
                            if (result != null && result.data != null) {
                                ((Activity) context).runOnUiThread(() -> {
                                    if (!tweetId.equals(twitter.mTweetId))
                                        return;
                                    twitter.mTweetLayout.removeAllViews();
                                    twitter.mTweetLayout.addView(new TweetView(context, result.data));
                                });
                            }
                        }

                        @Override
                        public void failure(TwitterException exception) {

                        }
                    });
                } catch (Exception e) {
                }
            }).start();
        }
    }
}
