/*
 * Shows the expanded audio player's list of online audio items: title, long title and an image URL
 * built from the item id. The item equal to the audio bound in MediaScreen.AUDIO_SERVICE_BINDER
 * gets a bold title. A click hands the item and the adapter's list to the callback, and clearItems
 * empties the list.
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

import com.sytenex.radio.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Utils.ImageUtils;

import java.util.List;

/**
 * Play list of the expanded audio player (online audios)
 */
public class AudioPlayerExpandedAdapter extends RecyclerView.Adapter<AudioPlayerExpandedAdapter.AudioViewHolder> {

    private Context mContext;
    private List<ApiItem> mItems;
    private IOnRecyclerItemClick mIonRecyclerItemClick;

    public AudioPlayerExpandedAdapter(Context context, List<ApiItem> items, IOnRecyclerItemClick ionRecyclerItemClick) {
        mContext = context;
        mItems = items;
        mIonRecyclerItemClick = ionRecyclerItemClick;
    }

    @NonNull
    @Override
    public AudioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AudioViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_player_expanded_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AudioViewHolder holder, int position) {
        holder.setData(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        // Null counts as empty, which is what clearItems relies on.
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * Dropping the list and notifying redraws the view with zero rows.
     */
    public void clearItems() {
        mItems = null;
        notifyDataSetChanged();
    }

    public class AudioViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImage;
        private TextView mTitle;
        private TextView mSubtitle;

        public AudioViewHolder(View view) {
            super(view);
            mImage = view.findViewById(R.id.audio_player_expanded_item_image);
            mTitle = view.findViewById(R.id.audio_player_expanded_item_title);
            mSubtitle = view.findViewById(R.id.audio_player_expanded_item_subtitle);
        }

        public void setData(ApiItem item) {
            mTitle.setText(item.getTitle() != null ? item.getTitle() : "");
            mSubtitle.setText(item.getLongTitle() != null ? item.getLongTitle() : "");

            // El audio que se está reproduciendo se marca en negrita
            boolean playing = MediaScreen.AUDIO_SERVICE_BINDER != null && item.equals(MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem());
            // The typeface is set on every bind, so a recycled row loses the bold of a previously
            // playing item.
            mTitle.setTypeface(null, playing ? Typeface.BOLD : Typeface.NORMAL);

            RNEGlide.with(mContext)
                    .load(ImageUtils.getAudioImageUrlResizer(item.getId()))
                    .placeholder(R.drawable.placeholder)
                    .centerCrop()
                    .into(mImage);

            // mItems is read when the click happens, not when the row was bound, so the callback
            // receives whatever list the adapter holds at that moment.
            itemView.setOnClickListener(view -> mIonRecyclerItemClick.onRtveJsonItemClick(item, mItems));
        }
    }
}
