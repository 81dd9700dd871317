/*
 * Runs an Alipay payment. pay builds a PayTask on the activity that serves as the callback and
 * calls it on an IO thread. The outcome reaches the callback on the main thread: code 1 for
 * success, 3 while the result is being confirmed, and 2 for any other status or an error. The
 * callback is used as the Context only when it is one, and release unsubscribes a payment still
 * running.
 */
package com.melrolio.mobile.payment2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.melrolio.mobile.model.Payment;
import com.melrolio.mobile.utils.Logger;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AliPayment extends PaymentHandler {

    /**
     * Set only when the callback is a Context; pay casts it to Activity.
     */
    private Context context;
    private String tradeNo = "";
    private String subject = "";
    private String notifyUrl = "";
    private Subscription subscription;

    public AliPayment(Payment payment, PaymentCallback callback) {
        super(payment, callback);
        if (callback instanceof Context) {
            this.context = (Context) callback;
        }
    }

    @Override
    public void release() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            this.context = null;
        }
    }

    @Override
    public void pay(final String orderInfo) {
        try {
            // Observable.just builds the PayTask on the calling thread; only the map step below
            // moves to the IO thread.
            subscription =  Observable.just(new PayTask((Activity) context))
                     .map(new Func1<PayTask, PayResult>() {
                         @Override
                         public PayResult call(PayTask payTask) {
                             // pay blocks until the Alipay flow ends, which is why it runs in map
                             // after subscribeOn(io) and not on the main thread.
                             String result = payTask.pay(orderInfo, true);
                             return new PayResult(result);
                         }
                     })
                     .subscribeOn(Schedulers.io())
                     .observeOn(AndroidSchedulers.mainThread())
                     .subscribe(new Subscriber<PayResult>() {
                         @Override
                         public void onCompleted() {

                         }

                         @Override
                         public void onError(Throwable e) {
                             // An error is reported to the callback as a failure, and logged.
                             callback.onResult(2, "支付失败，请您重试！");
                             Logger.logError(e.getMessage());
                         }

                         @Override
                         public void onNext(PayResult result) {
                             handleResult(result);
                         }

                         // For example, a status of "8000" gives callback.onResult(3, ...), and an
                         // empty or unknown status gives code 2.
                         public void handleResult(PayResult result) {
                             String resultStatus = result.getResultStatus();
                             // resultStatus 为“9000”代表支付成功，“8000”代表支付结果确认中
                             if (TextUtils.equals(resultStatus, "9000")) {
                                 callback.onResult(1, "订单支付成功！");
                             } else if (TextUtils.equals(resultStatus, "8000")) {
                                 callback.onResult(3, "支付结果确认中！");
                             } else {
                                 callback.onResult(2, "支付失败，请您重试！");
                             }
                         }
                     });
        } catch (Exception e) {
            // An exception while building or subscribing is only printed here; the callback is not
            // called for it.
            e.printStackTrace();
        }
    }
}
