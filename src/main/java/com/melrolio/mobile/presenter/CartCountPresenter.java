/*
 * Shows the server's cart count and pushes the locally kept cart to the server. loadCartCount
 * parses the response data as JSON and reports its "count" field, falling back to 0 on a parse
 * failure or a request error. syncCart turns each entry of CartManager's map into a LocalCartReq,
 * sends the list as Gson JSON, and, only when the server answers result 1, clears the local cart
 * and posts an "update_cart_list" event.
 */
package com.melrolio.mobile.presenter;

import com.melrolio.mobile.base.rx.ApiSubscriber;
import com.melrolio.mobile.base.rx.ResponseCallback;
import com.melrolio.mobile.base.rx.ResultCallback;
import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.base.ui.LoginRequiredView;
import com.melrolio.mobile.network.modle.LocalCartReq;
import com.melrolio.mobile.network.modle.Response;
import com.melrolio.mobile.utils.CartManager;
import com.melrolio.mobile.utils.Logger;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import rx.Observable;

/**
 * 购物车Presenter
 */

public class CartCountPresenter extends BasePresenter<CartCountPresenter.CartView> {


    public interface CartView extends LoginRequiredView{
        void showCartCount(int count);
    }

    /**
     * Filled from CartManager at each syncCart call and read only there.
     */
    private Map<String, Integer> cartQuantities;

    public CartCountPresenter(CartView view) {
        super();
        attachView(view);
    }

    public void loadCartCount() {
        Observable<Response<Object>> observable = api.getCartCount();

        // The same code, 1001, goes to the callback and to onLoginRequired when no login is found.
        ResponseCallback callback = new ResponseCallback<Object>(view, 1001) {
            @Override
            public void onNoLogin() {
                CartCountPresenter.this.view.onLoginRequired(1001);
            }

            @Override
            public void onFailure(Response<Object> response) {
                CartCountPresenter.this.view.showToast(response.getErrReason());
            }

            @Override
            public void onDataReceived(Object obj) {
                try {
                    // The data is turned back into text and parsed, so {"count":3} shows 3; text
                    // that is not JSON or has no int "count" throws JSONException and shows 0.
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    int count = jsonObject.getInt("count");
                    CartCountPresenter.this.view.showCartCount(count);
                } catch (JSONException e) {
                    CartCountPresenter.this.view.showCartCount(0);
                }
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                CartCountPresenter.this.view.showCartCount(0);
            }
        };
        subscribe(observable, new ApiSubscriber(callback));
    }


    public void syncCart() {
        cartQuantities = CartManager.getInstance().getCartMap();
        // An empty local cart sends no request.
        if (cartQuantities.size() == 0) return;

        List<LocalCartReq> list = new ArrayList<>();

        for (String key : cartQuantities.keySet()) {
            // Quantities are sent as strings, so product "123" with quantity 2 becomes
            // LocalCartReq("123", "2").
            list.add(new LocalCartReq(key, ""+cartQuantities.get(key)));
        }

        String cartString = new Gson().toJson(list);

        subscribe(api.syncCart(cartString), new ApiSubscriber(new ResultCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getResult() == 1) {
                    // The local cart is cleared only after the server accepted it; a refusal or
                    // error leaves it for a later sync.
                    CartManager.getInstance().clear();
                    // Empty payload with the tag "update_cart_list"; only subscribers to that tag
                    // receive it.
                    EventBus.getDefault().post("", "update_cart_list");
                } else {
                    Logger.logError(response.getErrReason());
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
                Logger.logInfo(message);
            }
        }));

    }



}
