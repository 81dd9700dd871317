/*
 * Holds one payment method read from server JSON; toPayment turns an org.json object back into
 * text so Gson can fill the private fields by matching key names.
 */
package com.melrolio.mobile.model;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A payment method. type is the plugin id, e.g. "alipayMobilePlugin".
 */
public class Payment implements Serializable {

    private int id;
    private String name;
    private String type;

    public static Payment toPayment(JSONObject json) {
        return new Gson().fromJson(json.toString(), Payment.class);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
