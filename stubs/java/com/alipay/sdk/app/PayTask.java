/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves: only the
 * members this app calls. No payment service is reached: pay answers as the SDK does when the user
 * cancels (resultStatus 6001), unless a test has set the next answer with setNextResultStatus
 * ("9000" paid, "8000" being processed, any other code a failure). A payment answered as paid is
 * reported to the shop at the order's notify_url, as Alipay's service does.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

    private static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /**
     * Answers at once in the SDK's format, "resultStatus={..};memo={..};result={..}". The status a
     * test has set is used once.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextResultStatus;
            nextResultStatus = null;
        }
        if (status == null) {
            return "resultStatus={6001};memo={用户中途取消};result={}";
        }
        if ("9000".equals(status)) {
            Matcher notifyUrl = Pattern.compile("notify_url=\"([^\"]*)\"").matcher(orderInfo);
            try {
                if (notifyUrl.find()) {
                    ((HttpURLConnection) new URL(notifyUrl.group(1)).openConnection()).getResponseCode();
                }
            } catch (IOException e) {
                // the shop is not told; it answers the order as unpaid
            }
        }
        return "resultStatus={" + status + "};memo={};result={}";
    }

    /**
     * For tests only: the status that the next pay answers with.
     */
    public static void setNextResultStatus(String resultStatus) {
        synchronized (PayTask.class) {
            nextResultStatus = resultStatus;
        }
    }
}
