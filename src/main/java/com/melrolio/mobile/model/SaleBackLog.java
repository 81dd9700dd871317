/*
 * Holds one log entry of a return request as plain fields filled through setters and read back
 * through getters, with isShowExpress deriving a display flag from the stored flag string.
 */
package com.melrolio.mobile.model;

/**
 * 退货申请日志
 */
public class SaleBackLog {
    private int id;
    private int recid;
    private String operator;
    private String logdetail;
    private int logtime;
    private String logi_flag;
    private boolean isShowShpping = false;

    private String getLogi_flag() {
        return logi_flag;
    }

    public int getId() {
        return id;
    }

    public String getLogdetail() {
        return logdetail;
    }

    public int getLogtime() {
        return logtime;
    }

    public String getOperator() {
        return operator;
    }

    public int getRecid() {
        return recid;
    }

    /**
     * True only when logi_flag equals the string "1" exactly; a null flag, "0" or any other text
     * gives false, and calling equals on the literal keeps a null flag from throwing.
     */
    public boolean isShowExpress() {
        return "1".equals(this.logi_flag);
    }

    public void setId(int id) {
        this.id = id;
    }


    public void setLogdetail(String logdetail) {
        this.logdetail = logdetail;

    }

    public void setLogi_flag(String logi_flag) {
        this.logi_flag = logi_flag;
    }

    public void setLogtime(int logtime) {
        this.logtime = logtime;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setRecid(int recid) {
        this.recid = recid;
    }
}
