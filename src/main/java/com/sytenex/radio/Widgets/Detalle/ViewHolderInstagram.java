package com.sytenex.radio.Widgets.Detalle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.R;
import com.sytenex.radio.Utils.CustomTabsUtils;

import java.text.MessageFormat;

/**
 * ViewHolder que contiene el elemento necesario para un componente de Instagram
 */
public class ViewHolderInstagram extends RecyclerView.ViewHolder {

    private WebView mWebView;

    public ViewHolderInstagram(View view) {
        super(view);
        mWebView = view.findViewById(R.id.instagram_web);
    }

    /**
     * Coloca los datos principales para el WebView que renderizará el post
     *
     * @param identifier identificador del post de Instagram
     * @param context    Context del detalle; si es nulo no se carga nada
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setInstagramIdentifier(String identifier, Context context) {
        // Nothing is loaded when the identifier or context is null.
        if (identifier != null && context != null) {
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new InstagramWebViewClient());
            mWebView.loadUrl(MessageFormat.format("https://www.instagram.com/p/{0}/embed/captioned/", identifier));
        }
    }

    /**
     * Clase necesaria para interceptar la url de Instagram y abrir en Custom Tabs
     */
    private class InstagramWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any navigation started from inside the embed opens in a Custom Tab. Returning true
            // keeps the WebView on the embed itself. The initial loadUrl does not pass through
            // this method.
            CustomTabsUtils.launchCustomTabItem(view.getContext(), url);
            return true;
        }
    }
}
