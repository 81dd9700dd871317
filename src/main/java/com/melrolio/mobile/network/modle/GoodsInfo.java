/*
 * Holds two integer flags, enable_store and goods_off. Both stay zero until set, and no method
 * here interprets their values.
 */
package com.melrolio.mobile.network.modle;

public class GoodsInfo {

    private int enable_store;
    private int goods_off;

    public int getEnable_store() {
        return enable_store;
    }

    public int getGoods_off() {
        return goods_off;
    }

    public void setEnable_store(int enable_store) {
        this.enable_store = enable_store;
    }

    public void setGoods_off(int goods_off) {
        this.goods_off = goods_off;
    }


}
