/*
 * Shows the processing log of a return or refund and submits the customer's return shipping
 * details. Both methods show a loading message and subscribe one API call wrapped in a
 * ResponseCallback and ApiSubscriber. On completion they run the superclass handler before hiding
 * the message. Loaded data goes to showSaleBackLog, and a submission that reaches onDataReceived
 * triggers onShippingSubmitted.
 */
package com.melrolio.mobile.presenter;

import com.melrolio.mobile.base.rx.ApiSubscriber;
import com.melrolio.mobile.base.rx.ResponseCallback;
import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.base.ui.LoginRequiredView;
import com.melrolio.mobile.model.SaleBackLog;
import com.melrolio.mobile.network.modle.Response;
import com.melrolio.mobile.network.modle.SaleBackLogModel;

import java.util.List;

import rx.Observable;

public class SaleBackLogPresenter extends BasePresenter<SaleBackLogPresenter.SaleBackLogView> {

    public SaleBackLogPresenter(SaleBackLogView view) {
        attachView(view);
    }

    /**
     * 载入退款退货日志
     * @param saleBackId
     */
    public void loadSaleBackLog(String saleBackId){
        view.showLoading("正在加载.....");
        Observable<Response<SaleBackLogModel>> observable = api.getSaleBackLog(saleBackId);

        // Errors call the superclass handler first and then show the message. Failed responses
        // show their error reason instead.
        ResponseCallback<SaleBackLogModel> callback = new ResponseCallback<SaleBackLogModel>(view, 1) {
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
            public void onFailure(Response<SaleBackLogModel> response) {
                view.showToast(response.getErrReason());
            }

            @Override
            public void onDataReceived(SaleBackLogModel data) {
                // The log list and the goods info come from the same response and are passed to
                // the view together.
                view.showSaleBackLog(data.getSellBackLogList(), data.getSellBackGoodsList());
            }
        };

        subscribe(observable, new ApiSubscriber(callback));
    }

    /**
     * 提交退货物流信息
     * @param saleBackId
     * @param shipName
     * @param shipCode
     * @param date
     * @param message
     */
    public void submitShippingInfo(String saleBackId, String shipName, String shipCode, String date, String message){
        // The request is built before the loading dialog is shown; it does not run until
        // subscribe subscribes it.
        Observable<Response> observable = api.submitSaleBackShipping(saleBackId, shipName, shipCode, date, message);
        view.showLoading("提交物流信息中.....");
        // The untyped Response carries no typed data, so the callback is declared over Object.
        ResponseCallback<Object> callback = new ResponseCallback<Object>(view, 34) {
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
                // The payload is not read. Reaching this callback is the only thing the view is
                // told about the submission.
                view.onShippingSubmitted();
            }
        };
        subscribe(observable, new ApiSubscriber(callback));
    }

    public interface SaleBackLogView extends LoginRequiredView{
        void showSaleBackLog(List<SaleBackLog> logList, SaleBackLogModel.SaleBackGoodsInfo goodsInfo);
        void onShippingSubmitted();
    }
}
