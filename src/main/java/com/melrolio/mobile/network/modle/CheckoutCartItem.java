package com.melrolio.mobile.network.modle;

import com.melrolio.mobile.model.CartItem;

import java.util.List;

/**
 * The cart lines being checked out; the JSON key is goodslist.
 */
public class CheckoutCartItem extends GoodsListCart {

    /**
     * Only renames getGoodslist. Both return the same list.
     */
    public List<CartItem> getGoodsList() {
        return getGoodslist();
    }
}
