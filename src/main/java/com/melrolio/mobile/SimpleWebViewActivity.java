/*
 * Shows one shop page under a title bar. start passes the title and a path or a full URL as
 * extras, onCreate turns a path into a full URL and loads it, and onDestroy releases the web view.
 */
package com.melrolio.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.pelravex.shop.R;

import com.handmark.pulltorefresh.library.ShopWebView;
import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.base.Constants;

/**
 * A shop page under a title bar, in a ShopWebView (pull to refresh, the "app" bridge). Extras
 * "title" and "url"; a path is taken from the shop's base URL.
 */
public class SimpleWebViewActivity extends BaseActivity {

    public static void start(Activity activity, String title, String path) {
        Intent intent = new Intent(activity, SimpleWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", path);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_web_view);
        ((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String url = getIntent().getStringExtra("url");
        // Full http(s) URLs are kept as they are. A path such as "member/order.html" becomes
        // getBaseUrl() + "/member/order.html", and a path that already starts with a slash does
        // not get a second one.
        if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
            url = Constants.getBaseUrl() + (url.startsWith("/") ? url : "/" + url);
        }
        ((ShopWebView) findViewById(R.id.web_view)).loadPage(url);
    }

    /**
     * The web view is released before the base class unbinds views and closes the loading dialog.
     */
    @Override
    protected void onDestroy() {
        ((ShopWebView) findViewById(R.id.web_view)).destroyWebView();
        super.onDestroy();
    }
}
