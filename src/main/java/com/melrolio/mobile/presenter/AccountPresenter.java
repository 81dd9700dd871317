/*
 * Runs the account screen: it crops, compresses and uploads the avatar, and sends nickname,
 * mobile, sex, birthday, password and logout requests, answering through the AccountView
 * callbacks. Every request goes through the base subscribe wrapped in an ApiSubscriber, with
 * either a ResultCallback that checks the Response itself or a ResponseCallback that overrides
 * onFailure and onDataReceived. The avatar needs a fixed order: cropImage lets uCrop write into
 * FileUtils.getCropFile(), compressAvatar later reads that same file, and its compressed output
 * goes to uploadAvatar. Nickname and mobile share bindPhone, and logout and password change share
 * the private logout helper.
 */
package com.melrolio.mobile.presenter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;

import com.melrolio.mobile.base.rx.ApiSubscriber;
import com.melrolio.mobile.base.rx.ResponseCallback;
import com.melrolio.mobile.base.rx.ResultCallback;
import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.base.ui.LoginRequiredView;
import com.melrolio.mobile.network.modle.Response;
import com.melrolio.mobile.utils.EncryptUtils;
import com.melrolio.mobile.utils.FileUtils;
import com.melrolio.mobile.utils.Logger;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import compress.image.core.ImageCompressor;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 我的账户 Presenter
 */

public class AccountPresenter extends BasePresenter<AccountPresenter.AccountView> {

    /**
     * showToast, showLoading and hideLoading, used throughout the presenter, come in through
     * LoginRequiredView; the four methods here report the results of account requests.
     */
    public interface AccountView extends LoginRequiredView {

        void onLogout();

        /**
         * Receives the value that was sent, so after saveNickname it carries the nickname rather
         * than a number.
         */
        void onPhoneBound(String phone);

        /**
         * Gets true when data arrives, and false after a failure response or an error.
         */
        void onSexSaved(boolean saved);

        void onBirthdaySaved();
    }

    public AccountPresenter(AccountView view) {
        attachView(view);
    }

