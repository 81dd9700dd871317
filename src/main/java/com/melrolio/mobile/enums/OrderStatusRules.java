/*
 * Classifies raw integer order states: 1 and 2 are not actionable while every other value is, and
 * a prior state of 2, 3 or 4 counts as refund-related.
 */
package com.melrolio.mobile.enums;

public final class OrderStatusRules {
    public static boolean isActionable(int orderStatus) {
        switch (orderStatus) {
            case 1:
            case 2:
                return false;
            default:
                return true;
        }
    }

    public static boolean isRefundRelated(int beforeStatus) {
        return beforeStatus == 2 || beforeStatus == 3 || beforeStatus == 4;
    }
}
