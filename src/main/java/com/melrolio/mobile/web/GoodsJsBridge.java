package com.melrolio.mobile.web;

import android.webkit.JavascriptInterface;

import cn.pelravex.shop.ShopJsBridge;

import com.melrolio.mobile.GoodsActivity;

/**
 * The goods page's bridge, registered as "app": the shop's common bridge plus the page's calls into
 * the goods screen (the spec sheet and the favourite). Page scripts call it on the bridge thread,
 * so the screen's work is posted to the UI thread.
 */
public class GoodsJsBridge extends ShopJsBridge {

	private final GoodsActivity activity;

	public GoodsJsBridge(GoodsActivity activity, JsCallback callback) {
		super(activity, callback);
		this.activity = activity;
	}

	/**
	 * 打开/关闭规格选择
	 */
	@JavascriptInterface
	public void openSpecPanel() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				activity.toggleBottomSheet();
			}
		});
	}

	/**
	 * 收藏商品: doWhat 1 adds the favourite, any other value cancels it.
	 */
	@JavascriptInterface
	public void collectGoods(final int goodsId, final int doWhat) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				activity.collectGoods(goodsId, doWhat);
			}
		});
	}
}
