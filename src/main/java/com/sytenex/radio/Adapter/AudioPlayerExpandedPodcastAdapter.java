/*
 * Shows the expanded player's list of downloaded podcasts with title, long title and image. The
 * podcast equal to the one bound in MediaScreen.AUDIO_SERVICE_BINDER gets a bold title. A click
 * asks the hosting MediaScreen to play the podcast from its local file, within the adapter's list.
 */
package com.sytenex.radio.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.Database.Tables.PodcastDownloaded;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Utils.PodcastUtils;

import java.util.List;

/**
 * Play list of the expanded audio player (downloaded podcasts)
 */
public class AudioPlayerExpandedPodcastAdapter extends RecyclerView.Adapter<AudioPlayerExpandedPodcastAdapter.PodcastViewHolder> {

    private Context mContext;
    private List<PodcastDownloaded> mItems;

    public AudioPlayerExpandedPodcastAdapter(Context context, List<PodcastDownloaded> items) {
        mContext = context;
        mItems = items;
    }

    @NonNull
    @Override
    public PodcastViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PodcastViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_player_expanded_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PodcastViewHolder holder, int position) {
        holder.setData(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list, as left by clearItems, yields zero rows.
        return mItems == null ? 0 : mItems.size();
    }

    public void clearItems() {
        mItems = null;
        notifyDataSetChanged();
    }

    public class PodcastViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImage;
        private TextView mTitle;
        private TextView mSubtitle;

        public PodcastViewHolder(View view) {
            super(view);
            mImage = view.findViewById(R.id.audio_player_expanded_item_image);
            mTitle = view.findViewById(R.id.audio_player_expanded_item_title);
            mSubtitle = view.findViewById(R.id.audio_player_expanded_item_subtitle);
        }

        public void setData(PodcastDownloaded podcast) {
            mTitle.setText(podcast.getTitle() != null ? podcast.getTitle() : "");
            mSubtitle.setText(podcast.getLongTitle() != null ? podcast.getLongTitle() : "");

            // El podcast que se está reproduciendo se marca en negrita
            boolean playing = MediaScreen.AUDIO_SERVICE_BINDER != null && podcast.equals(MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloaded());
            // Reset on every bind so recycled rows never keep a stale bold title.
            mTitle.setTypeface(null, playing ? Typeface.BOLD : Typeface.NORMAL);

            RNEGlide.with(mContext)
                    .load(podcast.getImageUrl())
                    .placeholder(R.drawable.placeholder)
                    .centerCrop()
                    .into(mImage);

            // The adapter's context must be a MediaScreen, or this cast throws on click. The file
            // path is derived from the podcast's item id, and mItems is read at click time.
            itemView.setOnClickListener(view -> ((MediaScreen) mContext).playPodcastDownloaded(podcast,
                    PodcastUtils.getPodcastDownloadedFilePath(mContext, podcast.getItemId()), mItems));
        }
    }
}
