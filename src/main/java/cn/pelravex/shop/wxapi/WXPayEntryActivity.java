package cn.pelravex.shop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melrolio.mobile.payment2.WeChatPayment;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat returns the pay result here; it is handed to the WeChatPayment that sent the request.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set by the WeChatPayment waiting for a result, cleared when it is released.
     */
    public static WeChatPayment weChatPayment;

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
        // Keeps getIntent() pointing at the latest delivery.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay answers are cast to PayResp. With no waiting payment the result is dropped, but
        // the screen still closes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && weChatPayment != null) {
            weChatPayment.onPayResponse((PayResp) resp);
        }
        finish();
    }
}
