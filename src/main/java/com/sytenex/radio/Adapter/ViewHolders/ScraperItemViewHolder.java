/*
 * Binds one ApiItem to a card that shows its title, a centre-cropped background image and, when a
 * logo URL can be built from the item's program id, a logo whose aspect ratio follows the loaded
 * image. The card size is worked out once in the constructor from the device type.
 * setOnClickListener has to be called before setData, because setData attaches whichever listener
 * is stored at that moment.
 */
package com.sytenex.radio.Adapter.ViewHolders;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Utils.DeviceUtils;
import com.sytenex.radio.Utils.ImageUtils;
import com.sytenex.radio.Utils.StringUtils;

/**
 * Scrap Item View Holder
 */
public class ScraperItemViewHolder extends RecyclerView.ViewHolder {

    private ImageView backgroundImage, logoImage;
    private TextView tvTitle;
    private int imageHeight = 0;
    private int imageWidth = 0;
    private ApiItem mItem;
    private View.OnClickListener mOnClickListener;
    /**
     * The logo request for the current bind. It is kept so the next bind of this recycled holder
     * can clear it first.
     */
    private SimpleTarget<Drawable> mLogoTarget;

    public ScraperItemViewHolder(View view) {
        super(view);
        backgroundImage = view.findViewById(R.id.scraper_item_image);
        logoImage = view.findViewById(R.id.scraper_item_logo);
        tvTitle = view.findViewById(R.id.scraper_item_title);

        // Tablets take the height from a dimension and use a 16:10 width, so 300 px high gives 480
        // px wide. Phones use the full screen width at 3:2, so 1080 wide gives 720 high. Integer
        // division drops any fraction. The phone branch casts the context to MediaScreen, so the
        // view must be inflated in one.
        boolean isTablet = DeviceUtils.isTablet(view.getContext());
        if (isTablet) {
            imageHeight = (int) view.getContext().getResources().getDimension(R.dimen.home_scraper_items_height);
            imageWidth = imageHeight * 16 / 10;
        } else {
            imageWidth = ImageUtils.getScreenWidth((MediaScreen) view.getContext());
            imageHeight = imageWidth * 2 / 3;
        }
    }

    /**
     * Assign the data on views
     *
     * @param item mediaScreen object to use at the view
     */
    public void setData(ApiItem item) {
        mItem = item;

        // A null item and an empty title both give an empty string, and that string is also used
        // as the content description.
        String name = item != null && !StringUtils.isNullOrEmpty(item.getTitle()) ? item.getTitle() : "";
        tvTitle.setText(name);
        itemView.setContentDescription(name);
        String url = mItem != null ? mItem.getImageSEO() : null;
        RequestOptions options = RequestOptions.centerCropTransform().placeholder(R.drawable.placeholder);
        Glide.with(backgroundImage).applyDefaultRequestOptions(options).load(url).into(backgroundImage);

        // Clearing the earlier logo target stops a slow load for the previously bound item from
        // landing in this view.
        if (mLogoTarget != null) {
            Glide.with(itemView).clear(mLogoTarget);
            mLogoTarget = null;
        }
        // With a null item no logo load starts, and the logo view keeps the visibility it had
        // after the last bind.
        if (logoImage != null && item != null) {
            loadLogo(item.getProgramId());
        }

        // Listeners set after this call only take effect on the next setData.
        itemView.setOnClickListener(mOnClickListener);
    }

    private void loadLogo(final String programId) {
        if (itemView != null) {
            // The URL is requested at the scraper_logo_height dimension in pixels. A null or empty
            // result hides the logo instead of loading it.
            int logoImageHeight = (int) itemView.getContext().getResources().getDimension(R.dimen.scraper_logo_height);
            String logoUrl = ImageUtils.getLogoImage(programId, logoImageHeight);
            if (StringUtils.isNullOrEmpty(logoUrl)) {
                logoImage.setVisibility(View.GONE);
            } else {

                RequestOptions options = RequestOptions.centerCropTransform();
                mLogoTarget = Glide.with(itemView).applyDefaultRequestOptions(options)
                        .load(logoUrl)
                        .into(new SimpleTarget<Drawable>() {

                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                if (logoImage != null) {

                                    logoImage.setVisibility(View.VISIBLE);
                                    int imgWidth = resource.getIntrinsicWidth();
                                    int imgHeight = resource.getIntrinsicHeight();
                                    // The ratio comes from the drawable's intrinsic size, so a
                                    // 200x50 logo gives "200:50". The view then keeps the image's
                                    // proportions within its constraints.
                                    setDimensionRatio(String.format("%d:%d", imgWidth, imgHeight));

                                    logoImage.setImageDrawable(resource);

                                }
                            }

                            // Cloning the current constraints, changing only the logo ratio and
                            // applying them back leaves every other constraint of the card as it
                            // was. This requires itemView to be a ConstraintLayout.
                            private void setDimensionRatio(String ratio) {
                                // Create the set with desired constraints
                                ConstraintSet set = new ConstraintSet();
                                set.clone((ConstraintLayout) itemView);
                                set.setDimensionRatio(R.id.scraper_item_logo, ratio);
                                set.applyTo((ConstraintLayout) itemView);
                            }

                            // A failed load hides the logo so no empty space is left on the card.
                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                logoImage.setVisibility(View.GONE);
                            }
                        });
            }
        }
    }

    /**
     * Stored only; it reaches the view on the next setData.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

}
