package com.melrolio.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.pelravex.shop.R;

import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.base.ui.BaseMvpActivity;
import com.melrolio.mobile.presenter.AccountPresenter;
import com.melrolio.mobile.utils.EncryptUtils;
import com.melrolio.mobile.utils.StringUtils;

/**
 * 绑定手机号。A valid number is bound on the server (AccountPresenter.bindMobile: the presenter's
 * saveNickname saves the nickname); then the signed-in user holds it and the screen answers RESULT_OK.
 */
public class BindingMobileActivity extends BaseMvpActivity<AccountPresenter> implements View.OnClickListener, AccountPresenter.AccountView {

    private EditText mobileEdit;

    /**
     * The caller gets RESULT_OK only after the number is bound. Backing out leaves the default
     * RESULT_CANCELED.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, BindingMobileActivity.class), requestCode);
    }

    @Override
    protected AccountPresenter createPresenter() {
        return new AccountPresenter(this);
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
                // Spaces are trimmed before both checks and before the number is sent.
                String mobile = mobileEdit.getText().toString().trim();
                if (StringUtils.isEmpty(mobile)) {
                    showToast("请输入手机号码");
                } else if (!EncryptUtils.isMobileNumber(mobile)) {
                    showToast("请输入正确的手机号码！");
                } else {
                    presenter.bindMobile(mobile);
                }
                break;
        }
    }

    @Override
    public void onPhoneBound(String phone) {
        // Stores the number on the user that BaseActivity.getUserInfo returns.
        BaseActivity.getUserInfo().setMobile(phone);
        showToast("绑定成功");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onLoginRequired(int code) {
        // The stored user is cleared, but this screen stays open.
        clearUserInfo();
        showToast("登陆过期或者未登录");
    }

    /**
     * These are required by AccountView and this screen does nothing on them.
     */
    @Override
    public void onLogout() {
    }

    @Override
    public void onSexSaved(boolean saved) {
    }

    @Override
    public void onBirthdaySaved() {
    }
}
