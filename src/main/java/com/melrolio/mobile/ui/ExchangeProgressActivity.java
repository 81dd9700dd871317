/*
 * Shows the progress log of the request identified by recId and lets the user enter return
 * shipping details. onCreate reads recId from the intent and asks the presenter to load the log.
 * The presenter answers through showSaleBackLog, which keeps the goods info and inflates one
 * LogInfoView row per entry into returnInfoLayout. A row's submit goes through submitListener,
 * which checks both fields before asking the presenter to save them. onShippingSubmitted then
 * marks the result OK and reloads the log.
 */
package com.melrolio.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pelravex.shop.R;

import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.base.ui.BaseMvpActivity;
import com.melrolio.mobile.presenter.SaleBackLogPresenter;
import com.melrolio.mobile.model.SaleBackLog;
import com.melrolio.mobile.network.modle.SaleBackLogModel;
import com.melrolio.mobile.utils.StringUtils;
import com.melrolio.mobile.utils.DateUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

public class ExchangeProgressActivity extends BaseMvpActivity implements SaleBackLogPresenter.SaleBackLogView {
    @Bind(R.id.title_text)
    TextView titleTxt;
    @Bind(R.id.return_info_layout)
    AutoLinearLayout returnInfoLayout;

    /**
     * Replaced in onCreate by the intent extra, which is null if the caller did not supply one.
     */
    private String recId = "";

    /**
     * Opens this screen for a result; the caller gets RESULT_OK back once shipping details have
     * been submitted at least once.
     */
    public static void start(Activity activity, String recId, int requestCode) {
        Intent intent = new Intent(activity, ExchangeProgressActivity.class);
        intent.putExtra("recId", recId);
        activity.startActivityForResult(intent, requestCode);
    }

    private void addLogView(SaleBackLog log) {
        // Rows are inflated without a parent and added afterwards. Every row shares the activity's
        // submitListener and the goods info last stored by showSaleBackLog.
        View logView = getLayoutInflater().inflate(R.layout.include_exchange_info, null, false);
        new LogInfoView(logView, submitListener).showLog(this, log, goodsInfo);
        returnInfoLayout.addView(logView);
    }

    private void clearLogViews() {
        returnInfoLayout.removeAllViews();
    }

    @Override
    public void onShippingSubmitted() {
        // Clearing before reloading matters because showSaleBackLog only appends rows; without it,
        // each submission would duplicate the whole log.
        setResult(RESULT_OK);
        clearLogViews();
        ((SaleBackLogPresenter) presenter).loadSaleBackLog(recId);
    }

    /**
     * Set by showSaleBackLog before any row is built, and read by both the rows and
     * submitListener.
     */
    private SaleBackLogModel.SaleBackGoodsInfo goodsInfo;
    @Override
    public void showSaleBackLog(List<SaleBackLog> logList, SaleBackLogModel.SaleBackGoodsInfo goodsInfo) {
        this.goodsInfo = goodsInfo;
        for (SaleBackLog log : logList) {
            addLogView(log);
        }
    }

    public static class LogInfoView {
        OnSubmitListener listener;

        String logId;
        @Bind(R.id.point_img)
        View pointImg;
        @Bind(R.id.left_line_v)
        View leftLineV;
        @Bind(R.id.log_content_txt)
        TextView logContentTxt;
        @Bind(R.id.time_txt)
        TextView timeTxt;
        @Bind(R.id.return_shipping_layout)
        View returnShippingView;
        @Bind(R.id.shipping_number_txt)
        TextView shippingNumberTxt;
        @Bind(R.id.shipping_name)
        TextView shippingName;
        @Bind(R.id.shipping_info_layout)
        AutoLinearLayout shippingInfoLayout;
        @Bind(R.id.receiver_txt)
        TextView receiverTxt;
        @Bind(R.id.return_address_txt)
        TextView returnAddressTxt;
        @Bind(R.id.tel_txt)
        TextView telTxt;

        @Bind(R.id.return_shipping_name_edt)
        EditText shippingNameEdt;
        @Bind(R.id.return_shipping_num_edt)
        EditText shippingNumEdt;

