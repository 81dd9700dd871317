package com.melrolio.mobile.network.modle;

import java.util.List;

/**
 * Lines of text that explain the delivery charge.
 */
public class ExpressChargeInfo {

    /**
     * Null when the reply omits the key.
     */
    private List<String> expressChargeInfo;

    public List<String> getExpressChargeInfo() {
        return expressChargeInfo;
    }
}
