/*
 * Shows one program's details: title, background image, HTML description with clickable links,
 * age-rating icon, logo and a favorite toggle. After views are bound, afterViews creates the
 * AQuery helper and fills the views from mProgram, sizing images to their measured views. The
 * favorite button sends an add or remove request through FavoritesHelper, with the button disabled
 * and a progress dialog shown until a callback arrives. Only a successful callback changes
 * mIsFavorite. onResume sends a screen-view stat and a mark labelled with the program title.
 */
package com.sytenex.radio.Screen;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;
import com.sytenex.radio.Utils.AgeRangeUtils;
import com.sytenex.radio.Utils.AlertDialogHelper;
import com.sytenex.radio.Utils.FavoritesHelper;
import com.sytenex.radio.Utils.ImageUtils;
import com.sytenex.radio.Utils.InternetUtils;
import com.sytenex.radio.Utils.MarkCollectorUtils;
import com.sytenex.radio.Utils.StatsManagerUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;

@EActivity(R.layout.program_info_screen)
public class ProgramInfoScreen extends MediaScreen  {

    /**
     * Filled from the launch intent; when null, setContentItem leaves every view unfilled.
     */
    @Extra("com.sytenex.radio.program_info_screen_item")
    public ApiItem mProgram;
    @Extra("com.sytenex.radio.program_info_screen_is_favorite")
    public boolean mIsFavorite;

    private AQuery mAquery;
    private boolean mIsFavoriteNewValue;

    @AfterViews
    public void afterViews() {
        // Later helpers such as setFavIcon and setFavIconEnabled use this field, so they depend on
        // afterViews having run.
        mAquery = new AQuery(this);
        mIsFavoriteNewValue = mIsFavorite;
        setContentItem();
    }

    private void setContentItem() {
        if (mProgram != null) {
            mAquery.id(R.id.title).text(mProgram.getShortTitle());
            ProgramInfoScreen screen = this;
            if (mProgram.getImgBackground() != null) {
                // Posting waits until the view is laid out, so the resizer receives real width and
                // height rather than zero.
                mAquery.id(R.id.img).getImageView().post(() -> {
                    Glide.with(screen).load(ImageUtils.getUrlResizerWithoutCrop(mProgram.getImgBackground(), mAquery.id(R.id.img).getImageView().getWidth(), mAquery.id(R.id.img).getImageView().getHeight())).into(mAquery.id(R.id.img).getImageView());
                });
            }

                // Si tenemos descripción empezamos por ella en el texto
                String description = "";
                // Trimmed short description, a newline, then the long description; for example a
                // null short description and a long one of "x" gives "\nx".
                description += mProgram.getDescription() != null ? mProgram.getDescription().trim() : "";
                description += "\n";
                description += mProgram.getLongDescription() != null ? mProgram.getLongDescription() : "";

                // Without LinkMovementMethod, links inside the HTML would be drawn but not
                // clickable.
                mAquery.id(R.id.text).getTextView().setMovementMethod(LinkMovementMethod.getInstance());
                mAquery.id(R.id.text).text(Html.fromHtml(description));

                // Imagen Edad
                if (mProgram.getAgeRangeUid() != null) {
                    View imgAge = findViewById(R.id.img_age);
                    int imageRageResource = AgeRangeUtils.getImageRageByUid(mProgram.getAgeRangeUid());
                    // -1 means no icon for this age uid, so the view keeps its layout image and
                    // loses its content description.
                    if (imageRageResource != -1) {
                        mAquery.id(R.id.img_age).image(imageRageResource);
                        imgAge.setContentDescription(mProgram.getAgeRange() != null ? mProgram.getAgeRange() : "");
                    } else {
                        imgAge.setContentDescription("");
                    }
                }

                // Logo
                mAquery.id(R.id.logo).getImageView().post(() -> {
                    // The id is checked inside the posted task, so it is read when the logo is
                    // laid out, not when the task is queued.
                    if (mProgram.getId() != null && !mProgram.getId().isEmpty()) {
                        String programImage = ImageUtils.getProgramaImageUrlResizer(mProgram.getId(), mAquery.id(R.id.logo).getImageView().getWidth(), mAquery.id(R.id.logo).getImageView().getHeight());
                        Glide.with(screen).load(programImage).into(mAquery.id(R.id.logo).getImageView());
                    }
                });

                // Icono Favorito
                setFavIcon(mIsFavorite);
        }
    }

