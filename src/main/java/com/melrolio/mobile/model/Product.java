package com.melrolio.mobile.model;

import java.util.Set;

/**
 * One SKU of a goods: a combination of spec values with its own price and stock.
 */
public class Product {

    private int product_id;
    private double price;
    private int store;
    private int enable_store;
    /**
     * The spec_value_id of every spec value this SKU is made of.
     */
    private Set<Integer> specsvIds;

    public int getProduct_id() {
        return product_id;
    }

    public double getPrice() {
        return price;
    }

    public int getStore() {
        return store;
    }

    public int getEnable_store() {
        return enable_store;
    }

    /**
     * May be null. The held set itself is returned, so changes made through it change this SKU.
     */
    public Set<Integer> getSpecsvIds() {
        return specsvIds;
    }
}
