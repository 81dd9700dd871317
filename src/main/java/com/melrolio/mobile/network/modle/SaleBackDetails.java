/*
 * Pairs a single ExchangeItem, stored under the name sellBackList, with a list of OrderItem. The
 * accessors store and return the references as given.
 */
package com.melrolio.mobile.network.modle;

import com.melrolio.mobile.model.OrderItem;
import com.melrolio.mobile.model.viewModel.ExchangeItem;

import java.util.List;

public class SaleBackDetails {
    private ExchangeItem sellBackList;
    private List<OrderItem> goodsList;

    public List<OrderItem> getGoodsList() {
        return goodsList;
    }

    public ExchangeItem getSellBackList() {
        return sellBackList;
    }

    public void setGoodsList(List<OrderItem> goodsList) {
        this.goodsList = goodsList;
    }

    public void setSellBackList(ExchangeItem sellBackList) {
        this.sellBackList = sellBackList;
    }

}
