/*
 * Drives the checkout screen: it loads the default address, shipping options, cart goods, coupons
 * and delivery charge, computes the order price and creates the order, reporting each result
 * through CheckoutView. loadDefaultAddress starts a chain. Its completion hides the loading
 * message and calls loadShippingInfo, whose completion then calls submitShipping, which calls
 * onShippingSaved on success. The other loaders run on their own, each subscribing one API
 * observable with a callback that updates the view. The only state kept is the delivery charge
 * info, stored by loadExpressCharge and read back through getExpressChargeInfo.
 */
package com.melrolio.mobile.presenter;

import com.melrolio.mobile.base.rx.ApiSubscriber;
import com.melrolio.mobile.base.rx.ResultCallback;
import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.base.ui.BaseView;
import com.melrolio.mobile.model.Address;
import com.melrolio.mobile.model.Bonus;
import com.melrolio.mobile.model.CartItem;
import com.melrolio.mobile.model.Order;
import com.melrolio.mobile.model.Shipping;
import com.melrolio.mobile.network.modle.CheckoutCartItem;
import com.melrolio.mobile.network.modle.DefaultAddress;
import com.melrolio.mobile.network.modle.ExpressChargeInfo;
import com.melrolio.mobile.network.modle.NeedCodeBonusReq;
import com.melrolio.mobile.network.modle.OrderBean;
import com.melrolio.mobile.network.modle.OrderBonusList;
import com.melrolio.mobile.network.modle.OrderPrice;
import com.melrolio.mobile.network.modle.PaymentShippingResp;
import com.melrolio.mobile.network.modle.Response;
import com.melrolio.mobile.utils.DateUtils;
import com.melrolio.mobile.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 支付相关Prersenter
 */

public class CheckoutPresenter extends BasePresenter<CheckoutPresenter.CheckoutView> {
    /**
     * Written only by loadExpressCharge when the response reports success. It stays null before
     * that and keeps its previous value if a later request fails.
     */
    private ExpressChargeInfo expressChargeInfo;

    public CheckoutPresenter(CheckoutView view) {
        attachView(view);
    }

    public void loadDefaultAddress(){
        view.showLoading("加载默认收货地址......");
        Observable<Response<DefaultAddress>> observable = api.getDefaultAddress();

        subscribe(observable, new ApiSubscriber(new ResultCallback<Response<DefaultAddress>>() {
            @Override
            public void onNoLogin() {
            }

            @Override
            public void onComplete() {
                view.hideLoading();
                // Shipping is loaded only from the completion of the address request, so the two
                // loading messages appear one after the other rather than overlapping.
                loadShippingInfo();
            }

            @Override
            public void onError(int code, String msg) {
                Logger.logError("获取收货地址失败："+msg);
            }

            @Override
            public void onSuccess(Response<DefaultAddress> response) {
                // A result of 1 means success. A missing DefaultAddress wrapper and a null address
                // inside it are handled the same way: the shown address is cleared with null and
                // the user is told none is set. Any other result shows the response message.
                if(response.getResult() == 1){
                    DefaultAddress defaultAddress = response.getData();
                    if(defaultAddress!=null && defaultAddress.getDefaultAddress()!=null){
                        view.showDefaultAddress(defaultAddress.getDefaultAddress());
                    }else {
                        view.showDefaultAddress(null);//清空显示
                        view.showToast("未设置默认收货地址");
                    }
                }else {
                    view.showToast(response.getMessage());
                }
            }
        }));
    }

    public void loadExpressCharge() {
        Observable<Response<ExpressChargeInfo>> observable = api.getExpressCharge();
        subscribe(observable, new ApiSubscriber(new ResultCallback<Response<ExpressChargeInfo>>() {
            @Override
            public void onNoLogin() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(int code, String msg) {
                Logger.logError(msg);
            }

            @Override
            public void onSuccess(Response<ExpressChargeInfo> response) {
               // Success is checked with isSuccess here rather than by comparing the result to 1.
               if(response.isSuccess()){
                   expressChargeInfo = response.getData();
               }
            }
        }));
    }

