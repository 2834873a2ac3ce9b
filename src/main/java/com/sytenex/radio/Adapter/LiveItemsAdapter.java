/*
 * Lists live items as rows with a title and an image, and hands the tapped ApiItem to an
 * IOnLiveItemClick. The adapter keeps the caller's list reference, so changes to that list show up
 * only after the caller notifies the adapter. Each bind sets the short title at once. It then
 * posts the image load to the image view, building the URL from a fixed host plus the item's
 * live-image path. On tablets it switches to an "H_"-prefixed file name.
 */
package com.sytenex.radio.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sytenex.radio.Interfaces.IOnLiveItemClick;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Utils.DeviceUtils;

import java.util.List;

public class LiveItemsAdapter extends RecyclerView.Adapter<LiveItemsAdapter.LiveItemViewHolder> {

    private List<ApiItem> mLiveItems;
    private IOnLiveItemClick mClickListener;

    public LiveItemsAdapter(List<ApiItem> data, IOnLiveItemClick clickListener) {
        mLiveItems = data;
        mClickListener = clickListener;
    }

    @NonNull
    @Override
    public LiveItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LiveItemViewHolder(inflate(R.layout.live_item, parent), parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull LiveItemViewHolder holder, int position) {
        holder.setData(mLiveItems.get(position), mClickListener);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return mLiveItems == null ? 0 : mLiveItems.size();
    }

    public class LiveItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private ImageView imageView;
        /**
         * This is the parent's context, used both for the tablet check and as the Glide request
         * scope.
         */
        private Context mContext;
        private View rootView;
        private ImageView mImageViewMosca;

        public LiveItemViewHolder(View view, Context context) {
            super(view);
            mContext = context;
            rootView = view;
            imageView = rootView.findViewById(R.id.live_item_img);
            mImageViewMosca = rootView.findViewById(R.id.live_item_image_mosca);
            tvTitle = rootView.findViewById(R.id.live_item_title);
        }

        public void setData(final ApiItem item, final IOnLiveItemClick clickListener) {
            // A missing short title sets an empty string, which clears any title left over from
            // the row's previous item.
            String text = item.getShortTitle() == null ? "" : (item.getShortTitle());
            tvTitle.setText(text);
            imageView.post(() -> {
                // When the item has no live-image path no request is made, so a recycled view
                // keeps the image it showed before.
                if (item != null && item.getImageLiveUrl() != null) {
                    String imageUrl = "http://img.media.example" + item.getImageLiveUrl();
                    if (DeviceUtils.isTablet(mContext)) {

                        // Tablets load the "H_"-prefixed variant of the image
                        try{
                            String imgName = Uri.parse(imageUrl).getLastPathSegment();
                            // Example: for a path ending in "radio1.png", the last segment becomes
                            // "H_radio1.png". String.replace changes every occurrence of that name
                            // in the URL. Any parse failure leaves the plain URL in place.
                            imageUrl = imageUrl.replace(imgName,"H_" + imgName);
                        }catch (Exception ex){}

                    }
                    // Disk and memory caching are both turned off, so every bind downloads the
                    // image again.
                    RNEGlide.with(mContext)
                            .load(imageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .centerCrop()
                            .into(imageView);
                }
            });

            // The listener is set again on every bind so that it captures the item currently
            // shown, not the one from an earlier binding.
            itemView.setOnClickListener(v -> {
                if (clickListener != null)
                    clickListener.onLiveItemClick(item);
            });
        }
    }

    private View inflate(@LayoutRes int layout, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }
}
