/*
 * Collects one order's detail data: the Order, its SubOrder list, string-keyed lists of OrderItem
 * under packages, a Receipt, a long now value and a bonus type name.
 */
package com.melrolio.mobile.network.modle;

import com.melrolio.mobile.model.Order;
import com.melrolio.mobile.model.OrderItem;
import com.melrolio.mobile.model.Receipt;
import com.melrolio.mobile.model.SubOrder;

import java.util.List;
import java.util.Map;

public class OrderDetails {
    private Order order;
    private List<SubOrder> subOrderList;
    /**
     * Each string key maps to a list of OrderItem. Keys and ordering follow whatever Map the
     * setter receives, since the reference is stored as given.
     */
    private Map<String, List<OrderItem>> packages;

    private Receipt receipt;
    /**
     * A plain long with no unit conversion applied here. It stays 0 until setNow runs.
     */
    private long now;
    private String bonus_type_name;

    public String getBonus_type_name() {
        return bonus_type_name;
    }

    public long getNow() {
        return now;
    }

    public Order getOrder() {
        return order;
    }

    public Map<String, List<OrderItem>> getPackages() {
        return packages;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    public List<SubOrder> getSubOrderList() {
        return subOrderList;
    }

    public void setBonus_type_name(String bonus_type_name) {
        this.bonus_type_name = bonus_type_name;
    }

    public void setNow(long now) {
        this.now = now;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setPackages(Map<String, List<OrderItem>> packages) {
        this.packages = packages;
    }

    public void setSubOrderList(List<SubOrder> subOrderList) {
        this.subOrderList = subOrderList;
    }
}
