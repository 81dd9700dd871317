/*
 * Shows the home page in a web view with pull-to-refresh. onViewCreated configures the web view
 * and loads the home path, then sets up the pull handler, which reloads that same path. Loading
 * progress above 90 ends the refresh. The search icon opens the search screen. An OK result with
 * request code 1 opens GoodsListActivity with the returned keyword.
 */
package com.melrolio.mobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.pelravex.shop.R;
import cn.pelravex.shop.ShopJsBridge;

import com.melrolio.mobile.GoodsListActivity;
import com.melrolio.mobile.base.BaseFragment;
import com.melrolio.mobile.ui.SearchGoodsActivity;
import com.melrolio.mobile.widget.PageWebViewClient;
import com.melrolio.mobile.widget.ptrWidget.PtrHeaderView;
import com.melrolio.mobile.widget.webView.YiPinWebView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class HomeFragment extends BaseFragment {

    private final int pageType = 1;

    //刷新
    @Bind(R.id.ptr_frame_layout)
    PtrFrameLayout ptrFrameLayout;

    @Bind(R.id.homeWebView)
    YiPinWebView webView;


    /**
     * Relative path that both the first load and every pull-to-refresh use.
     */
    private final String homeUrl = "/mobile/index.html";

    private void initWebView() {
        ShopJsBridge shopJsBridge = new ShopJsBridge(activity, null);
        webView.initSettings();
        // Scripts in the page reach the bridge as "app"; it is added before loadPage so it is
        // present for the first page.
        webView.addJavascriptInterface(shopJsBridge, "app");

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // The refresh animation stops once progress passes 90, not only when loading
                // reaches 100.
                if (newProgress > 90) {
                    stopRefresh();
                }
            }
        });

        webView.setWebViewClient(new PageWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.loadPage(homeUrl);
    }


    private void stopRefresh() {
        // The null check covers progress callbacks that come after the views have been unbound.
        if (ptrFrameLayout != null) {
            if (ptrFrameLayout.isRefreshing()) {
                ptrFrameLayout.refreshComplete();
            }
        }
    }

    private void initPullRefresh() {
        PtrHeaderView ptrHeaderView = new PtrHeaderView(activity);
        ptrFrameLayout.setHeaderView(ptrHeaderView);
        ptrFrameLayout.addPtrUIHandler(ptrHeaderView);
        // Pinned content keeps the web page still while only the header slides down.
        ptrFrameLayout.setPinContent(true);
        //刷新
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The web view, not the content argument, decides whether a pull can begin: only
                // when it is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, webView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                webView.loadPage(homeUrl);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 1 with RESULT_OK. data is read without a null check, so such a
        // result must carry an intent. A missing "keyword" extra is passed on as null.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String keyword = data.getStringExtra("keyword");
            Intent intent = new Intent(getActivity(), GoodsListActivity.class);
            intent.putExtra("keyword", keyword);
            // FLAG_ACTIVITY_NO_ANIMATION makes the list screen appear without a transition.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Here the web view starts loading before pull-to-refresh is set up, the opposite order to
        // the goods-list fragment.
        initWebView();
        initPullRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    @OnClick({R.id.search_icon})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_icon:
                SearchGoodsActivity.start(activity);
                break;
        }
    }
}
