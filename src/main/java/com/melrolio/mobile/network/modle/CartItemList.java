/*
 * Carries a list of CartItem objects alongside an integer count. The getters and setters store and
 * return the references directly, with no checks or copies.
 */
package com.melrolio.mobile.network.modle;

import com.melrolio.mobile.model.CartItem;

import java.util.List;

public class CartItemList {
    private List<CartItem> goodslist;
    private int count;

    public int getCount() {
        return count;
    }

    public List<CartItem> getGoodslist() {
        return goodslist;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGoodslist(List<CartItem> goodslist) {
        this.goodslist = goodslist;
    }
}
