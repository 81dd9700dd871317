/*
 * Groups one SubOrder with a list of OrderItem and a list of ExpressInfo. Each accessor stores or
 * returns the given reference as is, and lists that were never set stay null.
 */
package com.melrolio.mobile.network.modle;

import com.melrolio.mobile.model.ExpressInfo;
import com.melrolio.mobile.model.OrderItem;
import com.melrolio.mobile.model.SubOrder;

import java.util.List;

public class LogisticsInfoModel {

    private List<OrderItem> orderItemList;
    private List<ExpressInfo> expressInfoList;
    private SubOrder suborder;

    public List<ExpressInfo> getExpressInfoList() {
        return expressInfoList;
    }



    public List<OrderItem> getOrderItemList() {
        return orderItemList;
    }

    public SubOrder getSuborder() {
        return suborder;
    }

    public void setExpressInfoList(List<ExpressInfo> expressInfoList) {
        this.expressInfoList = expressInfoList;
    }



    public void setOrderItemList(List<OrderItem> orderItemList) {
        this.orderItemList = orderItemList;
    }

    public void setSuborder(SubOrder suborder) {
        this.suborder = suborder;
    }
}
