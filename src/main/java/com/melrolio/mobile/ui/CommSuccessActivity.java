package com.melrolio.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.pelravex.shop.R;

import com.melrolio.mobile.base.BaseActivity;

/**
 * Done screen shown after a receipt is confirmed or a review is submitted. Only the way back is
 * offered.
 */
public class CommSuccessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * After a receipt confirmation.
     *
     * @param sos 子订单号
     * @param os  订单号
     */
    public static void start(Activity activity, String sos, String os) {
        // This start method puts no goodsId, so onCreate shows the receipt text.
        Intent intent = new Intent(activity, CommSuccessActivity.class);
        intent.putExtra("sos", sos);
        intent.putExtra("os", os);
        activity.startActivity(intent);
    }

    /**
     * After a review is submitted.
     */
    public static void start(Activity activity, String itemId, String orderId, String goodsId) {
        // goodsId is put even when it is null, and a key put with null still counts for hasExtra.
        Intent intent = new Intent(activity, CommSuccessActivity.class);
        intent.putExtra("itemId", itemId);
        intent.putExtra("orderId", orderId);
        intent.putExtra("goodsId", goodsId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_success);
        // Only the presence of goodsId picks the text. sos, os, itemId and orderId are not read
        // here.
        boolean commented = getIntent().hasExtra("goodsId");
        ((TextView) findViewById(R.id.title_text)).setText(commented ? "评价成功" : "确认收货");
        ((TextView) findViewById(R.id.success_txt)).setText(commented ? "评价成功，感谢您的评价！" : "确认收货成功！");
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.finish_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back and finish buttons both just close the screen.
        finish();
    }
}
