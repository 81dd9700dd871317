/*
 * Loads the user's favorite goods and cancels a favorite, each request handled by a LogoutCallback
 * inside an ApiSubscriber. Both callbacks hide loading in onComplete, and loadFavorites also asks
 * for the empty state there.
 */
package com.melrolio.mobile.presenter;

import com.melrolio.mobile.base.rx.ApiSubscriber;
import com.melrolio.mobile.base.rx.LogoutCallback;
import com.melrolio.mobile.base.ui.BaseView;
import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.model.Goods;
import com.melrolio.mobile.network.modle.Response;
import com.melrolio.mobile.utils.StringUtils;

import java.util.List;

/**
 * 我的收藏页 Presenter
 */

public class FavoritePresenter extends BasePresenter<FavoritePresenter.FavoriteView> {

    /**
     * Starts at 1 and is only read, by loadFavorites.
     */
    private int page = 1;

    public interface FavoriteView extends BaseView {
        void showGoods(List<Goods> goods);

        void onCollectCancelled();

        void showEmptyState();
    }

    public FavoritePresenter(FavoriteView view) {
        attachView(view);
    }

    /**
     * Success calls onCollectCancelled; loading is hidden in onComplete.
     */
    public void cancelCollect(int collectId) {
        view.showLoading("正在取消收藏…");
        subscribe(api.cancelCollect(collectId), new ApiSubscriber(new LogoutCallback<Response>(){

            @Override
            public void onSuccess(Response response) {
                if(response.isSuccess()){
                    view.onCollectCancelled();
                }
                // Any non-empty server message is toasted whether or not the cancel succeeded.
                String message = response.getMessage();
                if(!StringUtils.isEmpty(message)) view.showToast(message);
            }

            @Override
            public void onError(int code, String message) {
                view.showToast(message);
            }

            @Override
            public void onComplete() {
                view.hideLoading();
            }
        }));
    }

    /**
     * Shows no loading itself, yet onComplete calls hideLoading and then showEmptyState at every
     * completion, even after goods were shown.
     */
    public void loadFavorites() {
        subscribe(api.getFavorites(page), new ApiSubscriber(new LogoutCallback<Response<List<Goods>>>(){
            @Override
            public void onSuccess(Response<List<Goods>> response) {
                if(response.isSuccess()){
                    view.showGoods(response.getData());
                }else{
                    view.showToast(response.getErrReason());
                }
            }

            @Override
            public void onError(int code, String message) {
                view.showToast(message);
            }

            @Override
            public void onComplete() {
                view.hideLoading();
                view.showEmptyState();
            }
        }));
    }

}
