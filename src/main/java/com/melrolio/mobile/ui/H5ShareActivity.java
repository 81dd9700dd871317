/*
 * Shows a web page in a pull-to-refresh web view and lets the user share it to WeChat friends or
 * moments, QQ, Qzone or the clipboard. onCreate creates the two share SDK clients, reads the URL,
 * title and icon flag from the intent, loads the page with a JavaScript bridge and registers on
 * the event bus. Each finished page load runs the page's getShareInfo script. onShareInfo
 * overwrites the four share fields, and every share button reads those fields when clicked.
 * Results come back through qqListener, onActivityResult and the share_result event, and most
 * success paths hide the share panel.
 */
package com.melrolio.mobile.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.pelravex.shop.AppUtils;
import cn.pelravex.shop.R;
import cn.pelravex.shop.ShopJsBridge;

import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.base.share.ShareListener;
import com.melrolio.mobile.utils.GlideUtils;
import com.melrolio.mobile.utils.Logger;
import com.melrolio.mobile.utils.StringUtils;
import com.melrolio.mobile.utils.WxShareUtils;
import com.melrolio.mobile.widget.BottomPanel.AutoSlideBottomPanel;
import com.melrolio.mobile.widget.PageWebViewClient;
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

public class H5ShareActivity extends BaseActivity implements ShareListener {

    @Bind(R.id.sbv)
    AutoSlideBottomPanel sharePanel;
    @Bind(R.id.share_icon)
    ImageView shareIcon;
    @Bind(R.id.web_view)
    YiPinWebView webView;
    @Bind(R.id.ptr_frame_layout)
    PtrFrameLayout ptrFrameLayout;
    @Bind(R.id.title_text)
    TextView titleText;
    /**
     * The share fields start as empty strings, but readIntentExtras replaces them with null when
     * the intent lacks the key, since getStringExtra returns null for a missing extra.
     */
    private String sourceUrl = "";
    private String headTitle = "";
    private boolean iconShow = false;
    private String shareUrl = "";
    private String shareImg = "";
    private String shareTitle = "";
    private String desc = "";
    private String imagePath = "";

    private IWXAPI wxApi;
    private Tencent tencent;

    /**
     * Only sourceUrl, headTitle and iconShow are put in the intent, so the share fields stay null
     * until onShareInfo fills them.
     */
    public static void start(Activity context, String sourceUrl, String headTitle, boolean iconShow) {
        Intent intent = new Intent(context, H5ShareActivity.class);
        intent.putExtra("sourceUrl", sourceUrl);
        intent.putExtra("headTitle", headTitle);
        intent.putExtra("iconShow", iconShow);
        context.startActivity(intent);
    }

