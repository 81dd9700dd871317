/*
 * Shows an article list page in a web view wrapped in a pull-to-refresh layout. onViewCreated sets
 * up refresh handling first and then the web view, which loads the page at once. A pull reloads
 * the same path, and the refresh indicator is closed from the chrome client's progress callback
 * rather than when the page finishes. The back button switches the host activity's tab instead of
 * leaving the screen.
 */
package com.melrolio.mobile.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Bind;

import cn.pelravex.shop.R;
import cn.pelravex.shop.ShopJsBridge;

import com.melrolio.mobile.MainActivity;
import com.melrolio.mobile.base.BaseFragment;
import com.melrolio.mobile.widget.PageWebViewClient;
import com.melrolio.mobile.widget.ptrWidget.PtrHeaderView;
import com.melrolio.mobile.widget.webView.YiPinWebView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class FindFragment extends BaseFragment{
    /**
     * The relative path given to loadPage for both the first load and every refresh.
     */
    private String articlesUrl = "/findArticles/articles_list.html";
    @Bind(R.id.title_back)
    ImageView back_btn;
    @Bind(R.id.findWebView)
    YiPinWebView webView;

    @Bind(R.id.ptr_frame_layout)
    PtrFrameLayout ptrFrameLayout;
    private void initPullToRefresh() {
        PtrHeaderView headerView = new PtrHeaderView(activity);
        ptrFrameLayout.setHeaderView(headerView);
        ptrFrameLayout.addPtrUIHandler(headerView);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                webView.loadPage(articlesUrl);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Refresh is offered only when the web view itself cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, webView, header);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find, container, false);
    }

    private void initWebView() {
        ShopJsBridge shoppingJsBridge = new ShopJsBridge(activity, null);
        webView.initSettings();
        // Page scripts reach the bridge as the global object app.
        webView.addJavascriptInterface(shoppingJsBridge, "app");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100, so a report of 91 or more ends the refresh before
                // the page has fully loaded. Later reports such as 95 and 100 find it no longer
                // refreshing and do nothing.
                if (newProgress > 90) {
                    stopRefreshing();
                }
            }
        });
        webView.setWebViewClient(new PageWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.loadPage(articlesUrl);
    }

    private void stopRefreshing() {
        if (ptrFrameLayout != null && ptrFrameLayout.isRefreshing()) {
            ptrFrameLayout.refreshComplete();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPullToRefresh();
        initWebView();
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) activity).selectTab(1);
            }
        });
    }
}
