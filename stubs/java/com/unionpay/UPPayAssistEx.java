/*
 * Stand-in for the UnionPay payment control's SDK (com.unionpay), which no registry serves: only the
 * call that starts the control. No payment service is reached: the control (UPPayActivity) answers
 * the starting activity's onActivityResult with the extra "pay_result" "cancel", as when the user
 * backs out, unless a test has set the next answer with setNextPayResult ("success" or "fail").
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    static final int REQUEST_CODE = 10;

    private static String nextPayResult;

    /** Opens the control for the transaction number tn; spId, sysProvider and mode are not used here. */
    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        activity.startActivityForResult(new Intent(activity, UPPayActivity.class).putExtra("tn", tn), REQUEST_CODE);
        return 0;
    }

    /** For tests only: the pay_result that the control's next answer carries. */
    public static synchronized void setNextPayResult(String payResult) {
        nextPayResult = payResult;
    }

    static synchronized String takeNextPayResult() {
        String payResult = nextPayResult == null ? "cancel" : nextPayResult;
        nextPayResult = null;
        return payResult;
    }
}
