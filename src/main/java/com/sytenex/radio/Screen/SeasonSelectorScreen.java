/*
 * Shows a program's seasons in a vertical list under its title and background image, and returns
 * the season the user picks to the caller. The program, season list and current season come in as
 * extras, and the adapter reports a pick back through onSeasonSelected. A pick sets RESULT_OK with
 * the season and finishes at once; closing or pressing back finishes without setting a result.
 */
package com.sytenex.radio.Screen;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.Adapter.SeasonSelectorAdapter;
import com.sytenex.radio.Interfaces.IOnSeasonSelected;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.Season;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Utils.ImageUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.season_selector_screen)
public class SeasonSelectorScreen extends MediaScreen implements IOnSeasonSelected {

    public static final int RESULT_REQUEST_CODE = 100;
    /**
     * Same string as the key of the selectedSeason extra, so the chosen season goes back to the
     * caller under the key it was sent with.
     */
    public static final String SELECTED_SEASON_EXTRA_KEY = "com.sytenex.radio.season_selector_season";

    @ViewById(R.id.season_selector_recycler_view)
    public RecyclerView mRvSeasons;
    @ViewById(R.id.season_selector_title)
    public TextView mTvTitle;
    @ViewById(R.id.season_selector_image)
    public ImageView mImage;

    private SeasonSelectorAdapter mSeasonAdapter;

    /**
     * Filled from the launching intent; initView dereferences program and initRecyclerView hands
     * seasonList to the adapter, so program in particular must be supplied.
     */
    @Extra("com.sytenex.radio.season_selector_season_list")
    public ArrayList<Season> seasonList;
    @Extra("com.sytenex.radio.season_selector_season")
    public Season selectedSeason;
    @Extra("com.sytenex.radio.season_selector_program")
    public ApiItem program;

    @AfterViews
    public void afterViews(){
        initView();
        initRecyclerView();
    }

    private void initView() {
        mTvTitle.setText(program.getShortTitle());
        SeasonSelectorScreen _this = this;
        // The image size is only known once the view has been laid out
        mImage.post(() -> {
            // The view's laid-out width and height go to the resizer so the requested image
            // matches the view's size; Glide then center-crops it into place.
            String imgUrl = ImageUtils.getUrlResizerWithoutCrop(program.getImgBackground(), mImage.getWidth(), mImage.getHeight());
            RNEGlide.with(_this)
                    .load(imgUrl)
                    .centerCrop()
                    .into(mImage);
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // This activity is passed twice, as context and as the IOnSeasonSelected callback, along
        // with the current selection.
        mSeasonAdapter = new SeasonSelectorAdapter(this, seasonList, selectedSeason, this);
        mRvSeasons.setLayoutManager(linearLayoutManager);
        mRvSeasons.setAdapter(mSeasonAdapter);
    }

    @Override
    public void onSeasonSelected(Season season) {
        // There is no separate confirm step: selecting a season stores it, returns it and closes
        // the screen.
        selectedSeason = season;
        setActivityResult();
    }

    private void setActivityResult() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(SELECTED_SEASON_EXTRA_KEY, selectedSeason);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Click(R.id.season_selector_close_button)
    public void onCloseClick() {
        // No setResult is made here, so the caller receives RESULT_CANCELED and no season extra.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does the same as the close button.
        finish();
    }
}
