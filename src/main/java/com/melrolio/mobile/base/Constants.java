package com.melrolio.mobile.base;

/**
 * App-wide values.
 */
public class Constants {

    /**
     * The shop's own host.
     */
    public static final String DEFAULT_BASE_URL = "https://m.shop.example";

    /**
     * Reasons a buyer can give when cancelling an order; the server may receive the text or its
     * index.
     */
    public static final String[] CANCEL_REASONS = {"我不想买了", "信息填写错误，重新下单", "卖家缺货", "付款遇到问题", "其他原因"};

    /**
     * The shop server's base URL, without a trailing slash: the system property "shop.base.url"
     * when it is set (runs and tests point it at the replacement server), else the shop's host.
     */
    public static String getBaseUrl() {
        // Read on every call, so a property set later applies to URLs built after it. A value
        // ending in "/" would give "//" in SimpleWebViewActivity's URLs.
        return System.getProperty("shop.base.url", DEFAULT_BASE_URL);
    }
}
