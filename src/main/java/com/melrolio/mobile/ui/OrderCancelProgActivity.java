/*
 * Shows the cancel and refund progress log for one order. onCreate reads the order number from the
 * "sn" extra and requests the logs through Retrofit and RxJava while a loading indicator is shown.
 * On success, each log entry is inflated as a row in contextLayout, with the first entry marked by
 * a red point. The subscription is collected so onDestroy can cancel a request still in flight.
 */
package com.melrolio.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.pelravex.shop.R;

import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.base.rx.ApiSubscriber;
import com.melrolio.mobile.base.rx.ResultCallback;
import com.melrolio.mobile.model.SellbackRefundLog;
import com.melrolio.mobile.network.ApiService;
import com.melrolio.mobile.network.RetrofitClient;
import com.melrolio.mobile.network.modle.Response;
import com.melrolio.mobile.utils.Logger;
import com.melrolio.mobile.utils.DateUtils;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 取消 进度界面
 */
public class OrderCancelProgActivity extends BaseActivity {

    @Bind(R.id.title_text) TextView titleText;
    @Bind(R.id.context_layout) LinearLayout contextLayout;

    /**
     * The order number travels as the "sn" extra, and onCreate reads it back under the same key.
     */
    public static void start(Activity activity, String ordersn) {
        Intent intent = new Intent(activity, OrderCancelProgActivity.class);
        intent.putExtra("sn", ordersn);
        activity.startActivity(intent);
    }

    /**
     * Created on first load. Cancelled in onDestroy so a late response does not touch the views of
     * a destroyed activity.
     */
    private CompositeSubscription subscriptions;

    private void loadRefundLogs(String ordersn) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Observable<Response<List<SellbackRefundLog>>> observable = apiService.getRefundLogs(ordersn);
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        // The indicator shown here is hidden only in onComplete. onError just logs the message.
        showLoading("加载中...");
        // The request runs on an IO thread, and the callbacks are delivered on the main thread,
        // where they can change views and show toasts.
        Subscription subscription = observable.subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new ApiSubscriber<Response<List<SellbackRefundLog>>>(
                    new ResultCallback<Response<List<SellbackRefundLog>>>() {
                        @Override public void onComplete() {
                            hideLoading();
                        }

                        @Override public void onError(int code, String msg) {
                            Logger.logError(msg);
                        }

                        @Override public void onSuccess(Response<List<SellbackRefundLog>> resp) {
                            // A delivered response can still report failure. In that case the
                            // server's reason is shown as a toast and no rows are added.
                            if (resp.isSuccess()) {
                                showRefundLogs(resp.getData());
                            } else {
                                showToast(resp.getErrReason());
                            }
                        }
                    }));
        subscriptions.add(subscription);
    }

    /**
     * Rows are appended after any existing children, so calling this twice would show the log
     * twice. index is only incremented once, so it just marks whether the first row has been
     * handled.
     */
    private void showRefundLogs(List<SellbackRefundLog> data) {
        int index = 0;
        for (SellbackRefundLog log : data) {
            View view =
                  LayoutInflater.from(this).inflate(R.layout.include_express_info_layout, null, false);
            TextView statusText = (TextView) view.findViewById(R.id.info_txt);
            statusText.setText(log.getLogdetail());
            ((TextView) view.findViewById(R.id.time_txt)).setText(
                  DateUtils.formatDate(log.getLogtime() * 1000L, "yyyy-MM-dd"));
            if (index == 0) {
                index++;
                // The first entry gets the red point and keeps its default text colour. Every
                // later entry is greyed with place_holder.
                view.findViewById(R.id.point_img).setBackgroundResource(R.drawable.shape_point_circle_red);
            } else {
                statusText.setTextColor(ContextCompat.getColor(this, R.color.place_holder));
            }
            contextLayout.addView(view);
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_cancel_prog);
        titleText.setText("取消/退款进度");
        loadRefundLogs(getIntent().getStringExtra("sn"));
    }

    /**
     * The request is cancelled only if one was added, so a screen closed before loading started
     * skips the call.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * The switch has only the back button case, so any other view id routed here does nothing.
     */
    @OnClick(R.id.title_back) public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }
}
