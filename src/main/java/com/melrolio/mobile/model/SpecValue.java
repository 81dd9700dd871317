package com.melrolio.mobile.model;

/**
 * One value of a spec group, e.g. a colour or a size.
 */
public class SpecValue {

    /**
     * The same ids as in Product.getSpecsvIds. Matching them is how a set of chosen values finds
     * its SKU.
     */
    private int spec_value_id;
    private String spec_value;

    public int getSpec_value_id() {
        return spec_value_id;
    }

    public String getSpec_value() {
        return spec_value;
    }
}
