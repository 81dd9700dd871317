package com.melrolio.mobile.widget.webView;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melrolio.mobile.base.Constants;

/**
 * The WebView of the shop's pages: relative paths load from the shop's base URL.
 */
public class YiPinWebView extends WebView {

    public YiPinWebView(Context context) {
        super(context);
    }

    public YiPinWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * JavaScript on (the pages call the app's bridge), no zoom, no plain http resource on a secure
     * page, and " SHOP-APP" in the user agent so the pages know they run in the app.
     */
    public void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setUserAgentString(settings.getUserAgentString() + " SHOP-APP");
    }

    /**
     * Loads a full URL as it is, and a path (with or without its leading slash) from the shop.
     */
    public void loadPage(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            loadUrl(path);
        } else {
            loadUrl(Constants.getBaseUrl() + (path.startsWith("/") ? path : "/" + path));
        }
    }
}
