/*
 * Shows the details of one ApiItem handed over in the launching intent: its long title, program
 * title, a header image and an HTML-stripped description. afterViews fills the views through
 * setContentItem. That method asks getImageUrl for an image address sized to the header view. The
 * share and close buttons pass on to shareItem and onBackPressed.
 */
package com.sytenex.radio.Screen;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;
import com.sytenex.radio.Utils.ImageUtils;
import com.sytenex.radio.Utils.InternetUtils;
import com.sytenex.radio.Utils.TextUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.multimedia_info_screen)
public class MultimediaInfoScreen extends MediaScreen {

    /**
     * Set from the intent extra with this key before afterViews runs; if the extra is missing it
     * stays null and setContentItem leaves every view untouched.
     */
    @Extra("com.sytenex.radio.multimedia_info_screen_item")
    public ApiItem mMultimedia;

    @ViewById(R.id.img_details_header)
    public ImageView mImage;

    @ViewById(R.id.details_program_title)
    public TextView mProgramTitle;

    @ViewById(R.id.details_content_title)
    public TextView mTitle;

    @ViewById(R.id.tv_details_program_description)
    public TextView mDescription;

    @AfterViews
    public void afterViews() {
        setContentItem();
    }

    private void setContentItem() {
        if (mMultimedia != null) {
            mTitle.setText(mMultimedia.getLongTitle());
            mProgramTitle.setText((mMultimedia.getProgramInfo() != null && mMultimedia.getProgramInfo().getTitle() != null) ? mMultimedia.getProgramInfo().getTitle() : "");

            // Wait for layout so the image can be requested at the view's real size
            mImage.post(() -> Glide.with(MultimediaInfoScreen.this).load(getImageUrl(mMultimedia, mImage.getWidth(), mImage.getHeight())).into(mImage));

            // Joins the trimmed short description and the long description with a newline; with
            // both null this is just the newline, which the final trim turns into an empty string.
            String description = (mMultimedia.getDescription() != null ? mMultimedia.getDescription().trim() : "") + "\n" + (mMultimedia.getLongDescription() != null ? mMultimedia.getLongDescription() : "");
            if (!description.isEmpty()) {
                description = TextUtils.stripHtml(description);
            }
            mDescription.setText(description.trim());
        }
    }

    /**
     * Fake items use their SEO image as is; others build a resized address from the id, e.g. an
     * audio item in a 720 by 405 view gives getAudioImageUrlResizer(id, 720, 405). Unmatched
     * content types return null.
     */
    private String getImageUrl(ApiItem item, int width, int height) {
        String url = null;
        if (item.isFake()) {
            url = item.getImageSEO();
        } else {
            // Maps a null content type to the empty string, since a switch on a null String throws
            // NullPointerException; the empty string matches no case.
            switch (item.getContentType() == null ? "" : item.getContentType()) {
                case "video":
                    url = ImageUtils.getVideoImageUrlResizer(item.getId(), width, height);
                    break;
                case "link":
                    url = ImageUtils.getImagePosterLink(item.getId(), width, height);
                    break;
                case "audio":
                    url = ImageUtils.getAudioImageUrlResizer(item.getId(), width, height);
                    break;
                case "noticia":
                    url = ImageUtils.getNoticiaImageUrlResizer(item.getId(), width, height);
                    break;
                case "programa":
                    url = ImageUtils.getImagePoster(item.getId(), width, height);
                    break;
            }
        }
        return url;
    }

    @Click(R.id.img_details_share)
    public void onShareClick() {
        // Shares only when the connectivity check returns true.
        if (InternetUtils.checkInternet(this, true)) {
            shareItem(mMultimedia);
        }
    }

    @Click(R.id.img_cerrar)
    public void onCloseClick() {
        onBackPressed();
    }

}
