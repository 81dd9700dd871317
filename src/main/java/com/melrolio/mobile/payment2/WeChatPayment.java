/*
 * Sends a WeChat Pay request. pay reads the orderInfo JSON with Gson into a WeChartPayParam,
 * copies its fields into a PayReq and sends it through a WeChat API registered with the app id.
 * The constructor puts this instance into the static WXPayEntryActivity.weChatPayment field, and
 * release clears it. onPayResponse maps the reply's errCode to callback codes: 0 gives 1, -2 gives
 * 2 with a cancel message, and any other value gives 2.
 */
package com.melrolio.mobile.payment2;

import android.content.Context;

import cn.pelravex.shop.wxapi.WXPayEntryActivity;

import com.melrolio.mobile.model.Payment;
import com.melrolio.mobile.model.WeChartPayParam;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatPayment extends PaymentHandler {

    private Context context;
    private String appId = "";
    public String partnerId = "";
    public String prepayId = "";
    private IWXAPI api = null;

    public WeChatPayment(Payment payment, PaymentCallback callback) {
        super(payment, callback);
        WXPayEntryActivity.weChatPayment = this;
        // The callback must be a Context; any other type throws ClassCastException here.
        this.context = (Context) callback;
    }

    /**
     * Values are copied as parsed, with no checks; a key missing from the JSON leaves Gson's
     * default in its field.
     */
    private void fillPayRequest(PayReq request, WeChartPayParam param) {

        request.appId                 = param.getAppid();
        request.partnerId          = param.getPartnerid();
        request.prepayId             = param.getPrepayid();
        request.packageValue           = param.getPackageX();
        request.nonceStr     = param.getNoncestr();
        request.timeStamp     = param.getTimestamp();
        request.sign                    = param.getSign();
    }

    @Override
    public void release() {
        WXPayEntryActivity.weChatPayment = null;
    }

    @Override
    public void pay(String orderInfo) {

        // The API is created without an app id and registered with it on the next line.
        api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        appId = "YOUR_WECHAT_APP_ID";
        partnerId = "YOUR_WECHAT_PARTNER_ID";

        // Malformed JSON makes Gson throw, and nothing here catches it, so the exception reaches
        // the caller of pay.
        WeChartPayParam param = new Gson().fromJson(orderInfo, WeChartPayParam.class);
        PayReq request = new PayReq();
        fillPayRequest(request, param);
        // The result arrives later through onPayResponse, not from this call.
        api.sendReq(request);
    }

    public void onPayResponse(PayResp payResp) {
        switch (payResp.errCode) {
            // -2 is WeChat's user-cancel code, reported as a failure with its own message.
            case -2:
                callback.onResult(2, "您取消了支付操作!");
                break;
            case 0:
                callback.onResult(1, "订单支付成功！");
                break;
            //其他返回码按支付失败处理
            default:
                callback.onResult(2, "支付失败，请您重试！");
                break;
        }
    }
}
