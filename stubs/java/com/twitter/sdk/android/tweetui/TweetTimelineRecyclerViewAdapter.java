// Stand-in for Twitter Kit's TweetTimelineRecyclerViewAdapter (and its Builder): loads its timeline once when built
// and shows one TweetView per tweet. The view style is accepted and not applied.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.List;

public class TweetTimelineRecyclerViewAdapter extends RecyclerView.Adapter<TweetTimelineRecyclerViewAdapter.TweetViewHolder> {

    private final Context mContext;
    private List<Tweet> mTweets = new ArrayList<>();

    private TweetTimelineRecyclerViewAdapter(Context context, UserTimeline timeline) {
        mContext = context;
        timeline.load(new Callback<List<Tweet>>() {
            @Override
            public void success(Result<List<Tweet>> result) {
                if (result.data != null) {
                    mTweets = result.data;
                    notifyDataSetChanged();
                }
            }

            @Override
            public void failure(TwitterException exception) {
            }
        });
    }

    @Override
    public TweetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TweetView tweetView = new TweetView(mContext);
        tweetView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TweetViewHolder(tweetView);
    }

    @Override
    public void onBindViewHolder(TweetViewHolder holder, int position) {
        ((TweetView) holder.itemView).setTweet(mTweets.get(position));
    }

    @Override
    public int getItemCount() {
        return mTweets.size();
    }

    static final class TweetViewHolder extends RecyclerView.ViewHolder {

        TweetViewHolder(TweetView tweetView) {
            super(tweetView);
        }
    }

    public static class Builder {

        private final Context mContext;
        private UserTimeline mTimeline;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTimeline(UserTimeline timeline) {
            mTimeline = timeline;
            return this;
        }

        public Builder setViewStyle(int styleResId) {
            return this;
        }

        public TweetTimelineRecyclerViewAdapter build() {
            return new TweetTimelineRecyclerViewAdapter(mContext, mTimeline);
        }
    }
}
