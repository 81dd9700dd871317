/*
 * Base class for payment methods. It holds the Payment whose id, name and type the getters return,
 * and the PaymentCallback that subclasses report to through onResult. Subclasses supply pay and
 * release, and onActivityResult does nothing unless a subclass overrides it.
 */
package com.melrolio.mobile.payment2;

import android.content.Intent;

import com.melrolio.mobile.model.Payment;

public abstract class PaymentHandler {

    protected Payment payment;
    protected PaymentCallback callback;

    public PaymentHandler(Payment payment, PaymentCallback callback) {
        this.payment = payment;
        this.callback = callback;
    }

    public abstract void release();

    /**
     * 如果是第三方支付，onActivityResult接受第三方支付需要的返回字符串
     * 比如银联支付需要第三方支付接口返回的pay_result， 而微信支付则可以忽略该接口
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public abstract void pay(String orderInfo);

    public int getPaymentId() {
        return payment.getId();
    }

    public String getPaymentName() {
        return payment.getName();
    }

    public String getPaymentType() {
        return payment.getType();
    }

    public interface PaymentCallback {
        /**
         * The subclasses use code 1 for success, 2 for failure or cancellation, and 3 (AliPayment
         * only) for a result still being confirmed.
         */
        void onResult(int code, String message);
    }
}
