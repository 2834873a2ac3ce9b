/*
 * Shows a photo gallery row from a gallery identifier. A background task fetches the gallery and
 * then hides the progress bar. If the gallery has photos, the first one is loaded as a cover
 * cropped to the view, and a tap opens the gallery screen with every photo's URL and caption. The
 * row is hidden when an input is missing or the response has no items.
 */
package com.sytenex.radio.Widgets.Detalle;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Screen.PhotoGalleryScreen_;
import com.sytenex.radio.Utils.ImageUtils;
import com.sytenex.radio.Utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewHolder que contiene los elementos necesarios para una fotogalería
 */
public class ViewHolderFotoGaleria extends RecyclerView.ViewHolder {

    private List<ApiItem> mItems;
    private Context mContext;
    private ImageView imageView;
    private ProgressBar mProgress;
    private String mTitle;

    public ViewHolderFotoGaleria(View view) {
        super(view);
        imageView = view.findViewById(R.id.img_fotogaleria_detalle);
        mProgress = view.findViewById(R.id.progress_fotogaleria_detalle);
    }

    /**
     * Coloca los datos principales para la fotogalería
     *
     * @param identifier identifier de la fotogalería
     * @param title      título de la entrada en el detalle para ser puesto como título de fotogalería
     * @param context    Context necesario parar usar en la librerías Glide y mostrar la fotogalería
     */
    public void setFotoGaleria(String identifier, String title, Context context) {
        mContext = context;
        mTitle = title;
        // All four values are needed to fetch and display the gallery, and if any is null the
        // whole row is collapsed instead.
        if (mContext != null && identifier != null && imageView != null && mProgress != null) {
            new GetFotoGaleriaTask().execute(identifier);
        } else if (itemView != null) {
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * GetFotoGaleriaTask asíncrono que comprueba la fotogalería
     */
    class GetFotoGaleriaTask extends AsyncTask<String, Void, RtveJson> {

        @Override
        protected RtveJson doInBackground(String... identifiers) {
            RtveJson response = null;
            // Only the first identifier passed to execute is used.
            if (identifiers != null && identifiers.length > 0) {
                response = Calls.getFotoGaleria(identifiers[0]);
            }
            return response;
        }

        @Override
        protected void onPostExecute(RtveJson rtveJson) {
            // The progress bar is hidden whether the fetch succeeded or not.
            mProgress.setVisibility(View.GONE);
            // These checks guarantee a non-empty item list, so the get(0) calls below cannot fail
            // on an empty page.
            if (rtveJson != null && rtveJson.getPage() != null && rtveJson.getPage().getItems() != null
                    && !rtveJson.getPage().getItems().isEmpty()) {
                mItems = rtveJson.getPage().getItems();
                imageView.post(() -> {
                    if (mItems != null && mItems.get(0).getId() != null) {
                        // isDestroyed exists only from API 17, so older devices skip that check.
                        // The cast requires the context to be an Activity.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (mContext != null && !((Activity) mContext).isDestroyed()) {
                                RNEGlide.with(mContext)
                                        .load(ImageUtils.getImageUrlResizerWithCrop(mItems.get(0).getId(), imageView.getWidth(), imageView.getHeight()))
                                        .error(R.drawable.placeholder).into(imageView);
                            }
                        } else {
                            if (mContext != null) {
                                RNEGlide.with(mContext)
                                        .load(ImageUtils.getImageUrlResizerWithCrop(mItems.get(0).getId(), imageView.getWidth(), imageView.getHeight()))
                                        .error(R.drawable.placeholder).into(imageView);
                            }
                        }
                    }
                });
                imageView.setOnClickListener(view -> {
                    ArrayList<String> imageUrls = new ArrayList<>();
                    ArrayList<String> imageTitles = new ArrayList<>();
                    // Items without an id are skipped in both lists together, so each URL and its
                    // caption stay at the same index.
                    for (ApiItem item : mItems) {
                        if (item.getId() != null) {
                            imageUrls.add(ImageUtils.getUrlResizerWithoutCrop(item.getId()));
                            imageTitles.add(item.getDescription() != null ? TextUtils.stripHtml(item.getDescription()) : "");
                        }
                    }
                    PhotoGalleryScreen_.intent(mContext).mImageUrls(imageUrls).mImageTitles(imageTitles).start();
                });
            } else {
                if (itemView != null) {
                    itemView.setVisibility(View.GONE);
                }
            }
            super.onPostExecute(rtveJson);
        }
    }
}
