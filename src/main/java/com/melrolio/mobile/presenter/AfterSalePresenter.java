/*
 * Collects an after-sale request from the view and sends it as one multipart upload, with a helper
 * that shrinks chosen photos first. compressImage works on one picture at a time and hands the
 * smaller file back to the view with the slot index it was given, so the view can keep its files
 * in order. submitAfterSale turns each text field into a plain-text part, adds up to four image
 * parts with matching name parts, shows a loading state and reads the loosely typed answer map
 * itself. Results and errors go back through the AfterSaleView interface.
 */
package com.melrolio.mobile.presenter;

import android.content.Context;

import com.melrolio.mobile.base.rx.ApiSubscriber;
import com.melrolio.mobile.base.rx.ResultCallback;
import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.base.ui.LoginRequiredView;
import com.melrolio.mobile.utils.Logger;
import com.melrolio.mobile.utils.StringUtils;
import com.google.gson.internal.LinkedTreeMap;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import compress.image.core.ImageCompressor;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AfterSalePresenter extends BasePresenter<AfterSalePresenter.AfterSaleView> {

    public AfterSalePresenter(AfterSaleView view) {
        attachView(view);
    }

    /**
     * position is not read here; it is passed through unchanged so the view knows which image slot
     * the compressed file belongs to.
     */
    public void compressImage(File file, Context context, final int position) {
        // Compression runs on the io scheduler and delivers on the main thread. A failure is
        // printed and shown, then swallowed as an empty stream, so neither showCompressed nor
        // showCurrentImage is called for it.
        ImageCompressor.get(context)
                .load(file)
                .setLevel(3)
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        view.showToast("图片压缩失败");
                    }
                }).onErrorResumeNext(new Func1<Throwable, Observable<? extends File>>() {
            @Override
            public Observable<? extends File> call(Throwable throwable) {
                return Observable.empty();
            }
        }).subscribe(new Action1<File>() {
            @Override
            public void call(File compressedFile) {
                // showCompressed runs first, so any state it stores is already in place when
                // showCurrentImage runs.
                view.showCompressed(position, compressedFile);
                view.showCurrentImage();
                Logger.logInfo("压缩后地址：" + compressedFile.getPath());
                // Integer division rounds the size down to whole kilobytes, e.g. a 1500-byte file
                // is logged as 1k.
                Logger.logInfo("压缩后大小：" + compressedFile.length() / 1024 + "k");
            }
        });
    }

    public void submitAfterSale(String orderId, String subSn, String productId, String goodsNum, String remark, String reason,
                                String sndto, String tel, List<File> imageFiles, String serviceType) {

        // The keys of this map become the part names of the request, and each value carries its
        // own content type.
        Map<String, RequestBody> params = new HashMap<>();
        RequestBody orderIdBody = RequestBody.create(MediaType.parse("text/plain"), orderId);
        RequestBody subSnBody = RequestBody.create(MediaType.parse("text/plain"), subSn);
        RequestBody productIdBody = RequestBody.create(MediaType.parse("text/plain"), productId);
        RequestBody goodsNumBody = RequestBody.create(MediaType.parse("text/plain"), goodsNum);
        RequestBody remarkBody = RequestBody.create(MediaType.parse("text/plain"), remark);
        RequestBody reasonBody = RequestBody.create(MediaType.parse("text/plain"), reason);
        RequestBody sndtoBody = RequestBody.create(MediaType.parse("text/plain"), sndto);
        RequestBody telBody = RequestBody.create(MediaType.parse("text/plain"), tel);
        RequestBody serviceTypeBody = RequestBody.create(MediaType.parse("text/plain"), serviceType);
        params.put("orderId", orderIdBody);
        params.put("sub_sn", subSnBody);
        params.put("productId", productIdBody);
        params.put("goodsNum", goodsNumBody);
        params.put("remark", remarkBody);
        params.put("reason", reasonBody);
        params.put("sndto", sndtoBody);
        params.put("tel", telBody);
        params.put("service_type", serviceTypeBody);

        // i numbers only the images actually attached, starting at 1, so a null entry uses no
        // number: for [null, a, b] file a becomes desc_image_file_1 and b becomes
        // desc_image_file_2.
        int i = 1;
        for (File imageFile : imageFiles) {
            // Once four files are attached the loop stops, so a fifth or later file is dropped
            // without notice.
            if (i > 4) {
                break;
            }
            if (imageFile != null) {
                RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);

                // the part key carries the file name into the Content-Disposition header
                params.put("desc_image_file_" + i + "\"; filename=\"" + imageFile.getName(), fileBody);

                // Each image also gets a text part holding its file name under the same number.
                RequestBody imgNamebody = RequestBody.create(MediaType.parse("text/plain"), imageFile.getName());

                params.put("desc_image_file_name_" + i, imgNamebody);
                ++i;
            }
        }
        // The loading state is hidden only in onComplete.
        view.showLoading("提交中....");
        Observable<Object> observable = api.submitAfterSale(params);
        ResultCallback<Object> callback = new ResultCallback<Object>() {
            @Override
            public void onComplete() {
                view.hideLoading();
            }

            @Override
            public void onError(int code, String message) {
                view.showToast(message);
            }

            @Override
            public void onSuccess(Object data) {
                try {
                    // The answer arrives as a Gson map, in which JSON numbers are Double, hence
                    // the cast to double before result is compared with 1.
                    LinkedTreeMap<String, Object> objectMap = (LinkedTreeMap<String, Object>) data;
                    if ((double) objectMap.get("result") == 1) {
                        // A missing id, a missing result or an answer that is not a map throws,
                        // and that ends in the catch below.
                        String id = objectMap.get("id").toString();
                        view.onSubmitted(id);
                    } else {
                        String message = "";
                        if (objectMap.containsKey("message")) {
                            message = objectMap.get("message").toString();
                        }
                        String errorDesc = "";
                        if (objectMap.containsKey("errorDesc")) {
                            errorDesc = objectMap.get("errorDesc").toString();
                        }
                        // The message key wins; errorDesc is used only when message is absent or
                        // empty, and if both are missing an empty text is shown.
                        if (StringUtils.isEmpty(message)) {
                            message = errorDesc;
                        }
                        view.showToast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showToast("业务处理失败");
                }
            }

            @Override
            public void onNoLogin() {

            }
        };
        subscribe(observable, new ApiSubscriber<>(callback));
    }


    public interface AfterSaleView extends LoginRequiredView {
        void onSubmitted(String id);

        void showCurrentImage();

        void showCompressed(int position, File compressedFile);
    }
}
