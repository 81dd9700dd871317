/*
 * Maps numeric return-order codes to display labels; COMPLETE and FAIL share the label 已完成.
 */
package com.melrolio.mobile.enums;

public enum ReturnOrderStatus {
    NO_CHECK(0, "待客服审核"), NO_SEND(1, "待寄回商品"), IN_SEND(3, "待客服收货"), IN_REFUND(4, "退款中"), COMPLETE(6, "已完成"), FAIL(7, "已完成"), CANCEL(9, "已取消");

    int code;
    String label;

    ReturnOrderStatus(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static ReturnOrderStatus fromCode(int code) {
        for (ReturnOrderStatus returnStatus : ReturnOrderStatus.values()) {
            if (returnStatus.code == code) {
                return returnStatus;
            }
        }
        // Any unmatched code, such as 2, 5 or 8, falls back to NO_CHECK.
        return ReturnOrderStatus.NO_CHECK;
    }

    public String getLabel() {
        return label;
    }
}
