// Stand-in for Twitter Kit's Tweet model, read with Gson from the stand-in Twitter API:
// {"id": <long>, "text": "...", "created_at": "...", "user": {"name": "...", "screen_name": "..."}}.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class Tweet {

    @SerializedName("id")
    public long id;

    @SerializedName("text")
    public String text;

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("user")
    public User user;
}