    @UiThread
    public void setFavIcon(boolean isFavorite) {
        ImageView btnFav = mAquery.id(R.id.btn_fav).getImageView();
        int resource = isFavorite ? R.drawable.icono_favorito_activado_white : R.drawable.icono_favorito_desactivado_white;
        Glide.with(this).load(resource).into(btnFav);
        // The content description names the action the tap will do, opposite to the current state.
        btnFav.setContentDescription(getString(isFavorite ? R.string.remove_favorite : R.string.add_favorite));
    }

    @Click(R.id.btn_fav)
    public void onFavClick(View view) {
        // Nothing happens unless checkInternet returns true.
        if (InternetUtils.checkInternet(this, true)) {
            // The action follows mIsFavorite rather than the icon, so after a failed request the
            // next tap retries the same action.
            if (mIsFavorite) {
                removeFavorite();
            } else {
                addFavorite();
            }
        }
    }

    public void addFavorite() {

        showIndeterminateProgressDialog(true);
        // Disabling the button stops repeated taps from sending overlapping requests before a
        // callback re-enables it.
        setFavIconEnabled(false);

        // 1 asks FavoritesHelper to add the program, 0 in removeFavorite asks it to remove.
        FavoritesHelper.updateFavorite(this, 1, mProgram.getId(), new FavoritesHelper.IUpdateFavoriteListener() {
            @Override
            public void onSuccess() {
                mIsFavorite = true;
                showIndeterminateProgressDialog(false);
                setFavIconEnabled(true);
                setFavIcon(mIsFavorite);
                // Enviar stats
                StatsManagerUtils.sendRFStats(ProgramInfoScreen.this, "favorito", mProgram);
                MarkCollectorUtils.initMarkCollector(ProgramInfoScreen.this, "favorito", mProgram, false);
            }

            @Override
            public void onError() {
                showIndeterminateProgressDialog(false);
                setFavIconEnabled(true);
                // State is unchanged on error, so this redraws the icon as it was before the tap.
                setFavIcon(mIsFavorite);
            }

            @Override
            public void onNotLoggedIn() {
                try {
                    showIndeterminateProgressDialog(false);
                    setFavIconEnabled(true);
                    AlertDialogHelper.showGeneralAlertDialog(ProgramInfoScreen.this, R.string.not_logged_in);
                } catch (Exception e) {

                }
            }
        });
    }

    public void removeFavorite() {

        showIndeterminateProgressDialog(true);
        setFavIconEnabled(false);

        FavoritesHelper.updateFavorite(this, 0, mProgram.getId(), new FavoritesHelper.IUpdateFavoriteListener() {
            @Override
            public void onSuccess() {
                mIsFavorite = false;
                showIndeterminateProgressDialog(false);
                setFavIconEnabled(true);
                setFavIcon(mIsFavorite);
            }

            @Override
            public void onError() {
                showIndeterminateProgressDialog(false);
                setFavIconEnabled(true);
                setFavIcon(mIsFavorite);
            }

            @Override
            public void onNotLoggedIn() {
                showIndeterminateProgressDialog(false);
                setFavIconEnabled(true);
                AlertDialogHelper.showGeneralAlertDialog(ProgramInfoScreen.this, R.string.not_logged_in);
            }
        });
    }

    /**
     * Runs on the main thread, so FavoritesHelper callbacks may call it from any thread.
     */
    @UiThread
    public void setFavIconEnabled(boolean enable) {
        mAquery.id(R.id.btn_fav).getImageView().setEnabled(enable);
    }

    @Click(R.id.close_button)
    public void onCloseClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Label is the short title plus " Info", for example "Noticias" gives "Noticias Info";
        // with no program or title it is just " Info".
        String tracking = mProgram != null && mProgram.getShortTitle() != null ? mProgram.getShortTitle() : "";
        StatsManagerUtils.sendScreenView(this, tracking + " Info", null);
        MarkCollectorUtils.initMarkCollector(this, tracking + " Info", null, false);
    }

}
