/*
 * Loads the order list for one status tab, page by page, and runs the per-order actions of
 * receipt, cancel and delete. refresh picks the endpoint from the current status: the 待发货 and 待收货
 * tabs fetch sub-orders, 已完成 fetches order lines, and any other status fetches whole orders using
 * the keyword and the public page field, which this class never changes. Whole orders are cached
 * in orders so that each list row can point back to its order by index, and getOrder resolves that
 * index later. The loading flag and pendingPosition are shared fields that the callbacks change
 * when answers arrive.
 */
package com.melrolio.mobile.presenter;

import com.melrolio.mobile.base.rx.ApiSubscriber;
import com.melrolio.mobile.base.rx.LogoutCallback;
import com.melrolio.mobile.base.rx.ResponseCallback;
import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.base.ui.LoginRequiredView;
import com.melrolio.mobile.enums.OrderStatus;
import com.melrolio.mobile.model.Order;
import com.melrolio.mobile.model.OrderItem;
import com.melrolio.mobile.model.SubOrder;
import com.melrolio.mobile.model.viewModel.OrderListItem;
import com.melrolio.mobile.network.modle.OrderListBean;
import com.melrolio.mobile.network.modle.Response;
import com.melrolio.mobile.network.modle.SubOrderRep;
import com.melrolio.mobile.network.modle.SubOrderVo;
import com.melrolio.mobile.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class OrderListPresenter extends BasePresenter<OrderListPresenter.OrderListView> {

    /**
     * The status decides both the endpoint in refresh and whether cancelled sub-orders are hidden
     * in buildOrderItems; it starts at 全部.
     */
    private OrderStatus status = OrderStatus.全部;
    /**
     * Null until the first successful whole-order load; getOrders creates an empty list if it is
     * read earlier.
     */
    private List<Order> orders;
    /**
     * Sent with the whole-order and sub-order requests; this class reads it but never changes it,
     * and pageSize is not read here.
     */
    public int page = 1;
    public int pageSize = 20;
    /**
     * Set when a load starts. It is cleared on an error or a refused answer, or on a success that
     * delivers rows. A successful, non-refresh page that comes back empty leaves it set.
     */
    public boolean loading = false;
    /**
     * Holds the row position from the latest cancelOrder or cancelSubOrder call until that call's
     * answer arrives.
     */
    private int pendingPosition = 0;

    public OrderListPresenter(OrderListPresenter.OrderListView view) {
        attachView(view);
    }

    /**
     * isRefresh decides whether the answer replaces the shown rows or is appended to them; the
     * keyword reaches only the whole-order branch, and the other branches send empty text.
     */
    public void refresh(String keyword, boolean isRefresh) {
        loading = true;
        switch (status){
            case 待发货:
                loadSubOrders(OrderStatus.待发货,"", isRefresh);
                break;
            case 待收货:
                loadSubOrders(OrderStatus.待收货,"", isRefresh);
                break;
            case 已完成:
                loadOrderItems("","", isRefresh);
                break;
            default:
                loadOrders(keyword, isRefresh);
                break;
        }
    }

    private void loadOrders(String keyword, boolean isRefresh) {
        Observable<Response<OrderListBean>> observable = api.getOrderList(status.getCode(), keyword, page);
        LogoutCallback<Response<OrderListBean>> callback = new LogoutCallback<Response<OrderListBean>>() {
            @Override
            public void onError(int code, String message) {
                view.showToast(message);
                loading = false;
            }

            @Override
            public void onComplete() {
                view.onLoadFinished();
            }

            @Override
            public void onSuccess(Response<OrderListBean> response) {
                if (response.isSuccess()) {
                    List<Order> items = response.getData().getOrderList();
                    // A non-refresh page with no rows changes nothing: not the cache, not the view
                    // and not the loading flag. A refresh is applied even when it is empty, so it
                    // can clear the list.
                    if (isRefresh || items.size() != 0) {
                        // The cache must be updated before the rows are built, because
                        // buildOrderItems looks up each order's index in it.
                        cacheOrders(items, isRefresh);

                        List<OrderListItem> orderLists = buildOrderItems(items);
                        if (isRefresh)
                            view.showOrders(orderLists);
                        else
                            view.appendOrders(orderLists);
                        loading = false;
                    }
                } else {
                    view.showToast(response.getErrReason());
                    loading = false;
                }
            }
        };
        subscribe(observable, new ApiSubscriber<>(callback));
    }



    /**
     * The status argument, not the field, picks the endpoint; refresh passes the matching tab
     * value.
     */
    private void loadSubOrders(OrderStatus status, String keyword, boolean isRefresh) {
        Observable<Response<SubOrderRep>> observable = api.getSubOrders(status.getCode(), keyword, page);
        LogoutCallback<Response<SubOrderRep>> callback = new LogoutCallback<Response<SubOrderRep>>() {
            @Override
            public void onError(int code, String message) {
                view.showToast(message);
                loading = false;
            }

            @Override
            public void onComplete() {
                view.onLoadFinished();
            }

            @Override
            public void onSuccess(Response<SubOrderRep> response) {
                if (response.isSuccess()) {
                    List<SubOrder> items = response.getData().getSuborderList();
                    if (isRefresh || items.size() != 0) {

                        // Each sub-order becomes one row, with no cancelled filter and no cache
                        // entry, and setParentPosition is not called for these rows.
                        List<OrderListItem> orderLists = new ArrayList<>();
                        for (SubOrder subOrder : items){
                            orderLists.add(new OrderListItem(subOrder));
                        }
                        if (isRefresh)
                            view.showOrders(orderLists);
                        else
                            view.appendOrders(orderLists);
                        loading = false;
                    }
                } else {
                    view.showToast(response.getErrReason());
                    loading = false;
                }
            }
        };
        subscribe(observable, new ApiSubscriber<>(callback));
    }

    private void loadOrderItems(String orderSn, String subSn, boolean isRefresh) {
        // Unlike the other loads, this one clears the flag in onComplete rather than in each
        // outcome.
        loading = true;
        Observable<Response<List<OrderItem>>> observable = api.getOrderItems(orderSn, subSn);
        ResponseCallback callback = new ResponseCallback(view, 134) {
            @Override
            public void onNoLogin() {

            }

            @Override
            public void onComplete() {
                super.onComplete();
                view.onLoadFinished();
                loading = false;
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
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

            public void handleOrderItems(List<OrderItem> items) {
                List<OrderListItem> orderLists = toOrderListItems(items);
                // The request has no page: every answer holds all the lines, so it replaces them.
                view.showOrders(orderLists);
            }
        };

        subscribe(observable, new ApiSubscriber<>(callback));
    }

    /**
     * Example: with cached orders [A, B], where A is unpaid and B has three sub-orders, one of
     * them cancelled, a non-全部 tab gives three rows: A whole with parent 0 and two B rows with
     * parent 1. Under 全部, B gives all three rows.
     */
    private List<OrderListItem> buildOrderItems(List<Order> items) {

        List<OrderListItem> orderLists = new ArrayList<>();
        for (Order order : items) {
            if (isUnpaid(order)) {
                OrderListItem item = new OrderListItem(order);
                // indexOf gives the position in the whole cache, so after appends it also counts
                // orders from earlier pages; it is -1 if the order is not cached.
                item.setParentPosition(orders.indexOf(order));
                orderLists.add(item);
            } else {
                for (SubOrderVo subOrderVo : order.getSubOrderMessage()) {
                    // The sub-order status is turned into text by concatenation so that it can be
                    // compared with the enum's text code.
                    String orderStatus = subOrderVo.getSuborder().getStatus() + "";
                    if (!isCancelled(orderStatus)) {
                        OrderListItem item = new OrderListItem(order, subOrderVo);
                        item.setParentPosition(orders.indexOf(order));
                        orderLists.add(item);
                    }
                }
            }
        }
        return orderLists;
    }

    private boolean isUnpaid(Order order) {
        // unpaid orders are listed whole instead of per sub-order
        return order.getPayment_id().intValue() != -1 && order.getPay_status() == 0;
    }

    private boolean isCancelled(String orderStatus) {
        // Under the 全部 tab nothing counts as cancelled, so cancelled sub-orders stay visible
        // there.
        return status != OrderStatus.全部 && OrderStatus.已取消.getCode().equals(orderStatus);
    }

    private List<OrderListItem> toOrderListItems(List<OrderItem> items) {
        List<OrderListItem> orderListItems = new ArrayList<>();
        for (OrderItem orderItem : items) {
            orderListItems.add(new OrderListItem(orderItem));
        }
        return orderListItems;
    }

    /**
     * On the first load the received list itself becomes the cache. Later, a refresh empties the
     * cache before adding, and a next page is added to the end.
     */
    private void cacheOrders(List<Order> items, boolean isRefresh) {
        if (orders != null) {
            if (isRefresh) {
                orders.clear();
            }
            orders.addAll(items);
        } else {
            orders = items;
        }
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public void confirmReceipt(final String orderSn, final int position) {
        view.showLoading("确认中....");
        Observable<Response> observable = api.confirmReceipt(orderSn);
        // onError is not overridden, so errors get only ResponseCallback's own handling.
        ResponseCallback callback = new ResponseCallback(view, 132) {
            @Override
            public void onNoLogin() {

            }

            @Override
            public void onFailure(Response response) {
                view.showToast(response.getErrReason());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                view.hideLoading();
            }

            @Override
            public void onDataReceived(Object data) {
                // After a confirmed receipt the view reloads the whole list; the position argument
                // is not used.
                view.showEmpty();
            }
        };
        subscribe(observable, new ApiSubscriber<>(callback));
    }

    public void cancelOrder(String orderSn, String reason, int position) {
        view.showLoading("正在取消....");
        Observable<Response> observable = api.cancelOrder(orderSn, reason);
        // The row is read from this shared field when the answer arrives, so it is the position
        // given by the latest cancel call.
        pendingPosition = position;
        subscribe(observable, new ApiSubscriber<>(new LogoutCallback<Response>() {
            @Override
            public void onError(int code, String message) {
                view.showToast(message);
            }

            @Override
            public void onComplete() {
                view.hideLoading();
            }

            @Override
            public void onSuccess(Response response) {
                // This call checks result and errorDesc, while deleteOrder and cancelSubOrder
                // check isSuccess and errReason.
                if (response.getResult() != 1) {
                    view.showToast(response.getErrorDesc());
                } else {
                    view.onOrderCancelled(pendingPosition);
                }
            }
        }));
    }

    public void deleteOrder(final String orderSn, final int position) {
        view.showLoading("正在删除...");
        Observable<Response> observable = api.deleteOrder(orderSn);
        subscribe(observable, new ApiSubscriber<>(new LogoutCallback<Response>() {
            @Override
            public void onError(int code, String message) {
                Logger.logError(message);
                view.showToast(message);
            }

            @Override
            public void onComplete() {
                view.hideLoading();
            }

            @Override
            public void onSuccess(Response response) {
                if (response.isSuccess()) {
                    // position is captured by the callback rather than kept in a field, so each
                    // delete reports its own row.
                    view.removeOrder(position);
                } else {
                    view.showToast(response.getErrReason());
                }
            }
        }));
    }

    public void cancelSubOrder(int subOrderId, int reason, int position) {
        view.showLoading("正在取消");

        Observable<Response> observable = api.cancelSubOrder(subOrderId, reason);
        pendingPosition = position;



        subscribe(observable, new ApiSubscriber<>(new LogoutCallback<Response>() {
            @Override
            public void onError(int code, String message) {
                Logger.logError(message);
                view.showToast(message);
            }

            @Override
            public void onComplete() {
                view.hideLoading();
            }

            @Override
            public void onSuccess(Response response) {
                if (response.isSuccess()) {
                    view.onOrderCancelled(pendingPosition);
                } else {
                    view.showToast(response.getErrReason());
                }
            }
        }));
    }

    public Order getOrder(int parentPosition) {

        // An index of -1 from an indexOf miss, or one past the cache, returns null instead of
        // throwing.
        if(parentPosition < 0|| parentPosition >= getOrders().size())
            return null;

        return getOrders().get(parentPosition);
    }


    private List<Order> getOrders() {
        // Lazy creation means getOrder on an empty cache returns null instead of failing.
        if (orders == null) {
            orders = new ArrayList<>();
        }
        return orders;
    }

    public interface OrderListView extends LoginRequiredView {
        void showOrders(List<OrderListItem> orderLists);

        void appendOrders(List<OrderListItem> orderLists);

        void onOrderCancelled(int position);

        void removeOrder(int position);

        void showEmpty();

        void onLoadFinished();
    }
}
