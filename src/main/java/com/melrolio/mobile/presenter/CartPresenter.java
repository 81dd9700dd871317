/*
 * Runs the cart screen in two modes: a member cart kept on the server through ApiService, and a
 * guest cart kept by CartManager as product id to quantity, for which only goods data is fetched.
 * Each quantity change or removal updates the view in the same order: first the row, then
 * showTotal(-1) so the view sums its checked rows, then the piece count, read from the server or
 * from CartManager. After login, syncLocalCart pushes the guest cart to the server before the view
 * goes on. Requests go through subscribe and ApiSubscriber with either a ResponseCallback or the
 * ActionCallback below.
 */
package com.melrolio.mobile.presenter;

import com.google.gson.Gson;
import com.melrolio.mobile.base.rx.ApiSubscriber;
import com.melrolio.mobile.base.rx.ResponseCallback;
import com.melrolio.mobile.base.rx.ResultCallback;
import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.base.ui.LoginRequiredView;
import com.melrolio.mobile.model.CartItem;
import com.melrolio.mobile.network.modle.CartItemList;
import com.melrolio.mobile.network.modle.GoodsListCart;
import com.melrolio.mobile.network.modle.LocalCartReq;
import com.melrolio.mobile.network.modle.Response;
import com.melrolio.mobile.utils.CartManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车列表Presenter: the member's cart on the server, or the guest cart kept by CartManager
 * (product id to quantity) when logged out.
 */
public class CartPresenter extends BasePresenter<CartPresenter.CartView> {

    public interface CartView extends LoginRequiredView {
        /**
         * -1 asks the view to recompute the total from its checked rows.
         */
        void showTotal(double total);

        void onItemRemoved(int pos);

        void onItemUpdated(int pos, int num);

        void onLocalCartSynced(String productIds);

        void showCartItems(List<CartItem> list);

        void showEmpty(boolean empty);

        void showCount(int count);

        void onItemNumChanged(int pos, int num);

        /**
         * The server cart's selection was saved.
         */
        void onCartChanged();

        void onLoadFinished();
    }

    public CartPresenter(CartView view) {
        attachView(view);
    }

    /**
     * Login request code 1 lets the view drop the user and show the guest cart instead.
     */
    public void loadCart() {
        subscribe(api.getCartList(), new ApiSubscriber<>(new ResponseCallback<CartItemList>(view, 1) {
            @Override
            public void onDataReceived(CartItemList data) {
                // A missing data object or list shows as an empty cart rather than failing.
                List<CartItem> list = data == null || data.getGoodslist() == null ? new ArrayList<CartItem>() : data.getGoodslist();
                view.showCartItems(list);
                // Passes -1 instead of a sum so the view computes the total from the rows it now
                // holds.
                view.showTotal(-1);
                // The count comes from the server's answer, or 0 when data is absent.
                view.showCount(data == null ? 0 : data.getCount());
            }

            @Override
            public void onFailure(Response<CartItemList> response) {
                view.showToast(response.getErrReason());
            }

            @Override
            public void onNoLogin() {
            }

            @Override
            public void onError(int code, String message) {
                view.showToast(message);
            }

            @Override
            public void onComplete() {
                // Runs whether or not the load succeeded, so the view always learns that the load
                // has ended.
                view.onLoadFinished();
            }
        }));
    }

