/*
 * Handles product reviews: it compresses picked images off the main thread, loads the order item
 * and any earlier review for it, and submits a new review as a multipart request. compressImage
 * and submitComment are independent. The view collects compressed files from showCompressedImage
 * and later passes them to submitComment. Each network call subscribes one API observable with a
 * callback that hides the loading message on completion and reports success or errors through
 * CommentView.
 */
package com.melrolio.mobile.presenter;

import android.content.Context;

import com.melrolio.mobile.base.rx.ApiSubscriber;
import com.melrolio.mobile.base.rx.LogoutCallback;
import com.melrolio.mobile.base.rx.ResultCallback;
import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.base.ui.LoginRequiredView;
import com.melrolio.mobile.model.CommentInfo;
import com.melrolio.mobile.model.OrderItem;
import com.melrolio.mobile.network.modle.GoodsCommentInfo;
import com.melrolio.mobile.network.modle.Response;
import com.melrolio.mobile.utils.Logger;
import com.melrolio.mobile.utils.StringUtils;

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

/**
 * 评论相关Presenter
 */

public class CommentPresenter extends BasePresenter<CommentPresenter.CommentView>{
    public final String imageFolder = "Comment_img";

    public CommentPresenter(CommentView view) {
        attachView(view);
    }

    /**
     * 压缩图片
     * @param orginalImg
     */
    public void compressImage(File orginalImg, Context context, int position){
        // Compression runs on the IO scheduler and results are delivered on the Android main
        // thread, so the view can be updated directly. Level 3 is passed to the library unchanged.
        ImageCompressor.get(context).load(orginalImg)
                .setLevel(3).asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        view.showToast("图片压缩失败");
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends File>>() {
                    @Override
                    public Observable<? extends File> call(Throwable throwable) {
                        return Observable.empty();
                    }
                })
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File file) {
                        view.showCompressedImage(file);
                        Logger.logInfo("压缩后地址：" + file.getPath());
                        // Size is logged in whole kilobytes by integer division, e.g. 2500 bytes
                        // logs as 2k.
                        Logger.logInfo("压缩后大小：" + file.length() / 1024 + "k");
                    }
                });
    }

    public void loadComment(String sellerId, String orderId, String goodsId){
        view.showLoading("正在加载......");
        Observable<Response<GoodsCommentInfo>> observable = api.getGoodsComment(sellerId, goodsId, orderId);
        subscribe(observable, new ApiSubscriber(new ResultCallback<Response<GoodsCommentInfo>>() {
            @Override
            public void onNoLogin() {

            }

            @Override
            public void onComplete() {
                view.hideLoading();
            }

            @Override
            public void onError(int code, String msg) {
                view.showToast(msg);
            }

            @Override
            public void onSuccess(Response<GoodsCommentInfo> response) {
                // The order item is shown on every successful load. The member's earlier review is
                // shown only when one exists, so a product not yet reviewed leaves that part of
                // the view untouched.
                if(response.getResult() == 1){
                    view.showOrderItem(response.getData().getOrderItem());
                    CommentInfo memberComment = response.getData().getMemberComment();
                    if(memberComment!= null){
                        view.showMemberComment(memberComment);
                    }
                }else {
                    view.showToast(response.getErrReason());
                }
            }
        }));
    }
    /**
     * 提交评论（有图）
     * @param imgPathList
     * @param order_id
     * @param goods_id
     * @param content
     */
    public void submitComment(List<File> imgPathList, String order_id, String goods_id, String content){
        // Empty review text stops the submission before any loading message or request is made.
        // Images alone are not enough.
        if(StringUtils.isEmpty(content)){
            view.showToast("请输入您的评价内容");
            return;
        }
        view.showLoading("正在提交评论.....");
        // Every field is sent as a text/plain part, and commenttype is always the string "1".
        Map<String, RequestBody> params = new HashMap<>();
        RequestBody orderIdRb = RequestBody.create(MediaType.parse("text/plain"), order_id);
        RequestBody goodsIdRb = RequestBody.create(MediaType.parse("text/plain"), goods_id);
        RequestBody commenttype = RequestBody.create(MediaType.parse("text/plain"), "1");
        RequestBody contentRb = RequestBody.create(MediaType.parse("text/plain"), content);
        params.put("order_id", orderIdRb);
        params.put("goods_id", goodsIdRb);
        params.put("commenttype", commenttype);
        params.put("content", contentRb);

        // At most eight images are sent: the loop breaks at index 8, so indices 0 to 7 become
        // parts numbered 1 to 8. An empty list sends only the text fields.
        for(int i=0; i<imgPathList.size(); i++){//图片上传
            if(i > 7){//超过8张的图不要
                break;
            }
            File imgFile = imgPathList.get(i);
            RequestBody image = RequestBody.create(MediaType.parse("multipart/form-data"), imgFile);
            // The key closes the part name with a quote and appends a filename attribute, so a
            // header written as name="key" also carries the file name. The name is sent again as
            // its own text part.
            params.put("comment.image_file_" + (i+1) + "\"; filename=\"" + imgFile.getName(), image);
            RequestBody imageName = RequestBody.create(MediaType.parse("text/plain"), imgFile.getName());
            params.put("comment.image_file_name_" + (i+1), imageName);
        }
        Observable<Response> observable = api.submitComment(params);
        LogoutCallback<Response> callback = new LogoutCallback<Response>() {
            @Override
            public void onComplete() {
                view.hideLoading();
            }

            @Override
            public void onError(int code, String msg) {
                view.showToast(msg);
            }

            @Override
            public void onSuccess(Response response) {
                // The view is told about success before the confirmation toast is shown.
                if(response.isSuccess()){
                    view.onCommentSubmitted();
                    view.showToast("提交评论成功");
                }else {
                    view.showToast(response.getErrReason());
                }
            }
        };
        subscribe(observable, new ApiSubscriber(callback));
    }

    public interface CommentView extends LoginRequiredView{
        void showCompressedImage(File image);
        void showOrderItem(OrderItem orderItem);
        void showMemberComment(CommentInfo comment);
        void onCommentSubmitted();
    }
}
