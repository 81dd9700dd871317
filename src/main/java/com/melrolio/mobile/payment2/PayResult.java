/*
 * Pulls the resultStatus value out of a payment result string; null or empty input, or no part
 * that matches, leaves it null.
 */
package com.melrolio.mobile.payment2;

import android.text.TextUtils;

/**
 * Reads the string that PayTask.pay returns, "resultStatus={9000};memo={...};result={...}".
 */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        String prefix = "resultStatus={";
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith(prefix) && resultParam.endsWith("}")) {
                // For "resultStatus={9000};memo={}" the first part gives "9000"; if several parts
                // match, the last one wins.
                resultStatus = resultParam.substring(prefix.length(), resultParam.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
