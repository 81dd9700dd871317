/*
 * Holds one refund log entry of a return as plain fields, with getters and setters and no logic of
 * its own.
 */
package com.melrolio.mobile.model;

/**
 * 退货退款日志
 */
public class SellbackRefundLog {
    private int id;
    private String returnsn;
    private String operator;
    private String logdetail;
    /**
     * Stored as a long, unlike the int logtime of SaleBackLog, so values from the two classes
     * don't pass between their setters without a cast.
     */
    private long logtime;

    public int getId() {
        return id;
    }

    public String getLogdetail() {
        return logdetail;
    }

    public long getLogtime() {
        return logtime;
    }

    public String getOperator() {
        return operator;
    }

    public String getReturnsn() {
        return returnsn;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLogdetail(String logdetail) {
        this.logdetail = logdetail;
    }

    public void setLogtime(long logtime) {
        this.logtime = logtime;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setReturnsn(String returnsn) {
        this.returnsn = returnsn;
    }
}
