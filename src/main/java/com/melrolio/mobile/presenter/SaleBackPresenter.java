/*
 * Loads the details of one refund or return request and lets the user cancel it. Each method shows
 * a loading message, subscribes one API call through a ResponseCallback wrapped in ApiSubscriber,
 * and hides the message on completion after the superclass handler. Details go to
 * showSaleBackDetails unchanged, and a cancel that reaches onDataReceived calls
 * onSaleBackCancelled.
 */
package com.melrolio.mobile.presenter;

import com.melrolio.mobile.base.rx.ApiSubscriber;
import com.melrolio.mobile.base.rx.ResponseCallback;
import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.base.ui.LoginRequiredView;
import com.melrolio.mobile.network.modle.Response;
import com.melrolio.mobile.network.modle.SaleBackDetails;

import rx.Observable;

/**
 * 退款相关Presenter
 */

public class SaleBackPresenter extends BasePresenter<SaleBackPresenter.SaleBackView> {

    public SaleBackPresenter(SaleBackView view) {
        attachView(view);
    }

    /**
     * 载入退款详细信息
     * @param saleBackId
     */
    public void loadSaleBackDetails(String saleBackId){
        view.showLoading("加载中....");
        Observable<Response<SaleBackDetails>> observable = api.getSaleBackDetails(saleBackId);
        ResponseCallback<SaleBackDetails> callback = new ResponseCallback<SaleBackDetails>(view, 32) {
            @Override
            public void onComplete() {
                super.onComplete();
                view.hideLoading();
            }

            // Errors go only to the superclass handler here, with no extra toast, while
            // cancelSaleBack also shows the message.
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
            }

            @Override
            public void onDataReceived(SaleBackDetails data) {
                // The whole details object is passed on, and the presenter keeps no reference to
                // it.
                view.showSaleBackDetails(data);
            }

            @Override
            public void onNoLogin() {

            }

            @Override
            public void onFailure(Response<SaleBackDetails> response) {
                view.showToast(response.getErrReason());
            }
        };
        subscribe(observable, new ApiSubscriber(callback));
    }

    /**
     * 取消退货
     * @param saleBackId
     */
    public void cancelSaleBack(String saleBackId){
        view.showLoading("正在取消.....");
        Observable<Response> observable = api.cancelSaleBack(saleBackId);
        // The cancel call returns an untyped Response, so the callback is declared over Object.
        ResponseCallback<Object> callback = new ResponseCallback<Object>(view, 23) {
            @Override
            public void onComplete() {
                super.onComplete();
                view.hideLoading();
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                view.showToast(msg);
            }

            @Override
            public void onNoLogin() {

            }

            @Override
            public void onFailure(Response<Object> response) {
                view.showToast(response.getErrReason());
            }

            @Override
            public void onDataReceived(Object data) {
                // The payload is not used. The view only learns that the cancellation went
                // through.
                view.onSaleBackCancelled();
            }
        };

        subscribe(observable, new ApiSubscriber(callback));
    }

    public interface SaleBackView extends LoginRequiredView{
        void showSaleBackDetails(SaleBackDetails saleBackDetails);
        void onSaleBackCancelled();
    }
}
