/*
 * Shows an embedded video in a row by loading a small HTML page into a WebView; the page's only
 * content is a full-size iframe pointing at the given URL.
 */
package com.sytenex.radio.Widgets.Detalle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.R;

public class ViewHolderYoutube extends RecyclerView.ViewHolder {
    private WebView mWebView;

    public ViewHolderYoutube(View v) {
        super(v);
        mWebView = (WebView) v.findViewById(R.id.webView);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setYoutubeVideo(String src, Context context) {
        // A missing URL, context or WebView leaves the view untouched.
        if (src == null || context == null || mWebView == null) {
            return;
        }
        // The URL is HTML-escaped so it cannot break out of the src attribute
        String html = "<html><body style='margin:0;padding:0;'><iframe allowtransparency='true' frameborder='0' scrolling='no' height='100%' width='100%' src='" + TextUtils.htmlEncode(src) + "'></iframe></body></html>";
        // A plain WebViewClient keeps page navigations inside this WebView, and JavaScript is
        // enabled for the iframe's player.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadData(html, "text/html; charset=UTF-8", null);
    }
}
