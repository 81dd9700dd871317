/*
 * Drives WeChat sign-in. The constructor registers the app with the WeChat SDK and stores itself
 * in the static WXEntryActivity.weChatLogin field. authorize shows a waiting dialog and sends a
 * SendAuth request tagged with a fresh state value; if the request cannot be sent, it closes the
 * dialog at once. onAuthResponse takes the reply, and a success with the matching state passes its
 * code to loginWithCode. That method posts the code to the server on an IO thread and hands the
 * user to the activity on the main thread. release cancels that request and clears the activity
 * and dialog references.
 */
package com.melrolio.mobile.auth;

import android.app.ProgressDialog;
import android.widget.Toast;

import cn.pelravex.shop.wxapi.WXEntryActivity;

import com.melrolio.mobile.LoginActivity;
import com.melrolio.mobile.base.rx.ApiSubscriber;
import com.melrolio.mobile.base.rx.ResultCallback;
import com.melrolio.mobile.network.ApiService;
import com.melrolio.mobile.network.RetrofitClient;
import com.melrolio.mobile.network.modle.LoginUser;
import com.melrolio.mobile.network.modle.Response;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WeChatLogin {

    private LoginActivity loginActivity;
    private ProgressDialog progressDialog;
    private IWXAPI api;
    private Subscription subscription;
    /**
     * Last value sent by authorize, which onAuthResponse compares against the reply; it is null
     * until authorize runs.
     */
    private String state;

    public WeChatLogin(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
        this.api = WXAPIFactory.createWXAPI(loginActivity, "YOUR_WECHAT_APP_ID");
        // The same app id is used to create the API and to register it.
        api.registerApp("YOUR_WECHAT_APP_ID");

        // Each new instance replaces the one held in this static field.
        WXEntryActivity.weChatLogin = this;
    }

    /**
     * 启动微信授权
     */
    public void authorize() {
        progressDialog = ProgressDialog.show(loginActivity, null, "等待微信授权");
        // The current time becomes the state value, so each request is told apart and a reply to
        // an earlier request fails.
        state = String.valueOf(System.currentTimeMillis());
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks WeChat for access to the user's profile information.
        req.scope = "snsapi_userinfo";
        req.state = state;
        // sendReq fails when WeChat is missing; then no answer comes to close the dialog.
        if (!api.sendReq(req)) {
            progressDialog.dismiss();
            // Clearing the field stops a later onAuthResponse from dismissing the dialog a second
            // time.
            progressDialog = null;
            Toast.makeText(loginActivity, "微信授权失败, 请稍后重试", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A denied and a cancelled authorization are handled the same way, by dismissing the dialog
     * and showing a cancel toast; any other code, and a success whose state does not match,
     * dismiss it with a failure toast.
     */
    public void onAuthResponse(SendAuth.Resp resp) {
        // Each branch except a matching ERR_OK closes the dialog and sets it to null, so the wait
        // ends exactly once.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                Toast.makeText(loginActivity, "授权被取消", Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                Toast.makeText(loginActivity, "授权被取消", Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // 只有返回的 state 与发起授权时的 state 相同才继续登录
                if (resp.state.equals(state)) {
                    // The dialog stays up until the server call's onComplete dismisses it.
                    loginWithCode(resp.code);
                    break;
                }
                // A state mismatch ends the wait as a failure, below.
            default:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                Toast.makeText(loginActivity, "微信授权失败, 请稍后重试", Toast.LENGTH_LONG).show();
                break;
        }
    }

    public void release() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        loginActivity = null;
        progressDialog = null;
    }

    private void loginWithCode(String code) {
        Observable<Response<LoginUser>> observable = RetrofitClient.getInstance().create(ApiService.class).wechatLogin(code);
        // The network call runs on an IO thread, and the toasts and activity calls run on the main
        // thread.
        subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<>(new ResultCallback<Response<LoginUser>>() {
                    @Override
                    public void onError(int errorCode, String error) {
                        // The failure toast is shown; the dialog is closed only through
                        // onComplete.
                        Toast.makeText(loginActivity, "微信授权失败, 请稍后重试", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(Response<LoginUser> response) {
                        // A result of 1 is success, and the user goes to the activity with 3 as
                        // the second argument (QQ passes 2); any other result shows the failure
                        // toast.
                        if (response.getResult() == 1) {
                            LoginUser loginUser = response.getData();
                            loginActivity.showLoginSuccess(loginUser, 3);
                        } else {
                            Toast.makeText(loginActivity, "微信授权失败, 请稍后重试", Toast.LENGTH_LONG).show();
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