    /**
     * Shows the guest cart: the goods of its products, each line with the quantity kept locally.
     */
    public void loadLocalCartGoods() {
        final Map<String, Integer> cartMap = CartManager.getInstance().getCartMap();
        // An empty guest cart skips the request and shows the empty state at once; onLoadFinished
        // has to be called here because no callback will run.
        if (cartMap.isEmpty()) {
            view.showCartItems(new ArrayList<CartItem>());
            view.showTotal(-1);
            view.showCount(0);
            view.onLoadFinished();
            return;
        }
        StringBuilder productIds = new StringBuilder();
        // Keys are joined in the map's iteration order; for example, keys 12 and 40 give "12,40".
        for (String productId : cartMap.keySet()) {
            if (productIds.length() > 0) {
                productIds.append(",");
            }
            productIds.append(productId);
        }
        subscribe(api.getCartGoods(productIds.toString()), new ApiSubscriber<>(new ResponseCallback<GoodsListCart>(view, 2) {
            @Override
            public void onDataReceived(GoodsListCart data) {
                List<CartItem> list = new ArrayList<>();
                if (data != null && data.getGoodslist() != null) {
                    for (CartItem item : data.getGoodslist()) {
                        // Server lines carry no guest quantity, so it is looked up by the product
                        // id as text; a product missing from the map gets 0.
                        Integer num = cartMap.get(item.getProduct_id() + "");
                        item.setNum(num == null ? 0 : num);
                        // The subtotal is price times local quantity, for example 12.5 times 3
                        // gives 37.5.
                        item.setSubtotal(item.getPrice() * item.getNum());
                        list.add(item);
                    }
                }
                view.showCartItems(list);
                view.showTotal(-1);
                // The count is the guest cart's own piece total from CartManager, not a server
                // value.
                view.showCount(CartManager.getInstance().getCartCount());
            }

            @Override
            public void onFailure(Response<GoodsListCart> response) {
                view.showToast(response.getErrReason());
            }

            @Override
            public void onNoLogin() {
            }

            @Override
            public void onError(int code, String message) {
                view.showToast(message);
            }

            @Override
            public void onComplete() {
                view.onLoadFinished();
            }
        }));
    }

    public void updateCartNum(Integer cartId, final int num, Integer productId, final int pos) {
        // The loading shown here is closed by ActionCallback.onComplete.
        view.showLoading("修改中...");
        subscribe(api.updateCartNum(cartId, num, productId), new ApiSubscriber<>(new ActionCallback() {
            @Override
            public void onSuccess(Response response) {
                if (response.isSuccess()) {
                    // The view changes only after the server accepts the quantity, so a rejected
                    // change leaves the row as it was.
                    view.onItemUpdated(pos, num);
                    view.onItemNumChanged(pos, num);
                    view.showTotal(-1);
                    // After each accepted change, the piece count is fetched again from the server
                    // rather than computed locally.
                    loadCartCount();
                } else {
                    view.showToast(response.getErrReason());
                }
            }
        }));
    }

    public void updateLocalCartNum(int num, Integer productId, int pos) {
        // A guest change applies at once with no request; the product id is stored as its decimal
        // text, the same form loadLocalCartGoods uses for lookups.
        CartManager.getInstance().setNum(productId + "", num);
        view.onItemUpdated(pos, num);
        view.onItemNumChanged(pos, num);
        view.showTotal(-1);
        view.showCount(CartManager.getInstance().getCartCount());
    }

    public void deleteCartItem(String cartIds, final int pos) {
        view.showLoading("删除中...");
        subscribe(api.deleteCart(cartIds), new ApiSubscriber<>(new ActionCallback() {
            @Override
            public void onSuccess(Response response) {
                if (response.isSuccess()) {
                    // Only the row at pos is removed from the view, even though cartIds can hold
                    // several comma-joined ids.
                    view.onItemRemoved(pos);
                    view.showTotal(-1);
                    loadCartCount();
                } else {
                    view.showToast(response.getErrReason());
                }
            }
        }));
    }

    public void removeLocalCartItem(Integer productId, int pos) {
        // Uses the same decimal-text key as updateLocalCartNum, so the entry that comes off is the
        // one that was added.
        CartManager.getInstance().remove(productId + "");
        view.onItemRemoved(pos);
        view.showTotal(-1);
        view.showCount(CartManager.getInstance().getCartCount());
    }

    /**
     * Saves the checked products as the server cart's selection, the lines that checkout (cartType
     * 0) takes; the other lines stay in the cart unselected.
     */
    public void selectCartItems(String productIds) {
        subscribe(api.selectCartItems(productIds), new ApiSubscriber<>(new ActionCallback() {
            @Override
            public void onSuccess(Response response) {
                if (response.isSuccess()) {
                    // onCartChanged fires only after the server holds the new selection, so a
                    // checkout begun from it sees the saved lines.
                    view.onCartChanged();
                } else {
                    view.showToast(response.getErrReason());
                }
            }
        }));
    }

