/*
 * Maps order states to a query code, a tab label and a sort order. fromIndex turns a numeric
 * status into a constant. fromCode scans the constants in declaration order by code and falls back
 * to 全部.
 */
package com.melrolio.mobile.enums;

public enum OrderStatus {
    全部("", "全部", 0), 待付款("0", "待付款", 1), 待发货("2", "待发货", 2), 待收货("5", "待收货", 3), 已完成("7", "待评价", 4), 已取消("8", "已取消", 5), 待确认("1", "待确认", 7), 其他("7", "", 6);
    private int order;
    private String label;
    private String code;

    OrderStatus(String code, String label, int order) {
        this.code = code;
        this.label = label;
        this.order = order;
    }

    public static OrderStatus fromIndex(int index) {
        switch (index) {
            case 0:
                return 待付款;
            case 1:
                return 待确认;
            case 2:
                return 待发货;
            case 5:
                return 待收货;
            case 6:
            case 7:
                // Statuses 6 and 7 both map to 已完成, while 3, 4 and any other number fall through
                // to 其他.
                return 已完成;
            case 8:
                return 已取消;
            default:
                return 其他;
        }
    }

    public static OrderStatus fromCode(String code) {
        for (OrderStatus status : OrderStatus.values()) {
            // 已完成 and 其他 share code "7", so fromCode("7") always returns 已完成; a null or unknown
            // code returns 全部.
            if (status.code.equals(code)) {
                return status;
            }
        }
        return OrderStatus.全部;
    }

    public int getOrder() {
        return order;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getDisplayLabel() {
        switch (this) {
            // The tab label of 已完成 is 待评价, and this display text replaces it.
            case 已完成:
                return "已完成";
            default:
                return label;
        }
    }
}
