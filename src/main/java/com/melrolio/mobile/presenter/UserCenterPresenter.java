/*
 * Fetches the figures the view shows through three independent requests: order counts per status,
 * a single count read from a raw answer map, and the user profile. Each answer goes to its own
 * view method. Nothing is shared between the calls, so they can be made in any order.
 */
package com.melrolio.mobile.presenter;

import com.melrolio.mobile.base.rx.ApiSubscriber;
import com.melrolio.mobile.base.rx.ResponseCallback;
import com.melrolio.mobile.base.rx.ResultCallback;
import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.base.ui.LoginRequiredView;
import com.melrolio.mobile.model.UserInfo;
import com.melrolio.mobile.network.modle.Response;
import com.melrolio.mobile.network.modle.StatusCount;
import com.google.gson.internal.LinkedTreeMap;

import rx.Observable;

public class UserCenterPresenter extends BasePresenter<UserCenterPresenter.UserCenterView> {

    public UserCenterPresenter(UserCenterPresenter.UserCenterView view) {
        attachView(view);
    }

    public void loadStatusCount() {
        Observable<Response<StatusCount>> observable = api.getStatusCount();
        ResponseCallback callback = new ResponseCallback(view, 111) {
            @Override
            public void onNoLogin() {

            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(int code, String message) {
                // Only the base handling runs here; unlike the refused case, this override shows
                // no toast.
                super.onError(code, message);
            }

            @Override
            public void onFailure(Response response) {
                view.showToast(response.getErrReason());
            }

            @Override
            public void onDataReceived(Object data) {
                // The data is cast to StatusCount without a check, so any other type throws here.
                handleStatusCount((StatusCount) data);
            }

            public void handleStatusCount(StatusCount statusCount) {
                view.showStatusCount(statusCount);
            }
        };
        subscribe(observable, new ApiSubscriber<>(callback));
    }

    public void loadCount() {
        // Errors and completion are ignored, so a failure simply leaves the view without a
        // showCount call.
        subscribe(api.getCount(), new ApiSubscriber<>(new ResultCallback<LinkedTreeMap>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onSuccess(LinkedTreeMap linkedTreeMap) {
                try {
                    // The instanceof test passes for any non-null map, so only a null answer skips
                    // the body.
                    if (linkedTreeMap instanceof LinkedTreeMap) {
                        // Gson stores JSON numbers as Double, hence the casts to double; a missing
                        // key throws on unboxing and lands in the catch.
                        double result = (double) linkedTreeMap.get("result");
                        if (result == 1) {
                            double count = (double) linkedTreeMap.get("count");
                            // The cast drops any fraction, e.g. 3.0 gives 3 and 3.7 also gives 3.
                            view.showCount((int) count);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNoLogin() {

            }
        }));
    }

    public void loadUserInfo() {
        Observable<Response<UserInfo>> observable = api.getUserInfo();
        ResultCallback<Response<UserInfo>> callback = new ResultCallback<Response<UserInfo>>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(int code, String message) {
                view.showToast(message);
            }

            @Override
            public void onSuccess(Response<UserInfo> userInfoResponse) {
                // A refused answer shows the server's reason as a toast, and showUserInfo is not
                // called.
                if (userInfoResponse.isSuccess()) {
                    view.showUserInfo(userInfoResponse.getData());
                } else {
                    view.showToast(userInfoResponse.getErrReason());
                }
            }

            @Override
            public void onNoLogin() {
            }
        };
        subscribe(observable, new ApiSubscriber<>(callback));
    }


    public interface UserCenterView extends LoginRequiredView {
        void showUserInfo(UserInfo userInfo);

        void showCount(int count);

        void showStatusCount(StatusCount statusCount);
    }
}
