/*
 * Loads the user's return orders that match a keyword and hands the result list to
 * ReturnOrderView. A single ResponseCallback routes completion, failure and data to the view,
 * calling the superclass handlers first on completion and on error.
 */
package com.melrolio.mobile.presenter;

import com.melrolio.mobile.base.rx.ApiSubscriber;
import com.melrolio.mobile.base.rx.ResponseCallback;
import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.base.ui.LoginRequiredView;
import com.melrolio.mobile.model.viewModel.ExchangeItem;
import com.melrolio.mobile.network.modle.Response;
import com.melrolio.mobile.network.modle.ReturnOrderList;
import com.melrolio.mobile.utils.Logger;

import java.util.List;

import rx.Observable;

public class ReturnOrderPresenter extends BasePresenter<ReturnOrderPresenter.ReturnOrderView> {
    public ReturnOrderPresenter(ReturnOrderView view) {
        attachView(view);
    }

    /**
     * 载入退货单
     * @param keyword
     */
    public void loadReturnOrders(String keyword){
        // The keyword is passed unchanged to the API. On completion, after the superclass
        // handling, the view hides the loading message and then receives onRequestDone.
        Observable<Response<ReturnOrderList>> observable = api.getReturnOrders(keyword);
        ResponseCallback<ReturnOrderList> callback = new ResponseCallback<ReturnOrderList>(view, 112) {
            @Override
            public void onComplete() {
                super.onComplete();
                view.hideLoading();
                view.onRequestDone();
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // Errors are only logged here, while failed responses show their error reason as a
                // toast.
                Logger.logError(msg);
            }

            @Override
            public void onNoLogin() {

            }

            @Override
            public void onFailure(Response<ReturnOrderList> response) {
                view.showToast(response.getErrReason());
            }

            @Override
            public void onDataReceived(ReturnOrderList data) {
                view.showReturnOrders(data.getResultList());
            }
        };

        subscribe(observable, new ApiSubscriber(callback));
    }

    public interface ReturnOrderView extends LoginRequiredView{
        void showReturnOrders(List<ExchangeItem> orders);
        void onRequestDone();
    }


}
