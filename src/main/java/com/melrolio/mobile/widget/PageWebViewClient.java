package com.melrolio.mobile.widget;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melrolio.mobile.utils.UrlRouter;

/**
 * Hands each link of a shop page to UrlRouter, which opens the app's own screen for it; a link it
 * does not handle loads in the same view.
 */
public class PageWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return !UrlRouter.routeUrl(url, view.getUrl());
    }
}
