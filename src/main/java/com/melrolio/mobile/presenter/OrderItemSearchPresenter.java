/*
 * Looks up order lines and hands them to the view, either by a free keyword or by order number and
 * sub-order number. Both methods build the same kind of ResponseCallback. It casts the received
 * data to a list and passes it to showOrderItems. On an error or a refused answer it shows the
 * message as a toast.
 */
package com.melrolio.mobile.presenter;

import com.melrolio.mobile.base.rx.ApiSubscriber;
import com.melrolio.mobile.base.rx.ResponseCallback;
import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.base.ui.LoginRequiredView;
import com.melrolio.mobile.model.OrderItem;
import com.melrolio.mobile.network.modle.Response;
import com.melrolio.mobile.utils.StringUtils;

import java.util.List;

import rx.Observable;

public class OrderItemSearchPresenter extends BasePresenter<OrderItemSearchPresenter.OrderItemSearchView> {

    public OrderItemSearchPresenter(OrderItemSearchView view) {
        attachView(view);
    }


    /**
     * The keyword goes to its own endpoint unchanged; empty text is not filtered out here.
     */
    public void loadOrderItems(String keyword) {

        Observable<Response<List<OrderItem>>> observable = api.getOrderItemsByKeyword(keyword);

        ResponseCallback callback = new ResponseCallback(view, 342) {
            @Override
            public void onNoLogin() {

            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(int code, String message) {
                // The base handling runs first, then the message is also shown as a toast.
                super.onError(code,message);
                view.showToast(message);
            }

            @Override
            public void onFailure(Response response) {
                // A refused answer shows the server's reason, and showOrderItems is not called.
                view.showToast(response.getErrReason());
            }

            @Override
            public void onDataReceived(Object data) {
                // The data is cast to a raw List without checking its elements.
                handleOrderItems((List) data);
            }

            public void handleOrderItems(List<OrderItem> items){
                view.showOrderItems(items);
            }
        };

        subscribe(observable, new ApiSubscriber<>(callback));
    }


    /**
     * Example: for orderSn "A" and subSn "B" the request carries "A" and an empty sub-order
     * number. Only when orderSn is empty is subSn sent as passed.
     */
    public void searchOrderItems(String orderSn, String subSn) {
        if (!StringUtils.isEmpty(orderSn)) { //如果订单号不为空，则按订单号搜索
            subSn = "";
        }

        Observable<Response<List<OrderItem>>> observable = api.getOrderItems(orderSn, subSn);

        ResponseCallback callback = new ResponseCallback(view, 342) {
            @Override
            public void onNoLogin() {

            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code,message);
                view.showToast(message);
            }

            @Override
            public void onFailure(Response response) {
                view.showToast(response.getErrReason());
            }

            @Override
            public void onDataReceived(Object data) {
                handleOrderItems((List) data);
            }

            public void handleOrderItems(List<OrderItem> items){
                view.showOrderItems(items);

            }
        };

        subscribe(observable, new ApiSubscriber<>(callback));
    }

    public interface OrderItemSearchView extends LoginRequiredView {
        void showOrderItems(List<OrderItem> items);
    }
}
