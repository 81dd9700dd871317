/*
 * Wraps the shipping list that getPaymentShipping answers; the field stays null if the JSON lacks
 * that key.
 */
package com.melrolio.mobile.network.modle;

import com.melrolio.mobile.model.Shipping;

import java.util.List;

/**
 * Delivery methods offered at checkout.
 */
public class PaymentShippingResp {

    private List<Shipping> shipping;

    public List<Shipping> getShipping() {
        return shipping;
    }
}
