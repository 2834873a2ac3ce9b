package com.sytenex.radio.Widgets.Detalle;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.R;

/**
 * ViewHolder que contiene el elemento necesario para un componente de Facebook
 */
public class ViewHolderFacebook extends RecyclerView.ViewHolder {

    private WebView mWebView;

    public ViewHolderFacebook(View view) {
        super(view);
        mWebView = view.findViewById(R.id.webView);
    }

    /**
     * Coloca los datos principales para el WebView que renderizará el video de Facebook
     *
     * @param url     url del vídeo de Facebook
     * @param context Context del detalle; si es nulo no se carga nada
     */
    public void setFacebookVideo(String url, Context context) {
        if (url != null && context != null && mWebView != null) {
            // Margins are zeroed and the iframe is sized at 100%, so the embedded player fills the
            // whole WebView.
            String html = "<html><body style='margin:0;padding:0;'><iframe allowtransparency='true' frameborder='0' scrolling='no' height='100%' width='100%' src='" + url + "'></iframe></body></html>";
            // A plain WebViewClient keeps navigation inside this WebView instead of handing it to
            // an external browser.
            mWebView.setWebViewClient(new WebViewClient());
            mWebView.getSettings().setJavaScriptEnabled(true);
            // The charset is given in the MIME type. A null encoding means the data is not treated
            // as base64.
            mWebView.loadData(html, "text/html; charset=UTF-8", null);
        }
    }
}
