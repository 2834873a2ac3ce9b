/*
 * Shows a single detail image by identifier, requested at the view's laid-out width. When the
 * drawable arrives, the container's constraint ratio is set to the drawable's intrinsic width and
 * height, so the image keeps its proportions at any width. Tapping opens the gallery screen with
 * an uncropped version of that one image and the given title.
 */
package com.sytenex.radio.Widgets.Detalle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Screen.PhotoGalleryScreen_;
import com.sytenex.radio.Utils.ImageUtils;

import java.util.ArrayList;

/**
 * ViewHolder que contiene los elementos necesarios para una imagen
 */
public class ViewHolderImagen extends RecyclerView.ViewHolder {

    ConstraintLayout imageContainer;
    ImageView imageView;
    private String mTitle;

	public ViewHolderImagen(View view) {
        super(view);
        imageView = view.findViewById(R.id.img_imagen_detalle);
        imageContainer = view.findViewById(R.id.img_imagen_container);
    }

    /**
     * Coloca los datos principales para la imagen
     *
     * @param identifier id de la imagen
     * @param title      título
     * @param context    Context necesario parar usar en la librerías Glide y mostrar la img
     */
    public void setImage(final String identifier, String title, Context context) {
        mTitle = title;
        // The content description is set even when the image itself cannot be loaded.
        itemView.setContentDescription(mTitle);
        if (identifier != null && context != null && imageView != null) {
            // Deferred until layout, so that getWidth returns the measured width rather than zero.
            imageView.post(() -> {
                RNEGlide.with(context).load(ImageUtils.getImageUrlResizerWithCrop(identifier, imageView.getWidth()))
                        .error(R.drawable.placeholder)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                int width = resource.getIntrinsicWidth();
                                int height = resource.getIntrinsicHeight();
                                // A 800 by 600 drawable gives the ratio "800:600", which resizes
                                // the image height to match the view width.
                                setDimensionRatio(String.format("%d:%d", width, height));
                                imageView.setImageDrawable(resource);
                            }

                            // Clones the container's current constraints, changes only the image's
                            // ratio, and applies them back, leaving the other constraints as they
                            // were.
                            private void setDimensionRatio(String dimension) {
                                ConstraintSet set = new ConstraintSet();
                                set.clone(imageContainer);
                                set.setDimensionRatio(R.id.img_imagen_detalle, dimension);
                                set.applyTo(imageContainer);
                            }
                        });
            });
            imageView.setOnClickListener(view -> {
                ArrayList<String> imageUrls = new ArrayList<>();
                // The gallery screen receives a single-element list holding the uncropped URL.
                imageUrls.add(ImageUtils.getUrlResizerWithoutCrop(identifier));
                PhotoGalleryScreen_.intent(context)
                        .mImageUrls(imageUrls)
                        .mTitleText(mTitle != null ? mTitle : "")
                        .start();
            });
        }
    }
}
