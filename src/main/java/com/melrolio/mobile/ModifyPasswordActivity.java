/*
 * Checks the old and new passwords locally and asks AccountPresenter to change them; the presenter
 * answers through AccountView, and only onLogout acts here. On that answer the user is cleared
 * from memory and from UserPrefs, and the screen returns RESULT_OK.
 */
package com.melrolio.mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.pelravex.shop.R;

import com.melrolio.mobile.base.ui.BaseMvpActivity;
import com.melrolio.mobile.presenter.AccountPresenter;
import com.melrolio.mobile.utils.StringUtils;
import com.melrolio.mobile.utils.UserPrefs;

/**
 * 修改密码。The server ends the session on a change, so the user is signed out here and the screen
 * answers RESULT_OK: the personal tab then asks for sign-in with the new password.
 */
public class ModifyPasswordActivity extends BaseMvpActivity<AccountPresenter> implements View.OnClickListener, AccountPresenter.AccountView {

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;

    @Override
    protected AccountPresenter createPresenter() {
        return new AccountPresenter(this);
    }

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
                // Passwords are read untrimmed, unlike the account on the login screen.
                String oldPassword = oldPasswordEdit.getText().toString();
                String newPassword = newPasswordEdit.getText().toString();
                if (StringUtils.isEmpty(oldPassword)) {
                    showToast("请输入原密码");
                } else if (StringUtils.isEmpty(newPassword)) {
                    showToast("请输入新密码");
                } else if (!newPassword.equals(confirmPasswordEdit.getText().toString())) {
                    showToast("两次输入的新密码不一致");
                } else {
                    presenter.modifyPassword(oldPassword, newPassword);
                }
                break;
        }
    }

    @Override
    public void onLogout() {
        showToast("密码修改成功，请重新登录");
        // Both the in-memory user and the saved one are cleared, so neither this session nor a
        // restart keeps the old sign-in.
        clearUserInfo();
        UserPrefs.clearUser(this);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The remaining AccountView callbacks play no part in a password change and do nothing here.
     */
    @Override
    public void onLoginRequired(int code) {
    }

    @Override
    public void onPhoneBound(String phone) {
    }

    @Override
    public void onSexSaved(boolean saved) {
    }

    @Override
    public void onBirthdaySaved() {
    }
}
