/*
 * Shows the goods-list page in a web view that can be pulled down to reload. onViewCreated sets up
 * pull-to-refresh first, then configures the web view and loads the base page. It then loads the
 * page again with the "param" argument, if there is one. A pull reloads the bare page and tells
 * MainActivity to clear its stored parameter. Loading progress above 90 ends the refresh
 * animation. The search bar opens the search screen, and the back button switches MainActivity to
 * tab 1.
 */
package com.melrolio.mobile.fragment;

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

import com.melrolio.mobile.MainActivity;
import com.melrolio.mobile.base.BaseFragment;
import com.melrolio.mobile.ui.SearchGoodsActivity;
import com.melrolio.mobile.utils.StringUtils;
import com.melrolio.mobile.widget.PageWebViewClient;
import com.melrolio.mobile.widget.ptrWidget.PtrHeaderView;
import com.melrolio.mobile.widget.webView.YiPinWebView;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class GoodsListFragment extends BaseFragment {
    @Bind(R.id.goodsListWebView)
    YiPinWebView webView;

    @Bind(R.id.ptr_frame_layout)
    PtrFrameLayout ptrFrameLayout;

    /**
     * Relative page path; loadWithParam appends the query string to it, and a pull-to-refresh
     * loads it unchanged.
     */
    private String goodsListUrl = "/goods_list.html";

    /**
     * Loads only when param is non-empty and contains "?". For example, "?cat=3" loads
     * "/goods_list.html?cat=3". A value such as "cat=3" is ignored, and null or empty does
     * nothing.
     */
    public void loadWithParam(String param) {
        if (!StringUtils.isEmpty(param)) {
            if (param.contains("?")) {
                webView.loadPage(goodsListUrl + param);
            }
        }
    }

    //刷新
    private void initPullRefresh() {
        // The header is both the visible header and a UI handler, so it receives the pull and
        // refresh state changes it animates.
        PtrHeaderView ptrHeaderView = new PtrHeaderView(activity);
        ptrFrameLayout.setHeaderView(ptrHeaderView);
        ptrFrameLayout.addPtrUIHandler(ptrHeaderView);
        //刷新
        ptrFrameLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A refresh always reloads the bare path, so any query from loadWithParam is
                // dropped. The parameter held by MainActivity is reset to "" to match.
                webView.loadPage(goodsListUrl);
                if (activity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) activity;
                    mainActivity.setParam("");
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Passes the web view rather than the content argument, so pulling starts only
                // when the web view is scrolled to its top.
                return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, webView, header);
            }
        });
    }

    private void initWebView() {
        // Exposes the bridge to page scripts under the name "app"; it must be added before
        // loadPage so the first page can reach it.
        ShopJsBridge shopJsBridge = new ShopJsBridge(activity, null);
        webView.initSettings();
        webView.addJavascriptInterface(shopJsBridge, "app");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The refresh ends once progress passes 90 rather than at 100. A progress value of
                // 91 already calls stopRefresh.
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

        // This first load always happens, even when loadWithParam loads a second URL immediately
        // afterwards in onViewCreated.
        webView.loadPage(goodsListUrl);
    }

    //接收参数
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is set up before the web view starts loading, so a fast page cannot
        // report progress before the header exists.
        initPullRefresh();
        initWebView();

        Bundle bundle = getArguments();
        if (bundle != null) {
            String param = bundle.getString("param");
            // getString returns null when the key is absent, and loadWithParam treats that as
            // nothing to load.
            loadWithParam(param);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_list, container, false);
        return view;
    }

    private void stopRefresh() {
        // The null check covers progress callbacks that arrive after the bound views have been
        // cleared.
        if (ptrFrameLayout != null) {
            if (ptrFrameLayout.isRefreshing()) {
                ptrFrameLayout.refreshComplete();
            }
        }
    }


    @OnClick({R.id.search_layout, R.id.btn_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_layout:
                SearchGoodsActivity.start(activity);
                break;
            case R.id.btn_back:
                // Assumes the host is a MainActivity; the cast is not guarded as it is in
                // onRefreshBegin.
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.selectTab(1);
                break;
        }
    }
}
