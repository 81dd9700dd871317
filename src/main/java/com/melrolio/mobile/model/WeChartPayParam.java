package com.melrolio.mobile.model;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat pay request parameters as sent by the server.
 */
public class WeChartPayParam {

    /**
     * Gson maps these fields by name. Renaming one, except packageX which carries its own key,
     * leaves it unfilled.
     */
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * "package" is a Java keyword, so the JSON key is mapped by name.
     */
    @SerializedName("package")
    private String packageX;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
