/*
 * Runs the startup requests in sequence. checkVersion sends the installed version code and name
 * and passes a successful answer to showVersion. Its onComplete then starts loadAd, which asks for
 * the ad data and passes it to showAd. Failures in the version check are only logged and never
 * reach the view.
 */
package com.melrolio.mobile.presenter;

import com.melrolio.mobile.base.App;
import com.melrolio.mobile.base.rx.ApiSubscriber;
import com.melrolio.mobile.base.rx.ResultCallback;
import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.base.ui.BaseView;
import com.melrolio.mobile.network.modle.AdInfo;
import com.melrolio.mobile.network.modle.Response;
import com.melrolio.mobile.network.modle.VersionInfo;
import com.melrolio.mobile.utils.Logger;

import cn.pelravex.shop.AppUtils;

import rx.Observable;

public class StartupPresenter extends BasePresenter<StartupPresenter.StartupView> {

    public StartupPresenter(StartupView view) {
        attachView(view);
    }

    public void checkVersion() {
        int versionCode = AppUtils.getVersionCode(App.getInstance());
        String versionName = AppUtils.getVersionName(App.getInstance());
        Observable<Response<VersionInfo>> observable = api.checkVersion(versionCode, versionName);
        ApiSubscriber<Response<VersionInfo>> subscriber = new ApiSubscriber<>(new ResultCallback<Response<VersionInfo>>() {
            @Override
            public void onComplete() {
                // Chaining here makes the ad request start only once the version request has
                // completed.
                loadAd();
            }

            @Override
            public void onError(int code, String message) {
                Logger.logError(message);
            }

            @Override
            public void onSuccess(Response<VersionInfo> versionInfoResponse) {
                // A refused version answer is logged, and the view gets no showVersion call.
                if (versionInfoResponse.isSuccess()) {
                    view.showVersion(versionInfoResponse.getData());
                } else {
                    Logger.logError(versionInfoResponse.getErrReason());
                }
            }

            @Override
            public void onNoLogin() {

            }
        });
        subscribe(observable, subscriber);

    }

    public void loadAd() {
        Observable<Response<AdInfo>> observable = api.getAdInfo(1);
        ApiSubscriber<Response<AdInfo>> subscriber = new ApiSubscriber<>(new ResultCallback<Response<AdInfo>>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(int code, String message) {
                Logger.logInfo(message);
                // A null ad tells the view that there is none. It is sent on an error and on a
                // refused answer alike, so the view is not left without a showAd call in those
                // cases.
                view.showAd(null);
            }

            @Override
            public void onSuccess(Response<AdInfo> adInfoResponse) {
                if (adInfoResponse.isSuccess()) {
                    view.showAd(adInfoResponse.getData());
                } else {
                    Logger.logError(adInfoResponse.getErrReason());
                    view.showAd(null);
                }
            }
            @Override
            public void onNoLogin() {

            }
        });
        subscribe(observable, subscriber);
    }

    public interface StartupView extends BaseView {
        void showVersion(VersionInfo version);
        void showAd(AdInfo ad);
    }
}
