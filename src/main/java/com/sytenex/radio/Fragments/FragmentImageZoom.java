/*
 * Shows one image, taken from a URL argument, in a pinch-zoomable view. Once the layout is bound,
 * the image loads with a placeholder that is used while loading and on error. A PhotoViewAttacher
 * then adds zoom gestures to the same ImageView.
 */
package com.sytenex.radio.Fragments;

import android.content.Context;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_image_zoom)
public class FragmentImageZoom extends FragmentBase {

    @FragmentArg(FragmentImageZoom_.M_IMAGE_URL_ARG)
    public String mImageUrl;

    @ViewById(R.id.image_zoom)
    public ImageView mImageZoom;

    private PhotoViewAttacher mAttacher;
    private Context mContext;
    private final String KEY_FRAGMENT_IMAGE_URL = "com.sytenex.mas24.KEY_FRAGMENT_IMAGE_URL";

    @AfterViews
    public void afterViews()
    {
        mContext = getContext();
        // Without a URL or a context, nothing loads and no attacher is created.
        if (mImageUrl != null && mContext != null)
        {
            RNEGlide.with(mContext).load(mImageUrl).error(R.drawable.placeholder).placeholder(R.drawable.placeholder).into(mImageZoom);
            mAttacher = new PhotoViewAttacher(mImageZoom);
            mAttacher.update();
        }
    }

}
