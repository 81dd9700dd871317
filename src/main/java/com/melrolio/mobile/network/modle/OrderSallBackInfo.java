/*
 * Holds a string sn and an integer total, which stay null and 0 until their setters run.
 */
package com.melrolio.mobile.network.modle;

public class OrderSallBackInfo {

    private String sn;
    private int total;

    public String getSn() {
        return sn;
    }

    public int getTotal() {
        return total;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
