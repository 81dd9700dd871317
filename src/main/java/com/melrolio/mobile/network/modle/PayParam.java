/*
 * Holds a payparam string alongside an orderSn string. Both are stored and returned as given and
 * stay null until set.
 */
package com.melrolio.mobile.network.modle;

public class PayParam {
    private String payparam;
    private String orderSn;

    public String getOrderSn() {
        return orderSn;
    }

    public String getPayparam() {
        return payparam;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public void setPayparam(String payparam) {
        this.payparam = payparam;
    }
}
