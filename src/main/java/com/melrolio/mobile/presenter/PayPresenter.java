/*
 * Drives the payment step of an order in two calls. loadPayParams fetches the parameters for the
 * order and payment method and passes them to showPayParam. confirmPayment then asks the server to
 * confirm the payment and reports the outcome through showPaymentResult. Each call shows a loading
 * state that is hidden in onComplete, and a result code of 1 counts as success.
 */
package com.melrolio.mobile.presenter;

import com.melrolio.mobile.base.rx.ApiSubscriber;
import com.melrolio.mobile.base.rx.ResultCallback;
import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.base.ui.BaseView;
import com.melrolio.mobile.network.modle.PayParam;
import com.melrolio.mobile.network.modle.Response;
import com.melrolio.mobile.utils.Logger;

import rx.Observable;

public class PayPresenter extends BasePresenter<PayPresenter.PayView> {

    public PayPresenter(PayView view) {
        attachView(view);
    }

    public void loadPayParams(String orderSn, String paymentId) {
        view.showLoading("获取支付参数...");
        Observable<Response<PayParam>> observable = api.getPayParams(orderSn, paymentId);
        ApiSubscriber<Response<PayParam>> subscriber = new ApiSubscriber<>(new ResultCallback<Response<PayParam>>() {

            @Override
            public void onComplete() {
                view.hideLoading();
            }

            @Override
            public void onError(int code, String message) {
                view.showToast(message);
                Logger.logError(message);
            }

            @Override
            public void onSuccess(Response<PayParam> response) {
                // Success is judged by result == 1 rather than by isSuccess. On any other code the
                // view gets only a toast and no parameters.
                if (response.getResult() == 1) {
                    view.showPayParam(response.getData());
                } else {
                    view.showToast(response.getErrReason());
                }
            }

            @Override
            public void onNoLogin() {

            }
        });
        subscribe(observable, subscriber);
    }

    public void confirmPayment(String orderSn, String paymentId) {
        view.showLoading("支付成功，确认中...");
        Observable<Response> observable = api.confirmPayment(orderSn, paymentId);
        ApiSubscriber<Response> subscriber = new ApiSubscriber<>(new ResultCallback<Response>() {
            @Override
            public void onComplete() {
                view.hideLoading();
            }

            @Override
            public void onError(int code, String message) {
                // The message is shown as a toast, and the result is reported as failed.
                view.showToast(message);
                view.showPaymentResult(false);
            }

            @Override
            public void onSuccess(Response response) {
                // A refused answer and an error both lead to showPaymentResult(false), so each
                // outcome that reaches this callback gives the view a result; a refusal also shows
                // the server's reason.
                if (response.getResult() == 1) {
                    view.showPaymentResult(true);
                } else {
                    view.showPaymentResult(false);
                    view.showToast(response.getErrReason());
                }
            }

            @Override
            public void onNoLogin() {

            }
        });
        subscribe(observable, subscriber);
    }

    public interface PayView extends BaseView {
        void showPayParam(PayParam response);

        void showPaymentResult(boolean success);
    }
}
