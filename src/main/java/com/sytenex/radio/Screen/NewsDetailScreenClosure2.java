package com.sytenex.radio.Screen;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sytenex.radio.RNEGlide;

class NewsDetailScreenClosure2 extends SimpleTarget<Drawable> {
    final NewsDetailScreen screen;

    NewsDetailScreenClosure2(NewsDetailScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        super.onLoadStarted(placeholder);
        screen.headerImageView.setImageDrawable(placeholder);
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        RNEGlide.with(screen).load(resource).centerCrop().into(screen.headerImageView);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        screen.loadDefaultHeaderImage();
    }
}
