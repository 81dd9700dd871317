/*
 * Drives QQ sign-in for the login screen. authorize shows a waiting dialog and asks the Tencent
 * SDK to authorize, with this object as the listener. The SDK then calls onComplete, onCancel or
 * onError. When ret is 0, the returned openid and token are stored on the Tencent instance and
 * posted to the server's QQ login call on an IO thread, and the answer is handled on the main
 * thread. release cancels a pending server request and clears the activity and dialog references.
 */
package com.melrolio.mobile.auth;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.melrolio.mobile.LoginActivity;
import com.melrolio.mobile.base.rx.ApiSubscriber;
import com.melrolio.mobile.base.rx.ResultCallback;
import com.melrolio.mobile.network.ApiService;
import com.melrolio.mobile.network.RetrofitClient;
import com.melrolio.mobile.network.modle.LoginUser;
import com.melrolio.mobile.network.modle.Response;
import com.melrolio.mobile.utils.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QqLogin implements IUiListener {

    /**
     * Shows the toasts and receives the logged-in user; release sets it to null.
     */
    private LoginActivity loginActivity;
    /**
     * Set by authorize; every callback checks it for null because release clears it.
     */
    private ProgressDialog progressDialog;
    private Tencent tencent;
    /**
     * Handle of the server login request, kept so release can cancel it.
     */
    private Subscription subscription;

    public QqLogin(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
        // The Tencent instance is bound to the activity and keeps the openid and token that
        // onComplete sets on it.
        this.tencent = Tencent.createInstance("YOUR_QQ_APP_ID", loginActivity);
    }

    /**
     * 启动qq授权
     */
    public void authorize() {
        // The dialog stays up until a cancel, an error, a failed answer or the end of the server
        // login.
        progressDialog = ProgressDialog.show(loginActivity, null, "等待QQ授权");
        // Requests the listed scopes; the SDK answers through this object's IUiListener methods.
        tencent.login(loginActivity, "get_user_info,sharetoQQ,sharetoQzone", this);
    }

    public void release() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        loginActivity = null;
        progressDialog = null;
    }

    @Override
    public void onCancel() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        Toast.makeText(loginActivity, "取消QQ授权", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onComplete(Object o) {
        try {
            // A payload that is not a JSONObject throws ClassCastException here, and a missing key
            // throws JSONException below; both reach the catch and show the failure toast.
            JSONObject jsonObject = (JSONObject) o;
            int ret = jsonObject.getInt("ret");
            // Only ret 0 counts as success; any other value shows the failure toast.
            if (ret == 0) {
                String openId = jsonObject.getString("openid");
                String accessToken = jsonObject.getString("access_token");
                String expiresIn = jsonObject.getString("expires_in");
                tencent.setOpenId(openId);
                tencent.setAccessToken(accessToken, expiresIn);

                // The dialog is not dismissed here; the server call's onComplete closes it.
                loginWithOpenId(openId, accessToken);
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(loginActivity, "QQ登陆失败, 请稍后重试", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(loginActivity, "QQ登陆失败, 请稍后重试", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(UiError uiError) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The SDK's own error text is shown as it is.
        Toast.makeText(loginActivity, uiError.errorMessage, Toast.LENGTH_LONG).show();
    }

    private void loginWithOpenId(final String openId, final String accessToken) {
        Observable<Response<LoginUser>> observable = RetrofitClient.getInstance().create(ApiService.class).qqLogin(openId, accessToken);
        // The request runs on an IO thread, and the results come back on the main thread, where
        // toasts and activity calls are allowed.
        subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<>(new ResultCallback<Response<LoginUser>>() {
                    @Override
                    public void onError(int errorCode, String error) {
                        Logger.logError(error);
                        Toast.makeText(loginActivity, "QQ授权失败, 请稍后重试", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(Response<LoginUser> response) {
                        // Only a result of 1 counts as success; any other value shows the failure
                        // toast.
                        if (response.getResult() == 1) {
                            LoginUser loginUser = response.getData();
                            // The openid is stored as the user's unionid before the user goes to
                            // the activity, which gets 2 as the second argument (WeChatLogin
                            // passes 3).
                            loginUser.setUnionid(openId);
                            loginActivity.showLoginSuccess(loginUser, 2);
                        } else {
                            Toast.makeText(loginActivity, "QQ授权失败, 请稍后重试", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onNoLogin() {

                    }

                    @Override
                    public void onComplete() {
                        // Closes the dialog that authorize opened.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                }));
    }

}
