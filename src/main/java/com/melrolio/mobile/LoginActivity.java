/*
 * Signs the user in by account and password through LoginPresenter, or through WeChat or QQ using
 * their login helpers. showLoginSuccess receives the signed-in user with a type code, saves the
 * user to UserPrefs, copies the same fields into the shared UserInfo from BaseActivity and
 * finishes with RESULT_OK. The QQ helper needs this activity's results forwarded to it, and both
 * helpers are released on destroy.
 */
package com.melrolio.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import cn.pelravex.shop.R;
import cn.pelravex.shop.wxapi.WXEntryActivity;

import com.melrolio.mobile.auth.QqLogin;
import com.melrolio.mobile.auth.WeChatLogin;
import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.base.ui.BaseMvpActivity;
import com.melrolio.mobile.model.UserInfo;
import com.melrolio.mobile.network.modle.LoginUser;
import com.melrolio.mobile.presenter.LoginPresenter;
import com.melrolio.mobile.utils.EncryptUtils;
import com.melrolio.mobile.utils.UserPrefs;
import com.tencent.tauth.Tencent;

/**
 * 登录：账号密码、微信、QQ。登录成功后保存用户，以 RESULT_OK 结束。
 */
public class LoginActivity extends BaseMvpActivity<LoginPresenter> implements LoginPresenter.LoginView, View.OnClickListener {

    private EditText accountEdit;
    private EditText passwordEdit;
    /**
     * Created in onCreate and kept for the screen's lifetime, because the WeChat and QQ answers
     * arrive later, after the other app returns.
     */
    private WeChatLogin weChatLogin;
    private QqLogin qqLogin;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

    /**
     * Started from the fragment, so the fragment's onActivityResult gets the result.
     */
    public static void startForResultFromFragment(Fragment fragment, Activity activity, int requestCode) {
        fragment.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        accountEdit = (EditText) findViewById(R.id.login_account_edt);
        passwordEdit = (EditText) findViewById(R.id.login_password_edt);
        findViewById(R.id.login_back).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.login_wechat_btn).setOnClickListener(this);
        findViewById(R.id.login_qq_btn).setOnClickListener(this);
        weChatLogin = new WeChatLogin(this);
        qqLogin = new QqLogin(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_back:
                finish();
                break;
            case R.id.login_btn:
                // The account is trimmed, but the password is sent exactly as typed, spaces
                // included.
                presenter.login(accountEdit.getText().toString().trim(), passwordEdit.getText().toString());
                break;
            case R.id.login_wechat_btn:
                weChatLogin.authorize();
                break;
            case R.id.login_qq_btn:
                qqLogin.authorize();
                break;
        }
    }

    /**
     * @param logType the login type: 1 password, 2 QQ, 3 WeChat
     */
    @Override
    public void showLoginSuccess(LoginUser loginUser, int logType) {
        // A null user counts as a failure: a toast shows and the screen stays open.
        if (loginUser == null) {
            showToast("获取用户信息失败");
            return;
        }
        loginUser.setLogType(logType);
        // Only a password sign-in stores the typed account and password; for QQ and WeChat they
        // stay as loginUser already holds them.
        if (logType == 1) {
            loginUser.setAccountName(accountEdit.getText().toString().trim());
            loginUser.setPassWord(passwordEdit.getText().toString());
        }
        UserPrefs.saveUser(this, loginUser);

        // The same fields that UserPrefs keeps, as loadUser gives them back.
        UserInfo userInfo = BaseActivity.getUserInfo();
        userInfo.setLogType(logType);
        userInfo.setAccountName(loginUser.getAccountName());
        // The in-memory copy holds the password after it passes through EncryptUtils.encrypt, not
        // as typed.
        userInfo.setPassWord(EncryptUtils.encrypt(loginUser.getPassWord()));
        userInfo.setNickname(loginUser.getUsername());
        userInfo.setLvname(loginUser.getLevel());
        userInfo.setFace(loginUser.getFace());
        userInfo.setUnionid(loginUser.getUnionid());

        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The QQ SDK answers through this activity's result.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqLogin);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Both helpers are released first. The WeChat hook is then cleared only if it still holds
        // this screen's helper, so a helper set by a newer login screen is left in place.
        weChatLogin.release();
        qqLogin.release();
        if (WXEntryActivity.weChatLogin == weChatLogin) {
            WXEntryActivity.weChatLogin = null;
        }
        super.onDestroy();
    }
}
