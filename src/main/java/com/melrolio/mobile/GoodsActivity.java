/*
 * Shows one goods item: a web page at "/goods-<id>.html" with pull-to-refresh, a bottom sheet for
 * choosing specs and quantity, a cart badge, and a share dialog for WeChat, QQ, Qzone or copying
 * the link. GoodsSpecPresenter holds the spec selection, quantity and stock, and calls back into
 * the show* methods here. onCreate reads goodsId first because every later load uses it, and
 * initBottomSheet then starts the spec request. Buying and collecting need a login: when the user
 * is not logged in, LoginActivity starts with request code 110 or 112, and onActivityResult
 * resumes that action. Sharing works only after showDefaultImage has supplied the image URL and
 * onShareInfo the page's share URL.
 */
package com.melrolio.mobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pelravex.shop.AppUtils;
import cn.pelravex.shop.R;
import cn.pelravex.shop.ShopJsBridge;

import com.melrolio.mobile.adapter.SpecValueAdapter;
import com.melrolio.mobile.base.share.ShareListener;
import com.melrolio.mobile.base.ui.BaseMvpActivity;
import com.melrolio.mobile.model.Product;
import com.melrolio.mobile.model.SpecGroup;
import com.melrolio.mobile.model.SpecValue;
import com.melrolio.mobile.network.modle.GoodsInfo;
import com.melrolio.mobile.presenter.GoodsSpecPresenter;
import com.melrolio.mobile.utils.CartManager;
import com.melrolio.mobile.utils.DialogUtils;
import com.melrolio.mobile.utils.GlideUtils;
import com.melrolio.mobile.utils.Logger;
import com.melrolio.mobile.utils.MyBottomSheetBehavior;
import com.melrolio.mobile.utils.StringUtils;
import com.melrolio.mobile.web.GoodsJsBridge;
import com.melrolio.mobile.widget.BadgeView;
import com.melrolio.mobile.widget.PageWebViewClient;
import com.melrolio.mobile.widget.flowlayout.TagFlowLayout;
import com.melrolio.mobile.widget.ptrWidget.PtrHeaderView;
import com.melrolio.mobile.widget.webView.YiPinWebView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 商品详情页面
 */
