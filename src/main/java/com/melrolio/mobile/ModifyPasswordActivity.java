package com.melrolio.mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.pelravex.shop.R;

import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.utils.StringUtils;

/**
 * 修改密码。The shop's API has no call that changes the password yet, so the form is checked and
 * not sent.
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        oldPasswordEdit = (EditText) findViewById(R.id.old_password_edt);
        newPasswordEdit = (EditText) findViewById(R.id.new_password_edt);
        confirmPasswordEdit = (EditText) findViewById(R.id.confirm_password_edt);
        findViewById(R.id.modify_password_back).setOnClickListener(this);
        findViewById(R.id.modify_password_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.modify_password_back:
                finish();
                break;
            case R.id.modify_password_btn:
                String oldPassword = oldPasswordEdit.getText().toString();
                String newPassword = newPasswordEdit.getText().toString();
                if (StringUtils.isEmpty(oldPassword)) {
                    showToast("请输入原密码");
                } else if (StringUtils.isEmpty(newPassword)) {
                    showToast("请输入新密码");
                } else if (!newPassword.equals(confirmPasswordEdit.getText().toString())) {
                    showToast("两次输入的新密码不一致");
                } else {
                    showToast("暂不支持修改密码");
                }
                break;
        }
    }
}
