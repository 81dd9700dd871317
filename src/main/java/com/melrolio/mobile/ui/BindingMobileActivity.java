package com.melrolio.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.pelravex.shop.R;

import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.utils.EncryptUtils;
import com.melrolio.mobile.utils.StringUtils;

/**
 * 绑定手机号。The shop's API has no call that binds a mobile number yet (bindPhone saves the
 * nickname), so a valid number is checked and not sent.
 */
public class BindingMobileActivity extends BaseActivity implements View.OnClickListener {

    private EditText mobileEdit;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, BindingMobileActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_mobile);
        mobileEdit = (EditText) findViewById(R.id.binding_mobile_edt);
        findViewById(R.id.binding_back).setOnClickListener(this);
        findViewById(R.id.binding_submit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.binding_back:
                finish();
                break;
            case R.id.binding_submit_btn:
                String mobile = mobileEdit.getText().toString().trim();
                if (StringUtils.isEmpty(mobile)) {
                    showToast("请输入手机号码");
                } else if (!EncryptUtils.isMobileNumber(mobile)) {
                    showToast("请输入正确的手机号码！");
                } else {
                    showToast("暂不支持绑定手机号");
                }
                break;
        }
    }
}