@SuppressLint("AddJavascriptInterface")
public class GoodsActivity extends BaseMvpActivity<GoodsSpecPresenter> implements SpecValueAdapter.SpecSelectionListener,
		ShareListener, GoodsSpecPresenter.GoodsSpecView {
	/**
	 * Last product the presenter reported as selected. setQuantity and showDefaultImage update it
	 * only with non-null selections, so it keeps the previous choice when the selection clears.
	 */
	private Product product;
	/**
	 * Null until initBottomSheet runs, which is why onBackPressed checks it.
	 */
	private MyBottomSheetBehavior bottomSheetBehavior;
	/**
	 * Created lazily on the first toggleShareDialog call and reused after that.
	 */
	private BottomSheetDialog shareDialog;
	private IWXAPI wxApi;
	private Tencent tencent;
	private BadgeView badgeView;
	/**
	 * Relative page path built once in onCreate and reloaded by pull-to-refresh.
	 */
	private String webUrl;
	/**
	 * Created once by showLoginDialog. Its tag holds the Dialog that is shown and dismissed.
	 */
	private View loginDialogView;
	/**
	 * The bound fields are package-private because the binder in this package writes them
	 * directly.
	 */
	@Bind(R.id.goodsWebView)
	YiPinWebView webView;
	@Bind(R.id.share_icon)
	ImageView shareIcon;
	@Bind(R.id.spec_layout)
	LinearLayout specLayout;
	@Bind(R.id.ptr_frame_layout)
	PtrFrameLayout ptrFrameLayout;
	@Bind(R.id.hid_txt)
	TextView hidTxt;
	@Bind(R.id.bottom_sheet_layout)
	LinearLayout bottomSheetLayout;
	@Bind(R.id.mask_view)
	View maskView;
	@Bind(R.id.bottom_sheet_nested_scroll_view)
	NestedScrollView bottomSheetNestedScrollView;
	@Bind(R.id.goods_price_txt)
	TextView goodsPriceTxt;
	@Bind(R.id.spec_txt)
	TextView specTxt;
	@Bind(R.id.goods_detail_bottom_cart_btn)
	View btnCart;
	@Bind(R.id.cart_single_product_et_num)
	TextView productNumTxt;
	@Bind(R.id.store_txt)
	TextView storeTxt;
	@Bind(R.id.goods_img)
	ImageView imageView;

	/**
	 * One handler for every bound click, dispatched on the view id.
	 */
	@OnClick({R.id.title_back, R.id.goods_detail_bottom_cart_btn, R.id.goods_detail_bottom_home_btn,
			R.id.goods_detail_bottom_add_to_cart_btn, R.id.goods_detail_bottom_buy_btn,
			R.id.cart_single_product_num_reduce, R.id.cart_single_product_num_add,
			R.id.close_img, R.id.mask_view, R.id.share_icon, R.id.service_img})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.share_icon:
				// Both values start empty and arrive separately: imageUrl from showDefaultImage,
				// shareUrl from onShareInfo.
				if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(shareUrl)) {
					toggleShareDialog();
				} else {
					showToast("分享地址未获取");
				}
				break;
			case R.id.goods_detail_bottom_home_btn:
				// Returns to MainActivity with action "toIndex" and index 1, then finishes this
				// screen.
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("action", "toIndex");
				intent.putExtra("index", 1);
				startActivity(intent);
				finish();
				break;
			case R.id.service_img:
				SimpleWebViewActivity.start(this, "在线客服", "/api/mobile/order!customerJudge.do");
				break;
			case R.id.goods_detail_bottom_cart_btn:
				startActivity(new Intent(this, CartActivity.class));
				break;
			case R.id.goods_detail_bottom_add_to_cart_btn:
				// Until the spec request has finished, it is unknown whether a spec must be
				// chosen, so the press is refused.
				if (!presenter.isSpecRequested()) {
					showToast("读取商品信息中，稍等片刻");
					return;
				}
				// With no spec, or only a single value, no choice is needed and the presenter's
				// own product id is added straight away.
				if (!presenter.isHasSpec() || presenter.isSingleValueSpec()) {
					presenter.addToCart(isLogin(), presenter.getProductId(),
							presenter.getQuantity());
					return;
				}
				// With several spec values a chosen product is required. If none is chosen, the
				// first press opens the sheet, and a press while it is open names the first
				// unchosen group.
				Product selectedProduct = presenter.getSelectedProduct();
				if (selectedProduct != null) {
					product = selectedProduct;
					presenter.addToCart(isLogin(), product.getProduct_id(),
							presenter.getQuantity());
				} else {
					if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
						toggleBottomSheet();
					} else {
						showSpecPrompt();
					}
				}
				break;
			case R.id.goods_detail_bottom_buy_btn:
				if (!presenter.isSpecRequested()) {
					showToast("读取商品信息中，稍等片刻");
					return;
				}
				if (!presenter.isHasSpec() || presenter.isSingleValueSpec()) {
					// This is the activity's private addToCart, which buys at once or asks for a
					// login. The add-to-cart button instead uses presenter.addToCart.
					addToCart(presenter.getProductId());
					return;
				}
				selectedProduct = presenter.getSelectedProduct();
				if (selectedProduct != null) {
					product = selectedProduct;
					addToCart(product.getProduct_id());
					// Closes the sheet once a purchase with a chosen product has started.
					if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
						toggleBottomSheet();
					}
				} else {
					if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
						toggleBottomSheet();
					} else {
						showSpecPrompt();
					}
				}
				break;
			case R.id.mask_view:
			case R.id.close_img:
				//关闭规格弹出
				toggleBottomSheet();
				break;
			case R.id.cart_single_product_num_reduce:
				// The presenter changes the quantity first. setQuantity then clamps it and stores
				// it back, so the text shows the clamped value. Example: with stock 3 and quantity
				// 3, pressing add gives 4, which is clamped back to 3.
				presenter.decreaseQuantity();
				int quantity = presenter.getQuantity();
				setQuantity(quantity);
				productNumTxt.setText("" + presenter.getQuantity());
				//更新已选规格信息
				showSelectedSpec(presenter.getSelectedSpecText());
				break;
			case R.id.cart_single_product_num_add:
				presenter.increaseQuantity();
				quantity = presenter.getQuantity();
				setQuantity(quantity);
				productNumTxt.setText("" + presenter.getQuantity());
				//更新已选规格信息
				showSelectedSpec(presenter.getSelectedSpecText());
				break;
		}
	}

	/**
	 * Stays silent when every group already has a selection.
	 */
	private void showSpecPrompt() {
		SpecGroup group = presenter.getFirstUnselectedGroup();
		if (group != null) {
			showToast("请选择:" + group.getSpec_name());
		}
	}

	/**
	 * Stays 0 if the starting intent has no "goods_id" extra.
	 */
	private int goodsId = 0;
	/**
	 * The share fields start empty, so the share button only shows a toast until both URLs have
	 * arrived.
	 */
	private String shareUrl = "", imageUrl = "", shareTitle = "", shareSummary = "";

	/**
	 * Binds the clicks of the inflated share layout and maps each button to one callback method.
	 * It keeps no views of its own.
	 */
	static class SharePanel {
		private ShareCallback callback;

		SharePanel(View view, ShareCallback callback) {
			ButterKnife.bind(this, view);
			this.callback = callback;
		}

		@OnClick({R.id.share_weChat_friends, R.id.share_moment, R.id.share_qq, R.id.share_qZone, R.id.copy_link})
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.share_weChat_friends:
					callback.onWeChatFriends();
					break;
				case R.id.share_moment:
					callback.onMoment();
					break;
				case R.id.share_qq:
					callback.onQq();
					break;
				case R.id.share_qZone:
					callback.onQZone();
					break;
				case R.id.copy_link:
					callback.onCopyLink();
					break;
			}
		}

		interface ShareCallback {
			void onWeChatFriends();

			void onMoment();

			void onQq();

			void onQZone();

			void onCopyLink();
		}
	}

	/**
	 * When the user drags the share sheet fully down, the dialog is dismissed and the state reset
	 * to collapsed, so the sheet is not left hidden the next time the dialog is shown.
	 */
	private void setupShareDialogBehavior() {
		// Looks up the dialog's design_bottom_sheet container, which exists only after
		// setContentView. That is why initShareDialog calls this last.
		final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) shareDialog.getDelegate().findViewById(R.id
				.design_bottom_sheet));
		behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
			@Override
			public void onStateChanged(@NonNull View bottomSheet, int newState) {
				if (newState == BottomSheetBehavior.STATE_HIDDEN) {
					shareDialog.dismiss();
					behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
				}
			}

			@Override
			public void onSlide(@NonNull View bottomSheet, float slideOffset) {
			}
		});
	}

	private void initShareDialog() {
		shareDialog = new BottomSheetDialog(this);
		View view = LayoutInflater.from(this).inflate(R.layout.include_share_layout, null, false);
		// The SharePanel instance is not kept; it stays reachable through the listeners it set on
		// the view.
		new SharePanel(view, new SharePanel.ShareCallback() {
			@Override
			public void onWeChatFriends() {
				shareToWeChat(false);
			}

			@Override
			public void onMoment() {
				shareToWeChat(true);
			}

			@Override
			public void onQq() {
				shareToQQ(shareUrl, imageUrl, shareTitle, shareSummary);
			}

			@Override
			public void onQZone() {
				shareToQzone(shareUrl, imageUrl, shareTitle, shareSummary);
			}

			@Override
			public void onCopyLink() {
				// Copies only shareUrl, as a plain-text clip with no label.
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(ClipData.newPlainText(null, shareUrl));
				showToast("复制链接成功，你可以去粘贴分享了！");
			}
		});
		shareDialog.setContentView(view);
		setupShareDialogBehavior();
	}

	/**
	 * Creates the dialog on first use, then flips it between shown and dismissed. The share result
	 * handlers call this to close the dialog after a success.
	 */
	private void toggleShareDialog() {
		if (shareDialog == null) {
			initShareDialog();
		}
		if (shareDialog.isShowing()) {
			shareDialog.dismiss();
		} else {
			shareDialog.show();
		}
	}

	/**
	 * Fades the mask with the sheet. Alpha is 0.6 times the slide offset, so offset 0.5 gives 0.3
	 * and full expansion gives 0.6. At offset 0 the mask is set to GONE, so it stops catching
	 * clicks once the sheet is collapsed.
	 */
	private void updateMaskAlpha(float slideOffset) {
		if (maskView.getVisibility() != View.VISIBLE) {
			maskView.setVisibility(View.VISIBLE);
		}
		float alpha = 0.6f * slideOffset;
		maskView.setAlpha(alpha);
		if (alpha == 0F) {
			maskView.setVisibility(View.GONE);
		}
	}

	/**
	 * Puts the id in the "goods_id" extra that onCreate reads.
	 */
	public static void startGoodsDetail(Activity activity, int goodsId) {
		Intent intent = new Intent(activity, GoodsActivity.class);
		intent.putExtra("goods_id", goodsId);
		activity.startActivity(intent);
	}

	/**
	 * Sends the image as a one-element list, whereas shareToQQ passes a single image string.
	 */
	private void shareToQzone(String shareUrl, String imgUrl, String shareTitle, String shareSummary) {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", shareTitle);
		params.putString("summary", shareSummary);
		params.putString("targetUrl", shareUrl);
		ArrayList<String> urlList = new ArrayList<>();
		urlList.add(imgUrl);
		params.putStringArrayList("imageUrl", urlList);
		tencent.shareToQzone(GoodsActivity.this, params, qqListener);
	}

	/**
	 * A user who is not logged in goes to login with code 110, and onActivityResult then completes
	 * the purchase.
	 */
	private void addToCart(int productId) {
		if (isLogin()) {
			presenter.buyGoods(goodsId, productId, presenter.getQuantity());
		} else {
			LoginActivity.startForResult(this, 110);
		}
	}

	/**
	 * Anchors the badge to btnCart, so this must run after the layout is set. showCartCount relies
	 * on badgeView existing.
	 */
	private void initBadge() {
		badgeView = new BadgeView(this, btnCart);
		badgeView.setTextSize(9);
		badgeView.setBadgeMargin(0, 0);
		Drawable drawable = ContextCompat.getDrawable(this, R.drawable.shape_circle_badge);
		badgeView.setBackgroundDrawable(drawable);
		int textColor = ContextCompat.getColor(this, R.color.fill_order_submit_button_pressed);
		badgeView.setTextColor(textColor);
		badgeView.setGravity(Gravity.CENTER);
	}

	/**
	 * Receives results posted on EventBus with tag "share_result". The two success results close
	 * the dialog; cancel and failure leave it open; any other string is ignored.
	 */
	@Subscriber(tag = "share_result")
	private void shareResult(String result) {
		Logger.logInfo("GoodsActivity.java");
		switch (result) {
			case "shareSuccess":
				showToast("成功分享到朋友圈");
				toggleShareDialog();
				break;
			case "shareFriends":
				showToast("成功发送给好友");
				toggleShareDialog();
				break;
			case "shareCancel":
				showToast("你取消了");
				break;
			case "shareFailure":
				showToast("分享失败了");
				break;
		}
	}

	/**
	 * Creates a new Tencent instance on every call. The WeChat API is created and registered only
	 * while wxApi is still null.
	 */
	private void initSdk() {
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID");
			wxApi.registerApp("YOUR_WECHAT_APP_ID");
		}
	}

	@Override
	protected GoodsSpecPresenter createPresenter() {
		// Delegates to newPresenter so a subclass can supply a different presenter.
		return newPresenter();
	}

	@Override
	public void showBuySuccess() {
		CheckoutActivity.start(this, 1);
	}

	/**
	 * The cast requires bottomSheetLayout's behavior to be a MyBottomSheetBehavior. Sliding drives
	 * the mask fade, and the spec request started here comes back later through showSpecGroup and
	 * the price callbacks.
	 */
	private void initBottomSheet() {
		bottomSheetBehavior = (MyBottomSheetBehavior) MyBottomSheetBehavior.from(bottomSheetLayout);
		bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
			@Override
			public void onStateChanged(@NonNull View bottomSheet, int newState) {
			}

			@Override
			public void onSlide(@NonNull View bottomSheet, float slideOffset) {
				updateMaskAlpha(slideOffset);
			}
		});
		bottomSheetNestedScrollView.setNestedScrollingEnabled(false);
		presenter.loadGoodsSpec(goodsId);
	}

	/**
	 * Confirming starts login with code 112, which onActivityResult turns back into a collect
	 * request.
	 */
	private void showLoginDialog() {
		if (loginDialogView == null) {
			loginDialogView = DialogUtils.createConfirmDialog(this, "请先登录", "取消", "登陆", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Dialog dialog = (Dialog) loginDialogView.getTag();
					switch (v.getId()) {
						case R.id.cancel_btn:
							dialog.dismiss();
							break;
						case R.id.confirm_btn:
							LoginActivity.startForResult(GoodsActivity.this, 112);
							dialog.dismiss();
							break;
					}
				}
			});
		}
		((Dialog) loginDialogView.getTag()).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is passed to the Tencent SDK first, so QQ share results reach qqListener
		// whatever the request code.
		Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
		if (resultCode == RESULT_OK) {
			int productId;
			int quantity;
			switch (requestCode) {
				case 110:
					//登录后直接购买
					if (isLogin()) {
						if (presenter.isHasSpec()) {
							productId = product != null ? product.getProduct_id() : 0;
						} else {
							productId = presenter.getProductId();
						}
						quantity = presenter.getQuantity();
						presenter.buyGoods(goodsId, productId, quantity);
					}
					break;
				// Request code 112 comes from the login dialog; the goods id and doWhat were saved
				// in the presenter by collectGoods.
				case 112:
					//登录后直接收藏
					int favoriteGoodsId = presenter.getGoodsId();
					int maxCount = presenter.getMaxCount();
					presenter.collectGoods(maxCount, favoriteGoodsId);
					break;
			}
		}
	}

	/**
	 * Completion and error both close the share dialog; cancelling leaves it open.
	 */
	private IUiListener qqListener = new IUiListener() {
		@Override
		public void onComplete(Object o) {
			showToast("qq 分享成功");
			toggleShareDialog();
		}

		@Override
		public void onError(UiError uiError) {
			showToast("取消失败");
			toggleShareDialog();
		}

		@Override
		public void onCancel() {
			showToast("取消了分享");
		}
	};

	@Override
	public void onBackPressed() {
		// Back first collapses an expanded spec sheet and only leaves the screen on a later press.
		if (bottomSheetBehavior != null && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
			bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		goodsId = getIntent().getIntExtra("goods_id", 0);
		webUrl = "/goods-" + goodsId + ".html";
		initBadge();
		// Goods info loads in parallel with the page. initBottomSheet runs last and starts the
		// spec load, and onResume's cart count needs the badge made above.
		presenter.loadGoodsInfo("" + goodsId);
		initWebView();
		initPtrFrame();
		// Registration enables shareResult and is undone in onDestroy.
		EventBus.getDefault().register(this);
		initSdk();
		initBottomSheet();
	}

	private void initWebView() {
		// The bridge is exposed to page scripts as "app". onRefresh moves to the UI thread because
		// WebView JavaScript-interface calls arrive on a background thread.
		GoodsJsBridge jsBridge = new GoodsJsBridge(this, new ShopJsBridge.JsCallback() {
			@Override
			public void onRefresh() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showFavorited();
					}
				});
			}

			@Override
			public void onGoodsNumSelected(int quantity) {
				setQuantity(quantity);
			}
		});

		webView.initSettings();
		webView.addJavascriptInterface(jsBridge, "app");
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The pull-to-refresh spinner stops once progress passes 90, before the page fully
				// finishes loading.
				if (newProgress > 90) {
					stopRefresh();
				}
			}
		});
		webView.setWebViewClient(new PageWebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				//获取分享内容
				view.loadUrl("javaScript:getShareInfo()");
				presenter.updateQuantityText();
			}
		});
		webView.loadPage(webUrl);
	}

	/**
	 * The header acts as both the header view and a UI handler. A refresh reloads the page and
	 * resets the presenter, then reloads goods info and specs.
	 */
	private void initPtrFrame() {
		final PtrHeaderView header = new PtrHeaderView(this);
		ptrFrameLayout.setHeaderView(header);
		ptrFrameLayout.addPtrUIHandler(header);
		ptrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				webView.loadPage(webUrl);
				presenter.release();
				presenter.loadGoodsInfo("" + goodsId);
				presenter.loadGoodsSpec(goodsId);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts a refresh only when the web view is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, webView, header);
			}
		});
	}

	private void stopRefresh() {
		// Ignores progress callbacks from ordinary page loads when no refresh is in progress.
		if (ptrFrameLayout != null && ptrFrameLayout.isRefreshing()) {
			ptrFrameLayout.refreshComplete();
		}
	}

	@Override
	public void onClearSelection() {
		presenter.updateSelectedSpecText();
	}

	@Override
	public void showShareImage(String shareImage) {
		this.shareImagePath = shareImage;
	}

	/**
	 * Switches only between the expanded and collapsed states, so presses while the sheet is
	 * dragging or settling do nothing. It is blocked until specs have been requested.
	 */
	public void toggleBottomSheet() {
		if (!presenter.isSpecRequested()) {
			showToast("读取商品信息中，稍等片刻");
			return;
		}
		if (bottomSheetBehavior != null) {
			if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
				bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
			} else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
				bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
			}
		}
	}

	/**
	 * Users who are not logged in see the local CartManager count, while logged-in users get the
	 * count from the presenter. This runs on every resume, so changes made elsewhere show up here.
	 */
	private void checkLoginAndLoad() {
		if (!isLogin()) {
			showCartCount(CartManager.getInstance().getCartCount());
		} else {
			presenter.loadCartCount();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters from EventBus and releases the web view and both SDKs before the base class
		// is destroyed.
		EventBus.getDefault().unregister(this);
		if (webView != null) {
			webView.onPause();
			webView.destroy();
			webView = null;
		}
		if (wxApi != null) {
			wxApi.unregisterApp();
			wxApi.detach();
			wxApi = null;
		}
		if (tencent != null) {
			tencent.releaseResource();
			tencent = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkLoginAndLoad();
	}

	protected GoodsSpecPresenter newPresenter() {
		return new GoodsSpecPresenter(this);
	}

	private String shareImagePath = "";

	/**
	 * Clamps to at least 1, then to at most the stock of the chosen or last chosen product, or
	 * else the presenter's store count. Example: 0 becomes 1, and 5 with stock 3 becomes 3. With
	 * stock 0 the result is 0, because the upper clamp runs last.
	 */
	public void setQuantity(int quantity) {
		if (quantity < 1) {
			quantity = 1;
		}
		if (presenter.getSelectedProduct() != null) {
			product = presenter.getSelectedProduct();
		}
		if (product != null) {
			if (quantity > product.getStore()) {
				quantity = product.getStore();
			}
		} else {
			if (quantity > presenter.getStoreCount()) {
				quantity = presenter.getStoreCount();
			}
		}
		presenter.setQuantity(quantity);
	}

	/**
	 * The presenter takes doWhat first. When the user is not logged in, both values are parked in
	 * the presenter for the code-112 login result.
	 */
	public void collectGoods(int goodsId, int doWhat) {
		if (isLogin()) {
			presenter.collectGoods(doWhat, goodsId);
		} else {
			presenter.setMaxCount(doWhat);
			presenter.setGoodsId(goodsId);
			showLoginDialog();
		}
	}

	@Override
	public void showDefaultImage(String imgUrl, boolean refresh) {
		imageUrl = imgUrl;
		GlideUtils.getInstance().loadImage(this, imgUrl, imageView);
		if (refresh) {
			Product defaultProduct = presenter.getSelectedProduct();
			if (defaultProduct != null) {
				product = defaultProduct;
			}
			// product is still null when the goods have no product at all; the stock text is left as it is.
			if (product != null) {
				String text = StringUtils.getFormattedString(R.string.goods_stock, this, product.getEnable_store());
				storeTxt.setText(text);
			}
		}
	}

	@Override
	public void onShareInfo(String url, String image, String title, String description) {
		shareUrl = url;
		shareTitle = title;
		shareSummary = description;
	}

	@Override
	public void onLoginRequired(int code) {
		// Only code 1122 is handled, by showing the local cart count.
		switch (code) {
			case 1122:
				showCartCount(CartManager.getInstance().getCartCount());
				break;
		}
	}

	public void shareToWeChat(boolean toTimeline) {
		// Checks for the WeChat client first. toTimeline selects a share to moments instead of to
		// a friend.
		if (!AppUtils.isAppInstalled(this, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")) {
			showToast("未安装客户端");
		} else {
			presenter.shareGoods(toTimeline, imageUrl, wxApi, shareUrl, shareTitle,
					shareSummary);
		}
	}

	public void shareToQQ(String shareUrl, String imgUrl, String title, String desc) {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", desc);
		params.putString("targetUrl", shareUrl);
		params.putString("imageUrl", imgUrl);
		params.putString("appName", "");
		params.putString("cflag", "");
		tencent.shareToQQ(GoodsActivity.this, params, qqListener);
	}

	@Override
	public void showSelectedSpec(String text) {
		// Appends " x" and the quantity when a product is chosen or the goods have no spec,
		// replacing the text with "已选择：" in the no-spec case. Example: "Red" with quantity 2
		// becomes "Red x2".
		Product selectProduct = presenter.getSelectedProduct();
		if (selectProduct != null || !presenter.isHasSpec()) {
			if (!presenter.isHasSpec()) {
				text = "已选择：";
			}
			text += " x" + presenter.getQuantity();
		}
		showQuantityText(text);
		if (selectProduct != null) {
			String price = StringUtils.formatMoney(this, selectProduct.getPrice());
			goodsPriceTxt.setText(price);
			String stockText = StringUtils.getFormattedString(R.string.goods_stock, this, selectProduct.getEnable_store());
			storeTxt.setText(stockText);
		} else {
			// With no product chosen, the spec code holds the price range saved by showPriceRange,
			// so the range is shown again.
			goodsPriceTxt.setText(presenter.getSpecCode());
			String stockText = StringUtils.getFormattedString(R.string.goods_stock, this,
					presenter.getStoreCount());
			storeTxt.setText(stockText);
		}
	}

	@Override
	public void showPriceRange(double[] priceRanges) {
		String rangePrice;
		if (priceRanges[0] == priceRanges[1]) {
			rangePrice = StringUtils.formatMoney(this, priceRanges[0]);
		} else {
			rangePrice = StringUtils.formatMoney(this, priceRanges[0]) + "-" + StringUtils.formatMoney(this,
					priceRanges[1]);
		}
		goodsPriceTxt.setText(rangePrice);
		//未选择规格之前，顶部显示的价格范围
		presenter.setSpecCode(rangePrice);
	}

	@Override
	public void resetView() {
		if (specLayout != null) {
			specLayout.removeAllViews();
		}
	}

	@Override
	public void showCartCount(int count) {
		// At zero the badge is hidden rather than showing 0.
		if (count == 0) {
			badgeView.setText("0");
			badgeView.hide();
		} else {
			badgeView.setText("" + count);
			badgeView.show();
		}
	}

	@Override
	public void showSharePanel() {
		// Posts the toggle to the UI thread, so callers on any thread can use it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				toggleShareDialog();
			}
		});
	}

	@Override
	public void showAddedToCart() {
		showToast("加入购物车成功");
	}

	@Override
	public void showQuantityText(String text) {
		// Sends the same text to the bottom sheet and to the page's setSpecStr script.
		specTxt.setText(text);
		// escape the text so it stays inside the JS string literal
		String jsText = text == null ? null : text.replace("\\", "\\\\").replace("'", "\\'");
		webView.loadUrl("javaScript:setSpecStr('" + jsText + "')");
	}

	@Override
	public void showSpecGroup(SpecGroup group) {
		// Adds one row per call in call order. The adapter serves both as the data source and as
		// the select listener, and a group with one value is preselected at index 0.
		View view = LayoutInflater.from(this).inflate(R.layout.include_spec_item_layout, null, false);
		TextView titleTxt = (TextView) view.findViewById(R.id.spec_title_txt);
		titleTxt.setText(group.getSpec_name());
		TagFlowLayout layout = (TagFlowLayout) view.findViewById(R.id.spec_flow_layout);
		SpecValueAdapter adapter = new SpecValueAdapter(group, this);
		adapter.setListener(this);
		layout.setAdapter(adapter);
		layout.setOnSelectListener(adapter);
		if (adapter.getCount() == 1) {
			adapter.setSelectedList(new int[]{0});
		}
		presenter.addSpecItem(adapter);
		specLayout.addView(view);
	}

	@Override
	public void onSelectionChanged(SpecValue specValue, boolean selected) {
		// Records the change first, then lets the presenter refresh the other spec items based on
		// that value.
		presenter.selectSpecValue(specValue, selected);
		presenter.refreshSpecItems(specValue);
	}

	@Override
	public void showGoodsInfo(GoodsInfo goodsInfo) {
		// Stock is shown only when goods_off is 1 and stock is above zero. Otherwise hidTxt shows
		// "缺货" when goods_off is 1 and "已下架" for any other value.
		int storeNum = goodsInfo.getEnable_store();
		int goodsOff = goodsInfo.getGoods_off();
		String text;
		if (goodsOff == 1 && storeNum > 0) {
			text = StringUtils.getFormattedString(R.string.goods_stock, this, goodsInfo.getEnable_store());
			storeTxt.setText(text);
			hidTxt.setVisibility(View.GONE);
		} else {
			hidTxt.setVisibility(View.VISIBLE);
			text = goodsOff == 1 ? "缺货" : "已下架";
			hidTxt.setText(text);
		}
	}

	@Override
	public void showFavorited() {
		webView.reload();
	}
}
