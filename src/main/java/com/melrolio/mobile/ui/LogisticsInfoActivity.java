/*
 * Shows the tracking history for one sub-order. onCreate reads the sub-order number from the sos
 * extra and asks the presenter to load it. The presenter answers through showLogistics, which
 * fills in the carrier name, tracking number, first item image and item count, then inflates one
 * row per tracking entry into expressLogLayout. Each row is filled by an ExpressLogView holder,
 * and only the first row gets emphasised colours. onLoginRequired clears the user info and closes
 * the screen.
 */
package com.melrolio.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pelravex.shop.R;

import com.melrolio.mobile.base.ui.BaseMvpActivity;
import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.model.ExpressInfo;
import com.melrolio.mobile.model.OrderItem;
import com.melrolio.mobile.model.SubOrder;
import com.melrolio.mobile.presenter.LogisticsPresenter;
import com.melrolio.mobile.utils.GlideUtils;
import com.melrolio.mobile.utils.StringUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

public class LogisticsInfoActivity extends BaseMvpActivity implements LogisticsPresenter.LogisticsView {

    @Bind(R.id.title_text)
    TextView commonTitleText;
    @Bind(R.id.goods_img)
    ImageView goodsImg;
    @Bind(R.id.express_name)
    TextView expressName;
    @Bind(R.id.express_number)
    TextView expressNumber;
    @Bind(R.id.goods_count_txt)
    TextView goodsCountTxt;
    @Bind(R.id.express_log_layout)
    AutoLinearLayout expressLogLayout;

    /**
     * Set from the intent in onCreate; start is the launcher that puts it there.
     */
    String subOrderSn;

    public static void start(Activity activity, String subOrderSn) {
        Intent intent = new Intent(activity, LogisticsInfoActivity.class);
        intent.putExtra("sos", subOrderSn);
        activity.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_info);
        commonTitleText.setText("物流信息");
        // The cast to LogisticsPresenter that follows holds because createPresenter returns the
        // result of createLogisticsPresenter.
        subOrderSn = getIntent().getStringExtra("sos");
        ((LogisticsPresenter) presenter).loadLogistics(subOrderSn);

    }



    private void addExpressLog(ExpressInfo exp, int pos) {
        // With a null root, the row's own XML layout params are not applied, so addView gives it
        // the container's default params.
        View logView = getLayoutInflater().inflate(R.layout.include_express_info_layout, null, false);
        ExpressLogView view = new ExpressLogView(logView);
        // Positions start at 1 in showLogistics, so only the first entry in list order is
        // emphasised: with three entries, positions 1, 2 and 3 give true, false and false.
        boolean stress = pos == 1;
        view.bind(exp, stress, this);
        expressLogLayout.addView(logView);
    }

    protected LogisticsPresenter createLogisticsPresenter() {
        return new LogisticsPresenter(this);
    }

    @OnClick({R.id.title_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }


    @Override
    public void showLogistics(List<ExpressInfo> expressInfoList,
                              List<OrderItem> orderItemList,
                              SubOrder subOrder) {

        String text = StringUtils.getFormattedString(R.string.logistics_info, this, subOrder.getLogi_name());
        expressName.setText(text);

        text = StringUtils.getFormattedString(R.string.logistics_number, this, subOrder.getShip_no());
        expressNumber.setText(text);

        // With no order items, the image and count views keep what the layout gave them. Otherwise
        // the first item's image is shown and the count is the list size, so three items format
        // the count string with 3.
        if (orderItemList.size() > 0) {
            String imgUrl = orderItemList.get(0).getImage();
            GlideUtils.getInstance().loadImage(this, imgUrl, goodsImg);
            text = StringUtils.getFormattedString(R.string.logistics_goods_count, this, orderItemList.size());
            goodsCountTxt.setText(text);
        }
        int pos = 1;
        // Rows are appended in list order, and the container is not cleared first.
        for (ExpressInfo expressInfo : expressInfoList) {
            addExpressLog(expressInfo, pos);
            pos++;
        }

    }

    @Override
    protected BasePresenter createPresenter() {
        return createLogisticsPresenter();
    }

    /**
     * Clears the stored user info and closes the screen instead of showing logistics.
     */
    @Override
    public void onLoginRequired(int returnCode) {
        clearUserInfo();
        finish();
    }


    /**
     * Holds the three views of one inflated tracking row; the constructor binds them with
     * ButterKnife.
     */
    static class ExpressLogView {
        @Bind(R.id.point_img)
        View pointImg;
        @Bind(R.id.info_txt)
        TextView infoTxt;
        @Bind(R.id.time_txt)
        TextView timeTxt;

        ExpressLogView(View view) {
            ButterKnife.bind(this, view);
        }

        void bind(ExpressInfo expressInfo, boolean isEmphasis, Context context) {
            infoTxt.setText(expressInfo.getContext());
            timeTxt.setText(expressInfo.getFormat_time());
            // Only emphasised rows change colour. The others keep the colours from the row layout,
            // since every row is freshly inflated.
            if (isEmphasis){
                int color = ContextCompat.getColor(context, R.color.text_color2);
                infoTxt.setTextColor(color);
                color = ContextCompat.getColor(context, R.color.order_tab_tx);
                timeTxt.setTextColor(color);
            }
        }

    }
}
