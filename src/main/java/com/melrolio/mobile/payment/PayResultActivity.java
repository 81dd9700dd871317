/*
 * Shows the outcome of a payment (success or failure text and colour, payment method and amount
 * paid) and reports the user's next step back to the activity that started it. start() packs
 * method, amount and outcome into the extras "pw", "pa" and "pr"; onCreate reads them through
 * loadExtras before filling the views. Every way out (order button, main button, title back,
 * system back) finishes with RESULT_OK and an int "result" extra whose value depends on the button
 * and on paySuccess.
 */
package com.melrolio.mobile.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cn.pelravex.shop.R;

import com.melrolio.mobile.utils.StringUtils;
import com.melrolio.mobile.utils.UiUtils;

public class PayResultActivity extends Activity implements View.OnClickListener {

    /**
     * Replaced in loadExtras; getStringExtra gives null when "pw" is missing, so the empty string
     * is only a default before that call.
     */
    private String payWay = "";

    private double payAmount;

    private boolean paySuccess = false;

    /**
     * Overwritten in loadExtras with the success or failure text chosen from paySuccess.
     */
    private String payResultText = "支付成功";

    /**
     * 返回值：int = 0，查看订单详情
     * 返回值：int = 1，继续逛逛
     * 返回值：int = 2，支付失败后返回
     * 返回值：int = 3，支付成功返回
     * 返回值：int = 4，支付失败后重新付款
     */
    @Override
    public void onClick(View v) {
        Intent data = new Intent();

        switch (v.getId()) {
            // Order details returns 0 whatever the payment outcome was.
            case R.id.pay_result_order:
                data.putExtra("result", 0);
                break;
            case R.id.pay_result_btn:
                // The same button means continue browsing (1) after success and pay again (4)
                // after failure, matching the label set in onCreate.
                data.putExtra("result", paySuccess ? 1 : 4);
                setResult(RESULT_OK, data);
                break;
            case R.id.title_back:
                // Title back gives the same codes as onBackPressed: 3 after success, 2 after
                // failure.
                data.putExtra("result", paySuccess ? 3 : 2);
                break;
            // Any other view still finishes with an intent that has no "result" extra, so the
            // caller sees its own default value.
            default:
                break;
        }
        setResult(RESULT_OK, data); // 返回数据到父Activity中
        finish();

    }

    /**
     * 获取传输数据
     */
    private void loadExtras() {
        Intent intent = getIntent();
        // These keys must match the ones written in start(); a missing "pr" counts as failure and
        // a missing "pa" as 0.0.
        payWay = intent.getStringExtra("pw");
        payAmount = intent.getDoubleExtra("pa", 0.0);
        paySuccess = intent.getBooleanExtra("pr", false);
        payResultText = paySuccess ? "支付成功" : "支付失败";
    }

    /**
     * requestCode comes back unchanged to the caller's onActivityResult together with the "result"
     * extra, so the caller uses it to tell this screen's answer apart.
     */
    public static void start(Activity activity, String payWay,double payAmount, boolean paySuccess, int requestCode) {
        Intent intent = new Intent(activity, PayResultActivity.class);
        intent.putExtra("pw", payWay);
        intent.putExtra("pa", payAmount);
        intent.putExtra("pr", paySuccess);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 返回值：int = 2，支付失败后返回
     * 返回值：int = 3，支付成功返回
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("result", paySuccess ? 3 : 2);
        setResult(RESULT_OK, data); // 返回数据到父Activity中
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);

        TextView payResultContext = (TextView) findViewById(R.id.pay_result_context);
        // Must run before the views below read paySuccess, payWay and payAmount, or they would
        // show the field defaults.
        loadExtras();
        payResultContext.setText(payResultText);
        payResultContext.setTextColor(ContextCompat.getColor(this, paySuccess ? R.color.pay_result1 : R.color.pay_result2));

        View payFailTxt = findViewById(R.id.pay_fail_txt);
        // The failure hint shows only when the payment failed.
        payFailTxt.setVisibility(paySuccess ? View.GONE : View.VISIBLE);

        View payResultOrder = findViewById(R.id.pay_result_order);
        payResultOrder.setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(this);

        TextView payResultBtn = (TextView) findViewById(R.id.pay_result_btn);
        payResultBtn.setOnClickListener(this);

        payResultBtn.setText(paySuccess ? "继续逛逛" : "重新付款");

        //支付方式
        TextView payWayTxt = (TextView) findViewById(R.id.pay_way_txt);
        TextView payAmountTxt = (TextView) findViewById(R.id.pay_amount_txt);
        payWayTxt.setText(UiUtils.buildTwoColorText("支付方式：", "#666666", payWay, "#222222"));
        // The amount is formatted through StringUtils.formatMoney and coloured separately from its
        // label.
        payAmountTxt.setText(UiUtils.buildTwoColorText("实付：", "#666666", StringUtils.formatMoney(this, payAmount), "#222222"));
    }
}
