/*
 * Opens the goods list web page with a query built from the starting intent. The page can call
 * back into the app through the "app" JavaScript bridge.
 */
package com.melrolio.mobile;

import android.os.Bundle;
import android.view.View;

import cn.pelravex.shop.R;
import cn.pelravex.shop.ShopJsBridge;

import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.utils.StringUtils;
import com.melrolio.mobile.widget.PageWebViewClient;
import com.melrolio.mobile.widget.webView.YiPinWebView;

/**
 * The shop's goods list page for a search or a choice from a web page: extra "keyword", "cid"
 * (category), "brand" or "seckill".
 */
public class GoodsListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        YiPinWebView webView = (YiPinWebView) findViewById(R.id.goodsListWebView);
        webView.initSettings();
        webView.addJavascriptInterface(new ShopJsBridge(this, null), "app");
        webView.setWebViewClient(new PageWebViewClient());
        String keyword = getIntent().getStringExtra("keyword");
        int cid = getIntent().getIntExtra("cid", 0);
        int brand = getIntent().getIntExtra("brand", 0);
        // Only the first matching extra is used, in the order keyword, cid, brand, seckill. For
        // example, cid 5 with brand 3 loads "/goods_list.html?cat=5", and with none of them the
        // page loads without a query.
        String query = "";
        if (!StringUtils.isEmpty(keyword)) {
            // The keyword is free text and is URL-encoded, while the numeric ids need no encoding.
            query = "?keyword=" + android.net.Uri.encode(keyword);
        } else if (cid > 0) {
            query = "?cat=" + cid;
        } else if (brand > 0) {
            query = "?brand=" + brand;
        } else if (getIntent().getIntExtra("seckill", 0) == 1) {
            query = "?seckill=1";
        }
        webView.loadPage("/goods_list.html" + query);
    }
}
