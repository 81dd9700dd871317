/*
 * Checks a username and password, encrypts the password and sends the login request, then hands
 * the returned user to the view or shows why it failed. The loading indicator is shown just before
 * the request and hidden in onComplete.
 */
package com.melrolio.mobile.presenter;

import com.melrolio.mobile.base.rx.ApiSubscriber;
import com.melrolio.mobile.base.rx.ResultCallback;
import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.base.ui.BaseView;
import com.melrolio.mobile.network.modle.LoginUser;
import com.melrolio.mobile.network.modle.Response;
import com.melrolio.mobile.utils.EncryptUtils;
import com.melrolio.mobile.utils.Logger;

import rx.Observable;

/**
 * 专门进行登陆操作的逻辑处理类
 */
public class LoginPresenter extends BasePresenter<LoginPresenter.LoginView> {

    /**
     * The view receives the logged-in user. logType is always 1 (password) when called from this
     * presenter; QqLogin passes 2 and WeChatLogin 3.
     */
    public interface LoginView extends BaseView {
        /**
         * 登陆成功
         *
         * @param loginUser 登陆用户
         */
        void showLoginSuccess(LoginUser loginUser, int logType);
    }

    public LoginPresenter(LoginView loginView) {
        attachView(loginView);
    }

    /**
     * 开始登陆请求
     *
     * @param username 用户名
     * @param password 密码
     */
    public void login(String username, String password) {
        // Only an exact empty string is rejected; whitespace-only input goes on to the request.
        if ("".equals(username)) {
            view.showToast("用户名不能为空！");
            return;
        }
        if ("".equals(password)) {
            view.showToast("密码不能为空！");
            return;
        }
        view.showLoading("登录中.....");
        // The password is replaced by its encrypted form before it reaches the api.
        password = EncryptUtils.encrypt(password);
        Observable<Response<LoginUser>> observable = api.login(username, password);
        subscribe(observable, new ApiSubscriber<>(new ResultCallback<Response<LoginUser>>() {
            @Override
            public void onComplete() {
                view.hideLoading();
            }

            @Override
            public void onError(int errCode, String message) {
                view.showToast(message);
                Logger.logInfo("登陆失败......" + message);
            }


            @Override
            public void onSuccess(Response<LoginUser> response) {
                // Result 1 with a user reports success with logType 1; result 1 without data and
                // any other result both end in a toast.
                if (response.getResult() == 1) {
                    LoginUser loginUser = response.getData();
                    if (loginUser != null) {
                        view.showLoginSuccess(loginUser, 1);
                    } else {
                        view.showToast("获取用户信息失败");
                    }
                } else {
                    view.showToast(response.getMessage());
                }
            }

            @Override
            public void onNoLogin() {

            }
        }));
    }
}
