/*
 * Receives WeChat's callbacks for sign-in and sharing. Each intent, whether at creation or
 * delivered again to a running instance, is passed to the WeChat API, which calls back onReq or
 * onResp; the activity then finishes. Sign-in answers go to the static WeChatLogin if one is set,
 * and share answers become strings posted on EventBus.
 */
package cn.pelravex.shop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melrolio.mobile.auth.WeChatLogin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.simple.eventbus.EventBus;

/**
 * WeChat answers sign-in and share requests here: a sign-in goes to the waiting WeChatLogin, a
 * share's outcome is posted on EventBus tag "share_result" (shareSuccess for moments,
 * shareFriends for a chat, shareCancel, shareFailure).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Read by onResp, and a sign-in answer is dropped while this is null. LoginActivity clears it
     * on destroy, but only if it still points at that screen's own helper.
     */
    public static WeChatLogin weChatLogin;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            if (weChatLogin != null) {
                weChatLogin.onAuthResponse((SendAuth.Resp) resp);
            }
        } else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // Moments and chat are told apart by the transaction prefix: "wxTimeLine123" posts
            // shareSuccess, and anything else, null included, posts shareFriends.
            boolean moments = resp.transaction != null && resp.transaction.startsWith("wxTimeLine");
            EventBus.getDefault().post(moments ? "shareSuccess" : "shareFriends", "share_result");
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            EventBus.getDefault().post("shareCancel", "share_result");
        } else {
            EventBus.getDefault().post("shareFailure", "share_result");
        }
        finish();
    }
}