        LogInfoView(View contentView, OnSubmitListener listener) {
            ButterKnife.bind(this, contentView);
            this.listener = listener;
        }

        void showLog(Context context, SaleBackLog log, SaleBackLogModel.SaleBackGoodsInfo goodsInfo) {
            // Kept as a string so onClick can pass it back to the listener together with the
            // entered details.
            logId = "" + log.getId();

            logContentTxt.setText(log.getLogdetail());
            // Log time is in seconds and is scaled to milliseconds before formatting, so 1000
            // becomes 1000000. Only the yyyy-MM-dd date is shown, inserted into the app_date
            // string.
            String dateTime = StringUtils.getFormattedString(R.string.app_date, context,
                    DateUtils.formatDate(Long.valueOf(log.getLogtime()*1000L), "yyyy-MM-dd"));
            timeTxt.setText(dateTime);

            // There are three outcomes. When express is shown and a carrier name is present, the
            // recorded shipment is displayed. When express is shown but the carrier name is empty,
            // the receiver details and the return shipping view appear instead. Otherwise both
            // sections are hidden, and a null goodsInfo always lands in this last case.
            if (log.isShowExpress() && goodsInfo != null) {
                if (!StringUtils.isEmpty(goodsInfo.getLogi_name())) {
                    shippingInfoLayout.setVisibility(View.VISIBLE);
                    showShipping(goodsInfo);
                    returnShippingView.setVisibility(View.GONE);
                } else {
                    shippingInfoLayout.setVisibility(View.GONE);
                    returnShippingView.setVisibility(View.VISIBLE);
                    showReceiver(goodsInfo);
                }
            } else {
                shippingInfoLayout.setVisibility(View.GONE);
                returnShippingView.setVisibility(View.GONE);
            }
        }

        void showShipping(SaleBackLogModel.SaleBackGoodsInfo goodsInfo) {
            shippingNumberTxt.setText("退货快递单号：" + goodsInfo.getShip_no());
            shippingName.setText("退货快递公司：" + goodsInfo.getLogi_name());
        }

        void showReceiver(SaleBackLogModel.SaleBackGoodsInfo goodsInfo) {
            receiverTxt.setText("收件人：" + goodsInfo.getAddressee());
            returnAddressTxt.setText(goodsInfo.getAddress());
            telTxt.setText(goodsInfo.getAddressee_tel());
        }

        @OnClick({
                R.id.submit_btn
        })
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.submit_btn:
                    // Empty input is passed on as empty strings; validation happens in the
                    // listener, not here.
                    String company = shippingNameEdt.getText().toString();
                    String shipNo = shippingNumEdt.getText().toString();

                    listener.submit(company, shipNo, logId);
                    break;
            }
        }
    }

    private OnSubmitListener submitListener = new OnSubmitListener() {
        @Override
        public void submit(String company, String shipNo, String logId) {
            // Company is checked first, so when both fields are empty only the company message is
            // shown. Either failure returns without calling the presenter.
            if (TextUtils.isEmpty(company)) {
                showToast("物流公司不能为空");
                return;
            } else if (TextUtils.isEmpty(shipNo)) {
                showToast("物流单号不能为空");
                return;
            }
            ((SaleBackLogPresenter) presenter).submitShippingInfo(recId, goodsInfo.getId() + "", company, shipNo, logId);
        }
    };

    // Receives the return shipping details entered in a log entry.
    interface OnSubmitListener {
        void submit(String company, String shipNo, String logId);
    }

    protected SaleBackLogPresenter newPresenter() {
        return new SaleBackLogPresenter(this);
    }

    @Override
    public void onLoginRequired(int callFrom) {
        clearUserInfo();
        finish();
    }

    @OnClick({
            R.id.title_back,

    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_progress);
        // The cast below holds because createPresenter always returns a SaleBackLogPresenter from
        // newPresenter.
        recId = getIntent().getStringExtra("recId");
        ((SaleBackLogPresenter) presenter).loadSaleBackLog(recId);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }
}
