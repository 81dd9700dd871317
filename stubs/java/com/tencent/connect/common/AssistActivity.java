/*
 * Stand-in for the QQ Connect SDK's AssistActivity (com.tencent.connect.common), the screen through
 * which the SDK hands a share to QQ and brings QQ's answer back as its result. There is no QQ app
 * here: it answers at once with the response that it was handed (RESULT_OK), else cancelled.
 */
package com.tencent.connect.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AssistActivity extends Activity {

    public static final String RESPONSE = "key_response";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String response = getIntent().getStringExtra(RESPONSE);
        if (response == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(RESPONSE, response));
        }
        finish();
    }
}