    /**
     * Launches uCrop for a result under the request code, cropping uri into the shared crop file,
     * and returns that file's path at once; the file holds the cropped image only after the
     * activity returns. An aspect ratio of 1 and 1 asks for a square crop.
     */
    public String cropImage(Activity activity, Uri uri, int code, float aspectRatioX, float aspectRatioY) {
        File croppedImage = FileUtils.getCropFile();
        String croppedPath = croppedImage.getAbsolutePath();
        UCrop.Options options = new UCrop.Options();
        // Each of the three gesture slots (the scale, rotate and aspect ratio tabs) takes one of
        // uCrop's gesture constants.
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        // Bottom controls stay visible, and the circle dimmed layer masks the crop area as a
        // circle.
        options.setHideBottomControls(false);
        options.setToolbarColor(ActivityCompat.getColor(activity, cn.pelravex.shop.R.color.black));
        options.setStatusBarColor(ActivityCompat.getColor(activity, cn.pelravex.shop.R.color.black));
        options.setCircleDimmedLayer(true);
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(croppedImage));
        uCrop.withOptions(options);
        uCrop.withAspectRatio(aspectRatioX, aspectRatioY);
        // The crop result comes back to the activity's onActivityResult under code; compressAvatar
        // must wait until then, because it reads the same file.
        uCrop.start(activity, code);
        return croppedPath;
    }

    /**
     * Compresses the crop file at level 3 on the IO scheduler, delivers on the main thread, then
     * uploads the result. It takes no path, so it always works on FileUtils.getCropFile().
     */
    public void compressAvatar(Context context){
        ImageCompressor.get(context)
                .load(FileUtils.getCropFile())
                .setLevel(3)
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        view.showToast("头像处理失败，请重试");
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends File>>() {
                    @Override
                    public Observable<? extends File> call(Throwable throwable) {
                        // The error becomes an empty stream: no file reaches the subscriber, so
                        // nothing is uploaded, and the one-argument subscribe below, which has no
                        // error handler, never sees the error.
                        return Observable.empty();
                    }
                })
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File file) {
                        Logger.logInfo("压缩后地址：" + file.getPath());
                        // Integer division, so a 150,000-byte file logs as 146k.
                        Logger.logInfo("压缩后大小：" + file.length() / 1024 + "k");
                        uploadAvatar(file);
                    }
                });
    }

    /**
     * Shows loading and sends two parts, the file itself and a plain-text part with its name; a
     * successful answer leaves the view unchanged.
     */
    public void uploadAvatar(File file) {
        view.showLoading("上传头像....");
        Map<String, RequestBody> params = new HashMap<>();
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The key carries its own quotes so that, written inside name="…" of the part header, it
        // reads name="faceFile"; filename="avatar.jpg" and gives the part a file name.
        params.put("faceFile\"; filename=\"" + file.getName(), requestFile);

        RequestBody fileName = RequestBody.create(MediaType.parse("text/plain"), file.getName());
        params.put("faceFileName", fileName);

        subscribe(api.uploadFace(params), new ApiSubscriber(new ResultCallback<Response>() {

            @Override
            public void onSuccess(Response response) {
                // Success changes nothing on the view; only the loading indicator is cleared in
                // onComplete. A refusal shows the server's reason.
                if (response.isSuccess()) {

                } else {
                    view.showToast(response.getErrReason());
                }
            }

            // A missing login gets no view reaction from this callback.
            @Override
            public void onNoLogin() {

            }

            // The loading indicator is hidden only here; ApiSubscriber calls this after onError too.
            @Override
            public void onComplete() {
                view.hideLoading();
            }

            @Override
            public void onError(int code, String message) {
                view.showToast(message);
            }
        }));

    }

    /**
     * Goes through bindPhone, so success reports the nickname through onPhoneBound and a failure
     * toasts the server reason; this path calls no showLoading itself.
     */
    public void saveNickname(final String nickname) {
        bindPhone(api.modifyNickname(nickname), nickname);
    }

    /**
     * Binds a mobile number to the member; success answers onPhoneBound with the number.
     */
    public void bindMobile(String mobile) {
        bindPhone(api.bindMobile(mobile), mobile);
    }

    /**
     * phone is captured final so the callback hands exactly the sent value to onPhoneBound; errors
     * are left to ResponseCallback through the super call.
     */
    private void bindPhone(Observable<Response> observable, final String phone) {
        // 999 is the same code that saveSex and saveBirthday pass.
        ResponseCallback callback = new ResponseCallback(view, 999) {
            @Override
            public void onNoLogin() {

            }

            @Override
            public void onFailure(Response response) {
                AccountPresenter.this.view.showToast(response.getErrReason());
            }

            @Override
            public void onDataReceived(Object obj) {
                AccountPresenter.this.view.onPhoneBound(phone);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
            }
        };

        subscribe(observable, new ApiSubscriber(callback));
    }

    /**
     * Saves the member's sex; reports true to onSexSaved on any received data and false on failure
     * or error.
     */
    public void saveSex(String sex) {
        Observable<Response> observable = api.modifySex(sex);

        ResponseCallback callback = new ResponseCallback(view, 999) {
            @Override
            public void onNoLogin() {
            }

            @Override
            public void onFailure(Response response) {
                AccountPresenter.this.view.showToast(response.getErrReason());
                AccountPresenter.this.view.onSexSaved(false);
            }

            @Override
            public void onDataReceived(Object obj) {
                AccountPresenter.this.view.onSexSaved(true);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                // super.onError runs first, then false is reported, so a failed save always ends
                // with onSexSaved(false).
                AccountPresenter.this.view.onSexSaved(false);
            }
        };

        subscribe(observable, new ApiSubscriber(callback));
    }

    public void logout() {
        logout("正在退出登陆...", api.logout());
    }

    /**
     * Changes the password, both sent as EncryptUtils.encrypt gives them; the server then ends the
     * session, so success answers onLogout.
     */
    public void modifyPassword(String oldPassword, String newPassword) {
        logout("正在修改密码...", api.modifyPassword(EncryptUtils.encrypt(oldPassword), EncryptUtils.encrypt(newPassword)));
    }

    /**
     * Shows the given loading text and counts only result == 1 as success, calling onLogout; any
     * other result, such as 0, toasts getMessage() instead of the error reason.
     */
    private void logout(String loading, Observable<Response> observable) {
        view.showLoading(loading);
        subscribe(observable, new ApiSubscriber(new ResultCallback<Response>() {
            @Override
            public void onNoLogin() {

            }

            @Override
            public void onComplete() {
                view.hideLoading();
            }

            @Override
            public void onError(int code, String message) {
                view.showToast(message);
            }

            @Override
            public void onSuccess(Response response) {
                if (response.getResult() == 1) {
                    view.onLogout();
                } else {
                    view.showToast(response.getMessage());
                }
            }
        }));
    }

    /**
     * Saves the member's birthday; success answers onBirthdaySaved.
     */
    public void saveBirthday(String birthday) {
        Observable<Response> observable = api.modifyBirthday(birthday);
        ResponseCallback callback = new ResponseCallback(view, 999) {
            @Override
            public void onNoLogin() {

            }

            @Override
            public void onFailure(Response response) {
                AccountPresenter.this.view.showToast(response.getErrReason());
            }

            @Override
            public void onDataReceived(Object obj) {
                AccountPresenter.this.view.onBirthdaySaved();
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                // After super.onError, this callback also toasts the message itself.
                AccountPresenter.this.view.showToast(message);
            }
        };
        subscribe(observable, new ApiSubscriber(callback));
    }
}
