package com.melrolio.mobile.model;

/**
 * One tracking entry of a shipment.
 */
public class ExpressInfo {

    private String context;
    private String format_time;

    public String getContext() {
        return context;
    }

    public String getFormat_time() {
        return format_time;
    }
}
