package com.melrolio.mobile.model;

import com.melrolio.mobile.network.modle.GoodsListCart;

/**
 * A goods entry of a list or of the favourites, with the list's display fields added to the flat
 * goods record.
 */
public class Goods extends GoodsListCart.GoodslistBean {

    private String thumbnail;
    private String goods_type;
    private int buy_count;

    public String getThumbnail() {
        return thumbnail;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public int getBuy_count() {
        return buy_count;
    }
}
