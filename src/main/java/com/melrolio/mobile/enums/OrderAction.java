/*
 * Defines the order action buttons. Each pairs a display label with a background drawable and a
 * text color resource. applyToView copies all three onto a TextView and stores the constant itself
 * as the view's tag, so the action can be read back from the view later.
 */
package com.melrolio.mobile.enums;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import cn.pelravex.shop.R;

public enum OrderAction {
    去支付("去支付", R.drawable.shape_round_btn_bg_red, R.color.order_tabSelected_tx), 取消订单("取消订单", R.drawable.shape_round_btn_bg_black, R.color.black),
    查看物流("查看物流", R.drawable.shape_round_btn_bg_black, R.color.black), 确认收货("确认收货", R.drawable.shape_round_btn_bg_red, R.color.order_tabSelected_tx),
    /**
     * Both constants show the same label and styling, so only the tag set in applyToView tells
     * them apart.
     */
    未评价("评价晒图", R.drawable.shape_round_btn_bg_black, R.color.black), 已经评价("评价晒图", R.drawable.shape_round_btn_bg_black, R.color.black),
    评价("评价", R.drawable.shape_round_btn_bg_red, R.color.order_tabSelected_tx), 查看评价("查看评价", R.drawable.shape_round_btn_bg_black, R.color.black), 删除订单("删除订单", R.drawable.shape_round_btn_bg_black, R.color.black), 退货("申请退换", R.drawable.shape_round_btn_bg_black, R.color.black);

    String label;
    int backgroundRes, textColorRes;

    OrderAction(String label, int backgroundRes, int textColorRes) {
        this.label = label;
        this.backgroundRes = backgroundRes;
        this.textColorRes = textColorRes;
    }

    public int getTextColorRes() {
        return textColorRes;
    }

    public void applyToView(TextView view, Context ctx) {
        view.setBackgroundResource(getBackgroundRes());
        // The color resource id is resolved through the context first, because setTextColor
        // expects a color value, not an id.
        view.setTextColor(ContextCompat.getColor(ctx, getTextColorRes()));
        view.setText(getLabel());
        view.setTag(this);
    }

    public String getLabel() {
        return label;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }
}
