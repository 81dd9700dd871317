/*
 * Holds a delivery method's type id, name and price, read from JSON by field name;
 * PaymentShippingResp carries a list of these.
 */
package com.melrolio.mobile.model;

import java.io.Serializable;

/**
 * A delivery method and its charge.
 */
public class Shipping implements Serializable {

    private int type_id;
    private String name;
    private double price;

    public int getType_id() {
        return type_id;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }
}
