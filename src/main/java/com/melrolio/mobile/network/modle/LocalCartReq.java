/*
 * Pairs a product id with a quantity. Both are kept as strings exactly as passed to the
 * constructor or setters, with no parsing or range check.
 */
package com.melrolio.mobile.network.modle;

public class LocalCartReq {
    private String productId;
    private String num;

    public LocalCartReq(String productId, String num) {
        this.productId = productId;
        this.num = num;
    }

    public String getNum() {
        return num;
    }

    public String getProductId() {
        return productId;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

}
