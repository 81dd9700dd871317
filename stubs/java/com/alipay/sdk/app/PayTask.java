/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves: only the
 * members this app calls. No payment service is reached: pay answers as the SDK does when the user
 * cancels (resultStatus 6001), unless a test has set the next answer with setNextResultStatus
 * ("9000" paid, "8000" being processed, any other code a failure).
 */
package com.alipay.sdk.app;

import android.app.Activity;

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
