/*
 * Wraps a pull-to-refresh WebView that can only be pulled from the start edge, because each
 * constructor overrides the mode after the superclass runs. The refreshable view comes from
 * createWebView. That method turns on JavaScript, turns off zoom, blocks mixed content and tags
 * the user agent. When the context is an Activity, it also exposes a bridge whose ReloadListener
 * reloads the page on request. loadPage turns relative paths into absolute https URLs on a fixed
 * host. destroyWebView pauses and then tears down the same WebView.
 */
package com.handmark.pulltorefresh.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.pelravex.shop.ShopJsBridge;
import cn.pelravex.shop.ShopJsBridge.JsCallback;

import com.melrolio.mobile.utils.StringUtils;
import com.melrolio.mobile.widget.PageWebViewClient;

/**
 * WebView的封装，带下拉刷新
 */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" }) public class ShopWebView 
																		extends PullToRefreshWebView {
	private ShopJsBridge jsBridge;

	public ShopWebView(Context context) {
		super(context);
		this.setMode(Mode.PULL_FROM_START);
	}

	public ShopWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setMode(Mode.PULL_FROM_START);
	}

	// The mode argument still reaches the superclass constructor, but the next line replaces it
	// with PULL_FROM_START.
	public ShopWebView(Context context, Mode mode) {
		super(context, mode);
		this.setMode(Mode.PULL_FROM_START);
	}

	public ShopWebView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
		this.setMode(Mode.PULL_FROM_START);
	}
	
	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		return createWebView(context,attrs);
	}
	
	/**
	 * 加载页面
	 * @param url
	 */
	public void loadPage(String url){
	  
	    // An input that StringUtils reports as empty falls back to the index page, so the host
	    // prefix below still applies.
	    if (StringUtils.isEmpty(url)) {
		    
	        url="/index.html";
        }
	    if (!url.startsWith("http://") && !url.startsWith("https://")) {
	        
	        if (!url.startsWith("/")) {
	            
	            url = "/"+url;
            }
	        url = "https://m.shop.example"+url;
        }
	    
	    ((WebView) mRefreshableView).loadUrl(url);
	}
	
	@Override
	protected WebView createWebView(Context context, AttributeSet attrs) {
	    
		WebView webView = super.createWebView(context, attrs);
		WebSettings settings = webView.getSettings();
		//如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
		settings.setJavaScriptEnabled(true);
		//支持缩放 退用
		settings.setSupportZoom(false);
		//不启用内置缩放装置 
		settings.setBuiltInZoomControls(false);

		//LOLLIPOP及以上不允许混合内容：安全页面不加载http资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        
        // The marker is appended after a space, so the WebView's own UA string stays in front of
        // it unchanged.
        String ua = settings.getUserAgentString(); //WebView原始UA字符串

        ua = ua + " SHOP-APP";
        settings.setUserAgentString(ua);

		webView.setWebViewClient(new PageWebViewClient());
		
		// The bridge needs an Activity, so for any other context no "app" object is exposed and
		// jsBridge keeps its previous value.
		if(context instanceof Activity){
			
			jsBridge = new ShopJsBridge((Activity)context,new ReloadListener());
	     	// Page JavaScript reaches this object under the global name "app".
	     	webView.addJavascriptInterface(jsBridge, "app");
		}
		
		return webView;
	}
	
	/**
	 * 销毁web
	 */
	public void destroyWebView() {
		WebView webView = (WebView) this.getRefreshableView();
		if (webView != null) {
			webView.onPause();
			webView.destroy();
		}
	}

	// Forwards the callback to the bridge created in createWebView, replacing the ReloadListener
	// it was built with.
	public void setJsListener(JsCallback callback) {
		jsBridge.setCallback(callback);
	}
	
	/**
	 * 重新刷新
	 * 
	 */
	public class ReloadListener implements JsCallback {

		@Override
		public void onRefresh() {
			// The page calls this on the bridge's thread; the WebView is reloaded on its own.
			mRefreshableView.post(new Runnable() {
				@Override
				public void run() {
					((WebView) mRefreshableView).reload();
				}
			});
		}

		@Override
		public void onGoodsNumSelected(int num) {
			
		}

	}

}
