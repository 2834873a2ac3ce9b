/*
 * Binds an audio API item to a row with its title, a sized thumbnail, its formatted duration and
 * its program title. A tap on the row asks the player utilities to resolve and play the audio.
 * setAudio must run first, because onClick relies on the item and context it stores.
 */
package com.sytenex.radio.Widgets.Detalle;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio.Utils.DateFormatUtils;
import com.sytenex.radio.Utils.ImageUtils;

/**
 * ViewHolder que contiene los elementos necesarios para un audio
 */
public class ViewHolderAudio extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView mTitle;
    private ImageView mImage;
    private TextView mSubtitle;
    private TextView mDateTime;
    private View mPlay;
    private ApiItem mItem;
    private Context mContext;

    public ViewHolderAudio(View view) {
        super(view);
        mTitle = view.findViewById(R.id.title);
        mImage = view.findViewById(R.id.image);
        mSubtitle = view.findViewById(R.id.subtitle);
        mDateTime = view.findViewById(R.id.datetime);
        mPlay = view.findViewById(R.id.play);
        view.setOnClickListener(this);
    }

    /**
     * Coloca los datos principales para el audio
     *
     * @param context Context necesario parar usar en las librerías Glide y Ztners
     * @param item    objeto de detalle para mostrar
     */
    public void setAudio(Context context, ApiItem item) {
        mItem = item;
        mContext = context;
        if (mItem != null && mContext != null) {
            mTitle.setText(mItem.getTitle() != null ? mItem.getTitle() : "");
            if (mImage != null && mItem.getId() != null) {
                // Posting waits until the view is laid out, so the thumbnail URL can be requested
                // at the view's actual width and height.
                mImage.post(() -> RNEGlide.with(mContext).load(ImageUtils.getAudioImageUrlResizer(mItem.getId(), mImage.getWidth(), mImage.getHeight()))
                        .error(R.drawable.placeholder).into(mImage));
            }
            // The duration value, not a publication date, is what gets formatted into the
            // date-time field.
            mDateTime.setText(DateFormatUtils.getMultimediaFormattedDate(mItem.getDuration()));
            if (mItem.getProgramInfo() != null && mItem.getProgramInfo().getTitle() != null) {
                mSubtitle.setText(mItem.getProgramInfo().getTitle());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The context must be a MediaScreen, because it is cast and passed as the player's screen.
        // Otherwise the tap does nothing.
        if (mContext != null && mItem != null && mContext instanceof MediaScreen) {
            ZtnerUtils.getInstance(mContext, (MediaScreen) mContext).resolveAudioUrl(mContext, mItem, null, false);
        }
    }
}
