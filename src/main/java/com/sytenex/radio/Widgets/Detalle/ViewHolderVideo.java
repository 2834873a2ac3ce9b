/*
 * Binds a row to a video. setVideo stores the id, title and context, loads a resized thumbnail
 * through the app's Glide wrapper and sets the title. A click on the row later uses the stored id
 * and title to launch playback, but only when the bound context is a MediaScreen.
 */
package com.sytenex.radio.Widgets.Detalle;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Utils.ImageUtils;
import com.sytenex.radio.Utils.InternetUtils;
import com.sytenex.radio.Utils.MultimediaLauncherUtils;

public class ViewHolderVideo extends RecyclerView.ViewHolder implements View.OnClickListener {
    ImageView imageVideo;
    TextView titleTextView;
    private String mVideoId;
    private String mVideoImg;
    private String mVideoTitle;
    private Context mContext;

    public ViewHolderVideo(View v) {
        super(v);
        imageVideo = v.findViewById(R.id.img_video_detalle);
        titleTextView = v.findViewById(R.id.news_detail_featured_content_title);
        v.setOnClickListener(this);
    }

    /**
     * A null id leaves the id, image URL and context from the previous bind in place and only
     * resets the title, so a click still opens the earlier video.
     */
    public void setVideo(String id, String title, final Context context) {
        if (id != null) {
            mVideoId = id;
            final String imgUrl = mVideoImg = ImageUtils.getVideoImageUrlResizer(id);
            mVideoTitle = title;
            mContext = context;
            final ViewHolderVideo video = this;
            // The load is posted to the view's queue. On API 17 and above it runs only for an
            // AppCompatActivity that is not destroyed, so any other context type gets no
            // thumbnail.
            imageVideo.post(() -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (context != null && context instanceof AppCompatActivity && !((AppCompatActivity) context).isDestroyed())
                        RNEGlide.with(context).load(imgUrl).error(R.drawable.placeholder).into(video.imageVideo);
                } else RNEGlide.with(context).load(imgUrl).error(R.drawable.placeholder).into(video.imageVideo);
            });
        }
        titleTextView.setText(title != null ? title : "");
    }

    @Override
    public void onClick(View v) {
        // Nothing happens without an id, without a connection, or when the context is not a
        // MediaScreen. The item passed on carries only the id and title.
        if (mVideoId != null && InternetUtils.checkInternet(mContext, true) && mContext instanceof MediaScreen) {
            ApiItem apiItem = new ApiItem();
            apiItem.setId(mVideoId);
            apiItem.setTitle(mVideoTitle);
            MultimediaLauncherUtils.launchVodVideo((MediaScreen) mContext, apiItem, null, false);
        }
    }
}
