/*
 * Stand-in for the UnionPay payment control's screen (see UPPayAssistEx). It answers at once with
 * the pay_result set for it, "cancel" by default. A transaction answered as paid is first reported
 * to the shop, as UnionPay's service does: at the notice address under the shop's server setting
 * (shop.base.url), naming the transaction number.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UPPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String payResult = UPPayAssistEx.takeNextPayResult();
        final String shop = System.getProperty("shop.base.url");
        if (!"success".equals(payResult) || shop == null) {
            answer(payResult);
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    String tn = URLEncoder.encode(getIntent().getStringExtra("tn"), "UTF-8");
                    ((HttpURLConnection) new URL(shop + "/api/mobile/payment!notify.do?tn=" + tn).openConnection()).getResponseCode();
                } catch (IOException e) {
                    // the shop is not told; it answers the order as unpaid
                }
                runOnUiThread(() -> answer(payResult));
            }
        }.start();
    }

    private void answer(String payResult) {
        setResult(RESULT_OK, new Intent().putExtra("pay_result", payResult));
        finish();
    }
}
