package com.melrolio.mobile.payment2;

import android.app.Activity;
import android.content.Intent;

import com.melrolio.mobile.model.Payment;
import com.unionpay.UPPayAssistEx;

/**
 * Starts the UnionPay payment control with the transaction number, and reads the pay_result that
 * comes back through onActivityResult.
 */
public class UnionPayment extends PaymentHandler {

    public UnionPayment(Payment payment, PaymentCallback callback) {
        super(payment, callback);
    }

    @Override
    public void release() {}

    @Override
    public void pay(String orderInfo) {
        // "00": the control's production mode; its answer comes back through onActivityResult
        UPPayAssistEx.startPay((Activity) callback, null, null, orderInfo, "00");
    }

    /**
     * 处理银联手机支付控件返回的支付结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing Intent is reported as failure.
        if (data == null) {
            callback.onResult(2, "支付失败，请稍后重试！");
            return;
        }

        // The control's answer always carries pay_result.
        String result = data.getExtras().getString("pay_result");

        if (result.equalsIgnoreCase("success")) {
            // 结果result表示支付的状况：成功（success）、失败（fail）和取消（cancel）
            callback.onResult(1, "订单支付成功！");
        } else if (result.equalsIgnoreCase("fail")) {
            callback.onResult(2, "支付失败，请稍后重试！");
        } else if (result.equalsIgnoreCase("cancel")) {
            callback.onResult(2, "您取消了支付！");
        }
    }
}