    private void initWebView() {
        webView.initSettings();
        webView.loadPage(sourceUrl);

        // The bridge is exposed to page scripts under the name app.
        final ShopJsBridge shopJsBridge = new ShopJsBridge(this,null);
        webView.addJavascriptInterface(shopJsBridge, "app");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Ends the pull-to-refresh animation once loading passes 90 percent: a progress of
                // 91 stops it, 90 does not, and stopRefreshing does nothing when no refresh is
                // running.
                if (newProgress > 90) {
                    stopRefreshing();
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // The page's own title is used only when the intent gave no header title, and the
                // null check guards against titleText not being set.
                if (StringUtils.isEmpty(headTitle)) {
                    if (H5ShareActivity.this.titleText != null) {
                        H5ShareActivity.this.titleText.setText(title);
                    }
                }
            }
        });

        webView.setWebViewClient(new PageWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Calls the page's global getShareInfo function after every finished load,
                // including reloads started by a pull-to-refresh, so a page that defines it can
                // report its share info each time.
                view.loadUrl("javaScript:getShareInfo()");
            }
        });

        initPullRefresh();
    }

    private void initPullRefresh() {
        PtrHeaderView ptrHeaderView = new PtrHeaderView(this);
        // The same header view is set as the header and registered as a UI handler so it can
        // follow the pull and refresh states.
        ptrFrameLayout.setHeaderView(ptrHeaderView);
        ptrFrameLayout.addPtrUIHandler(ptrHeaderView);

        // Passing the web view as content lets a pull start only when the web view is scrolled to
        // its top. onRefreshBegin then reloads sourceUrl, not whatever page is currently shown.
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                webView.loadPage(sourceUrl);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, webView, header);
            }
        });
    }

    /**
     * 分享图片到微信的朋友圈和微信好友
     */
    private void shareImageToWeChat(final boolean moment) {
        // TextUtils.isEmpty also catches a null shareImg, which happens when neither the intent
        // nor onShareInfo supplied one.
        if (TextUtils.isEmpty(shareImg)) {
            showToast("分享图片地址未获取");
            return;
        }

        // The loading dialog is hidden in both onLoadFailed and onResourceLoaded.
        showLoading("加载图片.....");

        GlideUtils.getInstance().loadBitmap(this, shareImg, 100, new GlideUtils.ImageLoadCallback() {
            @Override
            public void onLoadFailed() {
                showToast("分享图片加载失败");
                hideLoading();
            }

            @Override
            public void onResourceLoaded(Bitmap resource) {
                hideLoading();
                // The loaded bitmap goes to WxShareUtils.shareWebpage with the current share
                // fields, and moment chooses moments over a friend chat; the returned string is
                // kept in imagePath.
                imagePath = WxShareUtils.shareWebpage(wxApi, shareUrl, resource, shareTitle, desc, moment);
            }

            @Override
            public void onLoadSucceeded() {

            }
        });
    }


    private void initShareSdk() {
        // Each client is created only when its field is null, so repeated calls keep the existing
        // instance; shareToQQ and shareToQzone use tencent without a null check and depend on this
        // having run.
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        }

        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        sourceUrl = intent.getStringExtra("sourceUrl");
        shareUrl = intent.getStringExtra("shareUrl");
        shareImg = intent.getStringExtra("shareImg");
        shareTitle = intent.getStringExtra("shareTile");
        desc = intent.getStringExtra("desc");
        headTitle = intent.getStringExtra("headTitle");
        iconShow = intent.getBooleanExtra("iconShow", false);
        // This writes to bound views, so it must run after setContentView in onCreate.
        titleText.setText(headTitle);
        if (iconShow) {
            shareIcon.setVisibility(View.VISIBLE);
        } else {
            shareIcon.setVisibility(View.GONE);
        }
    }


    private void stopRefreshing() {
        // A refresh is completed only when one is actually running, so progress updates from
        // ordinary page loads change nothing.
        if (ptrFrameLayout != null && ptrFrameLayout.isRefreshing()) {
            ptrFrameLayout.refreshComplete();
        }
    }


    /**
     * 分享到qq空间
     */
    private void shareToQzone() {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareTitle);
        params.putString("summary", desc);
        params.putString("targetUrl", shareUrl);
        // Qzone takes its image as a list under imageUrl, so the single shareImg is wrapped in a
        // one-element list; shareToQQ passes the same key as a plain string.
        ArrayList<String> imgs = new ArrayList<>();
        imgs.add(shareImg);
        params.putStringArrayList("imageUrl", imgs);
        tencent.shareToQzone(this, params, qqListener);
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * Receives event-bus posts tagged share_result. The two success strings show a toast and hide
     * the panel, cancel and failure only show a toast and leave it open, and any other string is
     * ignored.
     */
    @Subscriber(tag = "share_result")
    private void shareResult(String result) {
        Logger.logInfo("H5ShareActivity.java");
        switch (result) {
            case "shareSuccess":
                showToast("成功分享到朋友圈");
                sharePanel.hide();
                break;
            case "shareFriends":
                showToast("成功发送给好友");
                sharePanel.hide();
                break;
            case "shareCancel":
                showToast("你取消了");
                break;
            case "shareFailure":
                showToast("分享失败了");
                break;
            default:
                break;
        }
    }

    /**
     * Shared by the QQ and Qzone shares and by onActivityResult; every outcome hides the panel,
     * and cancel hides it without a toast.
     */
    private IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            showToast("qq 分享成功");
            sharePanel.hide();
        }

        @Override
        public void onError(UiError uiError) {
            showToast("分享失败");
            sharePanel.hide();
        }

        @Override
        public void onCancel() {
            sharePanel.hide();
        }
    };


    public void shareToQQ(String targetUrl, String imageUrl, String title, String desc) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", imageUrl);
        params.putString("appName", "");
        params.putString("cflag", "");
        tencent.shareToQQ(this, params, qqListener);
    }


    public void shareToWeChat(boolean moment) {
        // The WeChat client is checked for before any image is fetched, so nothing is loaded when
        // it is missing.
        if (!AppUtils.isAppInstalled(this, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")) {
            showToast("未安装客户端");
            return;
        } else {
            shareImageToWeChat(moment);
        }
    }


    @Override
    public void onShareInfo(String shareUrl, String shareImg, String shareTile, String desc) {
        this.shareUrl = shareUrl;
        this.shareImg = shareImg;
        this.shareTitle = shareTile;
        this.desc = desc;
    }

    @Override
    public void showSharePanel() {
        // View calls must run on the UI thread, so the panel is opened through runOnUiThread and
        // the method can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sharePanel.show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the Tencent SDK with qqListener; a result whose requestCode
        // and resultCode are both 0 is also passed to handleResultData.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        if (requestCode == 0) {
            if (resultCode == 0) {
                Tencent.handleResultData(data, qqListener);
            }
        }
    }


    /**
     * Each bound button ends here and is told apart by view id; the share buttons read the share
     * fields as they stand at click time.
     */
    @OnClick({R.id.title_back, R.id.share_icon, R.id.share_weChat_friends, R.id.share_moment, R.id.share_qq, R.id.share_qZone,R.id.copy_link})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back: {
                finish();
                break;
            }

            case R.id.share_icon: {
                showSharePanel();
                break;
            }

            case R.id.share_weChat_friends: {
                shareToWeChat(false);
                break;
            }
            case R.id.share_moment: {
                shareToWeChat(true);
                break;
            }

            case R.id.share_qq: {
                shareToQQ(shareUrl, shareImg, shareTitle, desc);
                break;
            }
            case R.id.share_qZone: {
                shareToQzone();
                break;
            }
            case R.id.copy_link:{
                // Copies shareUrl to the clipboard as plain text with no label.
                ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(null, shareUrl));
                showToast("复制链接成功，你可以去粘贴分享了！");
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the clients exist before any click, the extras set sourceUrl and the
        // title before initWebView loads the page, and event-bus registration comes last.
        setContentView(R.layout.activity_invite_share);
        initShareSdk();
        readIntentExtras();
        initWebView();
        registerEventBus();
    }

    @Override
    protected void onDestroy() {

        // Unregistering first stops share_result events from reaching a screen that is being torn
        // down.
        EventBus.getDefault().unregister(this);

        // The web view and its bridge would otherwise keep the finished screen alive.
        webView.destroy();

        // The fields are set to null after release so the old clients are not used again, and
        // initShareSdk would create new ones.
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
}