    public void loadCartGoods(int orderId){
        Observable<Response<CheckoutCartItem>> observable = api.getCheckoutCartGoods(orderId);
        subscribe(observable, new ApiSubscriber(new ResultCallback<Response<CheckoutCartItem>>() {
            @Override
            public void onNoLogin() {
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onSuccess(Response<CheckoutCartItem> response) {
                // Only a result of 1 updates the view. Other results and errors change nothing, so
                // the goods list keeps what it showed before.
                if(response.getResult() == 1){
                    view.showCartGoods(response.getData().getGoodsList());
                }
            }
        }));
    }

    public void loadNeedCodeBonus(int goodsId){
        // The first argument is a fixed string sent as is. The goods id is turned into its decimal
        // text, e.g. 42 becomes "42".
        Observable<Response<NeedCodeBonusReq>> observable = api.getNeedCodeBonus("0,3,5", "" + goodsId);
        subscribe(observable, new ApiSubscriber(new ResultCallback<Response<NeedCodeBonusReq>>() {
            @Override
            public void onNoLogin() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(int code, String msg) {
                // On error the coupon display is cleared with null before the message is shown.
                view.showNeedCodeBonus(null);
                view.showToast(msg);
            }

            @Override
            public void onSuccess(Response<NeedCodeBonusReq> response) {
                if(response.getResult() == 1){
                    List<Bonus> bonusList = response.getData().getBonusList();
                    // Only the first coupon in the list is considered, and only when its isBmzdbz
                    // flag is set. An empty list, an unset flag and a non-1 result all fall
                    // through to showNeedCodeBonus(null), so each onSuccess makes exactly one call
                    // to the view.
                    if(bonusList.size()>0){
                        Bonus bonus = bonusList.get(0);
                        if(bonus.isBmzdbz()){
                            view.showNeedCodeBonus(bonus);
                            return;
                        }
                    }
                }
                view.showNeedCodeBonus(null);
            }
        }));
    }

    public void createOrder(int paymentId, String remark, int bonusId, int shippingId, String shippingType, int invoiceId) {
        view.showLoading("正在生成订单.....");
        // The current time is formatted once and split at its single space, so s[0] holds the
        // yyyy-MM-dd part and s[1] the HH:mm:ss part, sent as separate date and time arguments.
        String req_time = DateUtils.formatNow("yyyy-MM-dd HH:mm:ss");
        String[] s = req_time.split(" ");
        Observable<Response<OrderBean>> observable = api.createOrder(paymentId, remark, bonusId, s[0], s[1], shippingId, shippingType, invoiceId);
        subscribe(observable, new ApiSubscriber(new ResultCallback<Response<OrderBean>>() {
            @Override
            public void onNoLogin() {

            }

            @Override
            public void onComplete() {
                view.hideLoading();
            }

            @Override
            public void onError(int code, String msg) {
                view.showToast(msg);
            }

            @Override
            public void onSuccess(Response<OrderBean> response) {
                // On success the created order is shown. Otherwise the error description, not
                // getMessage, is shown.
                if (response.getResult() == 1) {
                    OrderBean orderBean = response.getData();
                    view.showOrder(orderBean.getOrder());
                } else {
                    view.showToast(response.getErrorDesc());
                }
            }
        }));
    }

    public void calculatePrice(int paymentId, int shippingId, int bonusId){
        view.showLoading("正在计算结算总价.....");
        // The three ids are forwarded unchanged, and the computed price bean from the response
        // goes straight to the view.
        Observable<Response<OrderPrice>> observable = api.getOrderPrice(paymentId, shippingId, bonusId);
        subscribe(observable, new ApiSubscriber(new ResultCallback<Response<OrderPrice>>() {
            @Override
            public void onNoLogin() {

            }

            @Override
            public void onComplete() {
                view.hideLoading();
            }

            @Override
            public void onError(int code, String msg) {
                view.showToast(msg);
            }

            @Override
            public void onSuccess(Response<OrderPrice> response) {
                if (response.getResult() == 1) {
                    view.showOrderPrice(response.getData().getOrderPrice());
                } else {
                    view.showToast(response.getErrorDesc());
                }
            }
        }));
    }

    public void loadOrderBonus(int bonusId){
        view.showLoading("获取优惠券信息中....");
        Observable<Response<OrderBonusList>> observable = api.getOrderBonusList("0,5,3", bonusId);
        subscribe(observable, new ApiSubscriber(new ResultCallback<Response<OrderBonusList>>() {
            @Override
            public void onNoLogin() {

            }

            @Override
            public void onComplete() {
                view.hideLoading();
            }

            @Override
            public void onError(int code, String msg) {
                view.showToast(msg);
            }

            @Override
            public void onSuccess(Response<OrderBonusList> response) {
                if (response.getResult() == 1) {
                    List<Bonus> bonusList = response.getData().getBonusListOrder();
                    // Coupons whose isAgree is false are collected first and removed in a second
                    // loop, because removing from bonusList inside the for-each over it would
                    // throw ConcurrentModificationException. Example: [A agreed, B not, C agreed]
                    // ends as bonusList [A, C] and disagreedBonusList [B]. The removal changes the
                    // list held by the response data itself.
                    List<Bonus> disagreedBonusList = new ArrayList<Bonus>();
                    for(Bonus bonus:bonusList){
                        if(!bonus.isAgree()){
                            disagreedBonusList.add(bonus);
                        }
                    }
                    for(Bonus bonus : disagreedBonusList){
                        bonusList.remove(bonus);
                    }
                    view.showBonusList(bonusList, disagreedBonusList);
                } else {
                    view.showToast(response.getErrorDesc());
                }
            }
        }));
    }

    /**
     * 载入配送信息
     */
    private void loadShippingInfo() {
        view.showLoading("加载物流信息......");
        Observable<Response<PaymentShippingResp>> observable = api.getPaymentShipping();
        subscribe(observable, new ApiSubscriber(new ResultCallback<Response<PaymentShippingResp>>() {
            @Override
            public void onNoLogin() {
            }

            @Override
            public void onComplete() {
                // Saving the shipping choice is started from here, after the loading message is
                // hidden.
                view.hideLoading();
                submitShipping();
            }

            @Override
            public void onError(int code, String msg) {
                view.showToast("载入物流信息失败:" + msg);
            }

            @Override
            public void onSuccess(Response<PaymentShippingResp> response) {
                if (response.getResult() == 1) {
                    PaymentShippingResp data = response.getData();
                    if (data != null) {
                        // A null payload with a result of 1 leaves the shipping list unchanged and
                        // shows no message.
                        view.showShippingList(data.getShipping());
                    }
                } else {
                    view.showToast(response.getErrorDesc());
                }
            }
        }));
    }

    /**
     * 提交配送信息保存
     */
    private void submitShipping() {
        // The save request takes no arguments, and its untyped Response carries no data, so only
        // the result code and error reason are read.
        Observable<Response> observable = api.saveShipping();
        subscribe(observable, new ApiSubscriber(new ResultCallback<Response>() {
            @Override
            public void onNoLogin() {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(int code, String msg) {
                view.showToast(msg);
            }

            @Override
            public void onSuccess(Response response) {
                if (response.getResult() == 1) {
                    view.onShippingSaved();
                } else {
                    view.showToast(response.getErrReason());
                }
            }
        }));
    }

    /**
     * Returns null until loadExpressCharge has received a successful response.
     */
    public ExpressChargeInfo getExpressChargeInfo() {
        return expressChargeInfo;
    }

    /**
     * Each show method receives server data directly. showDefaultAddress and showNeedCodeBonus may
     * also receive null, which clears the display.
     */
    public interface CheckoutView extends BaseView{
        void showOrder(Order order);
        void showOrderPrice(OrderPrice.OrderPriceBean orderPrice);
        void showShippingList(List<Shipping> shippingList);
        void showBonusList(List<Bonus> bonusList, List<Bonus> disagreedBonusList);
        void showDefaultAddress(Address address);
        void showCartGoods(List<CartItem> cartGoods);
        void onShippingSaved();
        void showNeedCodeBonus(Bonus bonus);
    }
}
