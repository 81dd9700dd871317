/*
 * Shows the outcome of a placed order: the order number, the amount paid and the payment method.
 * These come from the launching intent's "order" extra (a Parcelable) and its "payment" extra (a
 * Serializable). Both the completion button and the back key go to goToIndex, which finishes this
 * screen and starts MainActivity with the "toIndex" action.
 */
package com.melrolio.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pelravex.shop.R;

import com.melrolio.mobile.model.Order;
import com.melrolio.mobile.model.Payment;

/**
 * 订单成功
 */
public class OrderSuccessActivity extends Activity {

    private Button submitButton; // 返回首页按钮
    private TextView orderNoText; // 订单号
    private TextView payMoneyText; // 支付金额
    private TextView payWayText; // 支付方式

    /**
     * 返回首页
     */
    private void goToIndex() {
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("action", "toIndex");
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The default back handling already finishes the activity; goToIndex then also opens the
        // main screen.
        super.onBackPressed();
        goToIndex();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_success);

        // 取得活动页面传来的数据
        Order order = getIntent().getParcelableExtra("order");
        Payment payment = (Payment) getIntent().getSerializableExtra("payment");

        orderNoText = (TextView) findViewById(R.id.order_no_content);
        // Both extras must be present, because neither is checked for null before use.
        orderNoText.setText(order.getSn());
        payMoneyText = (TextView) findViewById(R.id.pay_money_content);
        // Formats to two decimals in the default locale, for example 12.5 becomes "12.50".
        payMoneyText.setText(String.format("%.2f", order.getOrder_amount()));
        payWayText = (TextView) findViewById(R.id.pay_way_content);
        payWayText.setText(payment.getName());

        submitButton = (Button) findViewById(R.id.submit_completed_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as the back key, so either way the user lands on the main screen's
                // index.
                goToIndex();
            }
        });
    }

}