    /**
     * Pushes the guest cart to the member's cart after login, then lets the view go on with
     * productIds; the guest cart is cleared once the server has taken it.
     */
    public void syncLocalCart(final String productIds) {
        Map<String, Integer> cartMap = CartManager.getInstance().getCartMap();
        // With nothing to push, the view goes on at once and no request is made.
        if (cartMap.isEmpty()) {
            view.onLocalCartSynced(productIds);
            return;
        }
        List<LocalCartReq> list = new ArrayList<>();
        for (String key : cartMap.keySet()) {
            // Each entry becomes one LocalCartReq of product id and quantity text, for example key
            // "12" with 3 gives ("12", "3"); Gson sends the whole list as one JSON string.
            list.add(new LocalCartReq(key, "" + cartMap.get(key)));
        }
        view.showLoading("同步购物车...");
        subscribe(api.syncCart(new Gson().toJson(list)), new ApiSubscriber<>(new ActionCallback() {
            @Override
            public void onSuccess(Response response) {
                // Only result 1 clears the guest cart; on any other answer the cart is kept and
                // the view does not go on.
                if (response.getResult() == 1) {
                    CartManager.getInstance().clear();
                    view.onLocalCartSynced(productIds);
                } else {
                    view.showToast(response.getErrReason());
                }
            }
        }));
    }

    /**
     * Puts the rows of each brand together, in the order the brands first appear, and marks the
     * first row of each brand as its head.
     */
    public List<CartItem> groupByBrand(List<CartItem> list) {
        // A LinkedHashMap keeps brands in the order first seen; for example, rows of brand A, B, A
        // come out as A, A, B with first flags true, false, true.
        Map<Integer, List<CartItem>> brands = new LinkedHashMap<>();
        for (CartItem item : list) {
            List<CartItem> brandItems = brands.get(item.getBrand_id());
            if (brandItems == null) {
                brandItems = new ArrayList<>();
                brands.put(item.getBrand_id(), brandItems);
            }
            brandItems.add(item);
        }
        List<CartItem> grouped = new ArrayList<>();
        for (List<CartItem> brandItems : brands.values()) {
            for (int i = 0; i < brandItems.size(); i++) {
                // The head flag is set on the caller's own items, but the input list itself is not
                // reordered.
                brandItems.get(i).setFirst(i == 0);
                grouped.add(brandItems.get(i));
            }
        }
        return grouped;
    }

    public String joinProductIds(List<CartItem> items) {
        // Joins the ids with commas, for example items 5 and 8 give "5,8"; an empty list gives an
        // empty string.
        StringBuilder productIds = new StringBuilder();
        for (CartItem item : items) {
            if (productIds.length() > 0) {
                productIds.append(",");
            }
            productIds.append(item.getProduct_id());
        }
        return productIds.toString();
    }

    private void loadCartCount() {
        // Refreshes only the count; onFailure and onNoLogin do nothing here, so the last shown
        // count stays.
        subscribe(api.getCartCount(), new ApiSubscriber<>(new ResponseCallback<Object>(view, 2) {
            @Override
            public void onDataReceived(Object data) {
                try {
                    // data is Gson's generic map for the JSON object; its string form is parsed
                    // again to read count, and a parse error shows 0.
                    view.showCount(new JSONObject(data.toString()).getInt("count"));
                } catch (JSONException e) {
                    view.showCount(0);
                }
            }

            @Override
            public void onFailure(Response<Object> response) {
            }

            @Override
            public void onNoLogin() {
            }
        }));
    }

    /**
     * A change sent by the user: errors are shown, and an expired session drops the user (login
     * request code 2).
     */
    private abstract class ActionCallback extends ResultCallback<Response> {

        @Override
        public void onError(int code, String message) {
            view.showToast(message);
        }

        @Override
        public void onComplete() {
            // Closes the loading that updateCartNum, deleteCartItem and syncLocalCart open before
            // their requests.
            view.hideLoading();
        }

        @Override
        public void onNoLogin() {
            view.showToast("未登录或登录已过期");
            view.onLoginRequired(2);
        }
    }
}
