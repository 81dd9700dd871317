/*
 * Drives order screens: loading order details, splitting them into packages (sub-orders) for
 * display, and sending cancel, confirm-receipt, delete and rebate-check requests. loadOrderDetail
 * stores the receipt that getReceipt returns, so getReceipt is null until a detail load has
 * delivered data. showSubOrders sends no request; it works over an OrderDetails already fetched,
 * pairing each package's items with the SubOrder whose sub_sn matches the package key. Every
 * request except checkOrderReward shows loading first and hides it in onComplete; checkOrderReward
 * changes the view only to show a rebate.
 */
package com.melrolio.mobile.presenter;

import com.melrolio.mobile.base.rx.ApiSubscriber;
import com.melrolio.mobile.base.rx.LogoutCallback;
import com.melrolio.mobile.base.rx.ResponseCallback;
import com.melrolio.mobile.base.rx.ResultCallback;
import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.base.ui.LoginRequiredView;
import com.melrolio.mobile.model.Order;
import com.melrolio.mobile.model.OrderItem;
import com.melrolio.mobile.model.Receipt;
import com.melrolio.mobile.model.SubOrder;
import com.melrolio.mobile.model.viewModel.OrderListItem;
import com.melrolio.mobile.network.modle.OrderDetails;
import com.melrolio.mobile.network.modle.OrderSallBackInfo;
import com.melrolio.mobile.network.modle.Response;
import com.melrolio.mobile.network.modle.SubOrderVo;
import com.melrolio.mobile.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class OrderPresenter extends BasePresenter<OrderPresenter.OrderView> {

    public interface OrderView extends LoginRequiredView {

        void onCancelSuccess();

        void showOrder(Order order);

        void showOrderItem(OrderListItem item);

        void showOrderDetails(OrderDetails details);

        void showSubOrders(List<SubOrderVo> subOrders);

        void onConfirmed();

        void onDeleted();

        void onSubOrdersLoaded();

        void showRebate();

        void onOrderCancelled();
    }

    /**
     * Set from the last order detail load.
     */
    private Receipt receipt;

    public OrderPresenter(OrderView view) {
        attachView(view);
    }

    /**
     * Only onComplete hides loading; an error is logged and shown to the user.
     */
    public void cancelSubOrder(int subOrderId, int reason) {
        view.showLoading("正在取消");
        subscribe(api.cancelSubOrder(subOrderId, reason), new ApiSubscriber(new LogoutCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                if(response.isSuccess()){
                    // Reports through onOrderCancelled, not the onCancelSuccess that cancelOrder
                    // uses.
                    view.onOrderCancelled();
                }else{
                    view.showToast(response.getErrReason());
                }
            }

            @Override
            public void onError(int code, String message) {
                Logger.logError(message);
                view.showToast(message);
            }

            @Override
            public void onComplete() {
                view.hideLoading();
            }
        }));
    }

    /**
     * When sn equals currentSn the whole order is shown with every package; otherwise only the
     * package for currentSn is shown and the order status is rewritten from that package, or,
     * with no such package, nothing.
     */
    public void showSubOrders(OrderDetails orderDetails, String sn, String currentSn) {
        Order order = orderDetails.getOrder();

        List<SubOrderVo> subOrders = new ArrayList<>();
        Map<String, List<OrderItem>> packages = orderDetails.getPackages();
        if(sn.equals(currentSn)) {
            // Each package key is a sub-order number; the inner loop finds its SubOrder by sub_sn,
            // and a package with no match is still added with no suborder set.
            for(Map.Entry<String, List<OrderItem>> subOrderItemEntry : packages.entrySet()){
                SubOrderVo subOrderVo = new SubOrderVo();
                String subSn = subOrderItemEntry.getKey();
                subOrderVo.setOrderItemList(subOrderItemEntry.getValue());

                List<SubOrder> subOrderList = orderDetails.getSubOrderList();
                for(SubOrder subOrder : subOrderList){
                    if(subSn.equals(subOrder.getSub_sn())){
                        subOrderVo.setSuborder(subOrder);
                        break;
                    }
                }
                subOrders.add(subOrderVo);
            }
            // This branch shows the order with its status as received.
            view.showOrderItem(new OrderListItem(order));
            view.showSubOrders(subOrders);
            view.showOrder(order);
        }else{
            // Only the package for currentSn is used; its SubOrder is looked up the same way as
            // above.
            List<OrderItem> orderItem = packages.get(currentSn);
            SubOrderVo subOrderVo = new SubOrderVo();
            subOrderVo.setOrderItemList(orderItem);

            for(SubOrder subOrder : orderDetails.getSubOrderList()){
                if(subOrder.getSub_sn().equals(currentSn)){
                    subOrderVo.setSuborder(subOrder);
                    break;
                }
            }
            if (subOrderVo.getSuborder() == null) {
                // No package is numbered currentSn: the view shows that it got none.
                view.onSubOrdersLoaded();
                return;
            }
            subOrders.add(subOrderVo);
            view.showOrderItem(new OrderListItem(order, subOrderVo));
            view.showSubOrders(subOrders);
            // 按子订单的发货状态设置订单状态
            switch (subOrderVo.getSuborder().getShip_status()){
                case "2":
                    order.setStatus(2);
                    break;
                case "3":
                    order.setStatus(5);
                    break;
                case "9":
                    order.setStatus(7);
                    break;
                default:
                    order.setStatus(-1);
            }
            view.showOrder(order);
        }
        // Reached on both display branches; the missing-package case calls it before returning.
        view.onSubOrdersLoaded();
    }

    public void loadOrderDetail(String orderSn) {
        view.showLoading("获取订单详情....");

        Observable<Response<OrderDetails>> observable = api.getOrderDetail(orderSn);

        // onNoLogin is empty, so a missing login gets no reaction from this callback.
        ResponseCallback<OrderDetails> callback = new ResponseCallback<OrderDetails>(view, 13) {
            @Override
            public void onNoLogin() {

            }

            @Override
            public void onFailure(Response response) {
                OrderPresenter.this.view.showToast(response.getErrReason());
            }

            @Override
            public void onDataReceived(OrderDetails details) {
                handleDetails(details);
            }

            private void handleDetails(OrderDetails details) {
                // The receipt is stored before the view is told, so getReceipt already returns it
                // while showOrderDetails runs.
                receipt = details.getReceipt();
                OrderPresenter.this.view.showOrderDetails(details);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Loading is hidden after the base onComplete has run.
                OrderPresenter.this.view.hideLoading();
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
            }
        };
        subscribe(observable, new ApiSubscriber(callback));
    }

    /**
     * A refusal toasts getErrorDesc(), not getErrReason() as the other requests do; success calls
     * onCancelSuccess.
     */
    public void cancelOrder(String orderSn, String reason) {
        view.showLoading("正在取消....");
        subscribe(api.cancelOrder(orderSn, reason), new ApiSubscriber(new ResultCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (!response.isSuccess()) {
                    view.showToast(response.getErrorDesc());
                } else {
                    view.onCancelSuccess();
                }
            }

            @Override
            public void onNoLogin() {

            }

            @Override
            public void onComplete() {
                view.hideLoading();
            }

            @Override
            public void onError(int code, String message) {
                view.showToast(message);
            }
        }));
    }

    /**
     * Shows no loading and ignores errors; the rebate shows only for a successful answer with
     * total above 0, so a total of 0 shows nothing.
     */
    public void checkOrderReward(String orderId) {

        subscribe(api.getSallBackInfo(orderId), new ApiSubscriber(new ResultCallback<Response<OrderSallBackInfo>>() {
            @Override
            public void onSuccess(Response<OrderSallBackInfo> response) {
                if (response.isSuccess()) {
                    if(response.getData().getTotal()>0){
                        view.showRebate();
                    }
                }
            }

            @Override
            public void onNoLogin() {

            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(int code, String message) {
            }
        }));
    }

    public Receipt getReceipt() {
        return receipt;
    }

    /**
     * No onError override here, so errors are handled entirely by ResponseCallback's own onError.
     */
    public void confirmReceipt(String orderSn) {
        view.showLoading("确认中....");
        Observable<Response> observable = api.confirmReceipt(orderSn);

        ResponseCallback callback = new ResponseCallback(view, 12) {

            @Override
            public void onNoLogin() {

            }

            @Override
            public void onFailure(Response response) {
                OrderPresenter.this.view.showToast(response.getErrReason());
            }

            @Override
            public void onDataReceived(Object obj) {
                OrderPresenter.this.view.onConfirmed();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                OrderPresenter.this.view.hideLoading();
            }
        };

        subscribe(observable, new ApiSubscriber(callback));
    }

    /**
     * Success calls onDeleted; an error is logged and toasted, and loading is hidden in
     * onComplete.
     */
    public void deleteOrder(String order_id) {
        view.showLoading("正在删除...");
        subscribe(api.deleteOrder(order_id), new ApiSubscriber(new ResultCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.isSuccess()) {
                    view.onDeleted();
                } else {
                    view.showToast(response.getErrReason());
                }
            }

            @Override
            public void onNoLogin() {

            }

            @Override
            public void onComplete() {
                view.hideLoading();
            }

            @Override
            public void onError(int code, String message) {
                Logger.logError(message);
                view.showToast(message);
            }
        }));
    }
}
