/*
 * Shows the web page named by an Opcion extra inside a WebView, with the toolbar reduced to a
 * title and the back button. afterViews first sets up the toolbar, then configures the WebView
 * settings and a client that shows the progress bar from page start to page finish, and keeps
 * every link inside the view. The page is loaded only when the option has a non-empty feed;
 * otherwise the WebView stays blank.
 */
package com.sytenex.radio.Screen;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytenex.radio.ParseObjects.Estructura.Opcion;
import com.sytenex.radio.R;
import com.sytenex.radio.Utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.html_in_app_screen)
public class HtmlInAppScreen extends MediaScreen {

    // Extras
    @Extra
    Opcion mOption;

    @ViewById(R.id.webview)
    public WebView mWebView;
    @ViewById(R.id.progressBar)
    public ProgressBar mProgressBar;

    @ViewById(R.id.toolbar_title)
    public TextView mToolbarTitle;
    @ViewById(R.id.toolbar_logo)
    public ImageView mToolbarLogo;
    @ViewById(R.id.toggle)
    public View mToggleButton;
    @ViewById(R.id.searchButton)
    public View mSearchButton;

    /************************************************************************
     *                             Methods                                  *
     ************************************************************************/

    @AfterViews
    public void afterViews() {
        // Runs first, so the toolbar is set even when no page is loaded.
        initToolbar();

        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
        // JavaScript together with DOM storage and database below lets script-driven pages work in
        // the view.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE fetches every resource from the network on each load instead of reusing
        // cached copies.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The checks guard against a layout without progressBar, since the callbacks fire
                // for every page and redirect.
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself instead of handing it to
                // another app.
                return false;
            }
        });

        // A null option or a null or empty feed skips loading, leaving a blank page under the
        // title.
        if (mOption != null && !StringUtils.isNullOrEmpty(mOption.getFeed())) {
            mWebView.loadUrl(mOption.getFeed());
        }
    }

    private void initToolbar() {
        // INVISIBLE keeps the toggle's space in the toolbar, whereas the search button and logo
        // are removed from layout with GONE.
        mToggleButton.setVisibility(View.INVISIBLE);
        mSearchButton.setVisibility(View.GONE);
        mToolbarLogo.setVisibility(View.GONE);
        mToolbarTitle.setVisibility(View.VISIBLE);
        // Without a title the toolbar title stays visible with whatever text the layout gives it.
        if (mOption != null && mOption.getTitulo() != null) {
            mToolbarTitle.setText(mOption.getTitulo());
        }
    }

    @Click(R.id.back_button)
    public void onBackClick() {
        // Uses the normal back path, so it behaves like the system Back key.
        onBackPressed();
    }
}
