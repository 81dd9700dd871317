/*
 * Loads the logistics record for one order and passes its express entries, order items and
 * sub-order to the view. The request goes through a ResponseCallback whose base onComplete and
 * onError run before the loading indicator is hidden or the error toast is shown; failures the
 * server reports show its error reason instead.
 */
package com.melrolio.mobile.presenter;

import com.melrolio.mobile.base.rx.ApiSubscriber;
import com.melrolio.mobile.base.rx.ResponseCallback;
import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.base.ui.LoginRequiredView;
import com.melrolio.mobile.model.ExpressInfo;
import com.melrolio.mobile.model.OrderItem;
import com.melrolio.mobile.model.SubOrder;
import com.melrolio.mobile.network.modle.LogisticsInfoModel;
import com.melrolio.mobile.network.modle.Response;

import java.util.List;

import rx.Observable;

/**物流处理的逻辑类
 *
 */
public class LogisticsPresenter extends BasePresenter<LogisticsPresenter.LogisticsView> {

    public LogisticsPresenter(LogisticsView view) {
        attachView(view);
    }

    public interface LogisticsView extends LoginRequiredView{
        /**
         * 展示物流信息
         * @param expressInfoList 物流情况
         * @param orderItemList 子订单项
         * @param subOrder 子订单信息
         */
        void showLogistics(List<ExpressInfo> expressInfoList, List<OrderItem> orderItemList, SubOrder subOrder);
    }

    /**
     * Loading is shown before the request and hidden in onComplete; a not-logged-in result does
     * nothing here.
     */
    public void loadLogistics(String orderId) {
        view.showLoading("正在获取物流信息....");
        Observable<Response<LogisticsInfoModel>> observable = api.getLogistics(orderId);
        ResponseCallback<LogisticsInfoModel> callback = new ResponseCallback<LogisticsInfoModel>(view,432) {
            @Override
            public void onComplete() {
                super.onComplete();
                view.hideLoading();
            }

            @Override
            public void onError(int errCode, String message) {
                super.onError(errCode, message);
                view.showToast(message);
            }

            @Override
            public void onNoLogin() {

            }

            @Override
            public void onFailure(Response response) {
                view.showToast(response.getErrReason());
            }

            @Override
            public void onDataReceived(LogisticsInfoModel data) {
                onLogisticsLoaded(data);
            }

            // Unpacks the model into the three values showLogistics takes, in its parameter order.
            void onLogisticsLoaded(LogisticsInfoModel logisticsInfoModel) {
                view.showLogistics(logisticsInfoModel.getExpressInfoList(), logisticsInfoModel.getOrderItemList(),
                        logisticsInfoModel.getSuborder());
            }
        };
        subscribe(observable, new ApiSubscriber<>(callback));
    }

}
