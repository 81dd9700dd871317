/*
 * Shows the details of one exchange application and lets the user cancel it while its status is
 * NO_CHECK. start puts returnId into the intent, onCreate reads it back and asks the
 * SaleBackPresenter to load the details, and the view callback showSaleBackDetails fills the goods
 * row, the description images and the labelled text fields. The cancel button opens a cached
 * confirmation dialog; confirming calls cancelSaleBack with the same returnId. Both
 * onSaleBackCancelled and onLoginRequired end the screen with RESULT_OK, which the caller receives
 * under the request code it gave start.
 */
package com.melrolio.mobile.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.pelravex.shop.R;

import com.melrolio.mobile.base.ui.BaseMvpActivity;
import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.enums.ReturnOrderStatus;
import com.melrolio.mobile.model.OrderItem;
import com.melrolio.mobile.model.viewModel.ExchangeItem;
import com.melrolio.mobile.network.modle.SaleBackDetails;
import com.melrolio.mobile.presenter.SaleBackPresenter;
import com.melrolio.mobile.utils.DateUtils;
import com.melrolio.mobile.utils.DialogUtils;
import com.melrolio.mobile.utils.GlideUtils;
import com.melrolio.mobile.utils.StringUtils;
import com.melrolio.mobile.utils.UiUtils;

import java.util.List;

/**
 * 换货单详情
 */

public class ExchangeOrderDetailsActivity extends BaseMvpActivity implements SaleBackPresenter.SaleBackView {

    /**
     * These fields are filled by the generated ViewBinder, which assigns them directly, so they
     * must stay package-visible rather than private.
     */
    @Bind(R.id.title_text)
    TextView titleText;
    /**
     * 申请编号
     */
    @Bind(R.id.apply_number_txt)
    TextView applyNumberTxt;
    /**
     * 订单编号
     */
    @Bind(R.id.order_number_txt)
    TextView orderNumberTxt;
    /**
     * 申请时间
     */
    @Bind(R.id.apply_time_txt)
    TextView applyTimeTxt;
    /**
     * 商品图片
     */
    @Bind(R.id.goods_img)
    ImageView goodsImg;
    /**
     * 商品名称
     */
    @Bind(R.id.goods_name_txt)
    TextView goodsNameTxt;
    /**
     * 商品规格
     */
    @Bind(R.id.goods_spec_txt)
    TextView goodsSpecTxt;
    /**
     * 商品价格
     */
    @Bind(R.id.application_date_txt)
    TextView goodsPriceTxt;
    /**
     * 申请服务类型
     */
    @Bind(R.id.services_type)
    TextView servicesType;
    /**
     * 商品数量
     */
    @Bind(R.id.goods_count_txt)
    TextView goodsCountTxt;
    /**
     * 原因
     */
    @Bind(R.id.reason_txt)
    TextView reasonTxt;
    /**
     * 补充说明
     */
    @Bind(R.id.details_txt)
    TextView detailsTxt;
    /**
     * 问题描述图片
     */
    @Bind(R.id.goods_img1)
    ImageView goodsImg1;
    @Bind(R.id.goods_img2)
    ImageView goodsImg2;
    @Bind(R.id.goods_img3)
    ImageView goodsImg3;
    @Bind(R.id.goods_img4)
    ImageView goodsImg4;
    /**
     * 联系人
     */
    @Bind(R.id.user_name_txt)
    TextView userNameTxt;
    /**
     * 手机号
     */
    @Bind(R.id.user_phone_txt)
    TextView userPhoneTxt;

    /**
     * 取消申请按钮
     */
    @Bind(R.id.cancel_btn)
    Button cancelBtn;

    /**
     * Set once in onCreate from the "returnId" extra and reused when a cancellation is confirmed;
     * it is null if the screen was launched without that extra.
     */
    private String returnId;

    /**
     * The caller gets RESULT_OK back through onActivityResult with requestCode after a successful
     * cancellation or a login redirect.
     */
    public static void start(Activity activity, String returnId, int requestCode) {
        Intent intent = new Intent(activity, ExchangeOrderDetailsActivity.class);
        intent.putExtra("returnId", returnId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Single handler for both bound ids: the back arrow just finishes without a result, while the
     * cancel button only opens the confirmation dialog.
     */
    @OnClick({R.id.title_back, R.id.cancel_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.cancel_btn:
                showCancelDialog();
                break;
        }
    }

    /**
     * Protected so a subclass can supply a different SaleBackPresenter; createPresenter delegates
     * here, which is what makes the cast in onCreate hold.
     */
    protected SaleBackPresenter createSaleBackPresenter() {
        return new SaleBackPresenter(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return createSaleBackPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_order_details);
        returnId = getIntent().getStringExtra("returnId");
        // Loading starts straight after the layout is set; the presenter's results come back
        // through showSaleBackDetails.
        SaleBackPresenter saleBackPresenter = (SaleBackPresenter) presenter;
        saleBackPresenter.loadSaleBackDetails(returnId);
    }

    /**
     * Expects saleBackDetails and its sell-back item to be non-null. The goods row and images are
     * filled first, then each labelled line pairs a grey #666666 label with a dark #222222 value.
     */
    @Override
    public void showSaleBackDetails(SaleBackDetails saleBackDetails) {
        ExchangeItem sellBackList = saleBackDetails.getSellBackList();
        List<OrderItem> goodsList = saleBackDetails.getGoodsList();
        bindGoodsItem(goodsList);
        bindGoodsImages(sellBackList);
        //申请单号
        Spanned spanned = UiUtils.buildTwoColorText("申请单号：", "#666666", sellBackList.getTradeno(), "#222222");
        applyNumberTxt.setText(spanned);
        //订单编号
        spanned = UiUtils.buildTwoColorText("订单号：", "#666666", sellBackList.getOrdersn(), "#222222");
        orderNumberTxt.setText(spanned);
        //申请时间
        spanned = UiUtils.buildTwoColorText("申请时间：", "#666666", DateUtils.formatDate((long) sellBackList
                .getOrder_create_time() * 1000, "yyyy-MM-dd"), "#222222");
        applyTimeTxt.setText(spanned);
        //申请服务类型
        spanned = UiUtils.buildTwoColorText("申请服务类型：", "#666666", sellBackList.getServiceType(), "#222222");
        servicesType.setText(spanned);
        //原因
        spanned = UiUtils.buildTwoColorText("原因：", "#666666", sellBackList.getReason(), "#222222");
        reasonTxt.setText(spanned);
        //补充说明
        detailsTxt.setText(sellBackList.getRemark());
        //联系人
        userNameTxt.setText(sellBackList.getSndto());
        //手机号
        userPhoneTxt.setText(sellBackList.getTel());
        //控制按钮状态
        ReturnOrderStatus status = sellBackList.getStatus();
        // The button is only ever made visible here, never hidden, so for any other status it
        // keeps whatever visibility the layout gives it.
        if (status == ReturnOrderStatus.NO_CHECK) {
            cancelBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定商品信息
     */
    private void bindGoodsItem(List<OrderItem> data) {
        if (data.size() >= 1) {
            OrderItem orderItem = data.get(0);

            //商品图片
            GlideUtils.getInstance().loadImage(this, orderItem.getImage(), goodsImg);
            //商品名称
            goodsNameTxt.setText(orderItem.getName());
            //商品规格
            goodsSpecTxt.setText(orderItem.getSpecs());
            //商品价格
            String formattedPrice = StringUtils.formatMoney(this, orderItem.getPrice().doubleValue());
            goodsPriceTxt.setText(formattedPrice);
            //商品数量
            Spanned spanned = UiUtils.buildTwoColorText("数量：", "#666666", orderItem.getReturn_num() + "件", "#222222");
            goodsCountTxt.setText(spanned);
        }
    }

    /**
     * 绑定商品图片，全部为空时隐藏图片区域
     */
    private void bindGoodsImages(ExchangeItem data) {
        boolean hideGoodsImages = true;
        String desc_image_small_1 = data.getDesc_image_small_1();
        if (!StringUtils.isEmpty(desc_image_small_1)) {
            GlideUtils.getInstance().loadImage(this, desc_image_small_1, goodsImg1);
            hideGoodsImages = false;
        }
        String desc_image_small_2 = data.getDesc_image_small_2();
        if (!StringUtils.isEmpty(desc_image_small_2)) {
            GlideUtils.getInstance().loadImage(this, desc_image_small_2, goodsImg2);
            hideGoodsImages = false;
        }
        String desc_image_small_3 = data.getDesc_image_small_3();
        if (!StringUtils.isEmpty(desc_image_small_3)) {
            GlideUtils.getInstance().loadImage(this, desc_image_small_3, goodsImg3);
            hideGoodsImages = false;
        }
        String desc_image_small_4 = data.getDesc_image_small_4();
        if (!StringUtils.isEmpty(desc_image_small_4)) {
            GlideUtils.getInstance().loadImage(this, desc_image_small_4, goodsImg4);
            hideGoodsImages = false;
        }
        if (hideGoodsImages) {
            hideImageSection();
        }
    }

    /**
     * The image grid, its title and the separator line are always hidden together so no empty
     * header or divider is left behind.
     */
    private void hideImageSection() {
        goodsImgLayout.setVisibility(View.GONE);
        imageTitleTxt.setVisibility(View.GONE);
        softwareLineView.setVisibility(View.GONE);
    }

    /**
     * The request code is ignored; the screen simply closes with RESULT_OK so the caller can
     * react.
     */
    @Override
    public void onLoginRequired(int requestCode) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Cached confirmation dialog view; its tag holds the Dialog, which the cast below relies on.
     */
    private View dialogView;
    @Bind(R.id.goods_img_layout)
    View goodsImgLayout;
    @Bind(R.id.image_title_txt)
    View imageTitleTxt;
    @Bind(R.id.software_line_view)
    View softwareLineView;

    private void showCancelDialog() {
        // The dialog is built only on the first tap and reused afterwards, so the listener is
        // attached once.
        if (dialogView == null) {
            dialogView = DialogUtils.createConfirmDialog(this, "是否取消申请",
                    "否", "是",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The Dialog is read from the tag at click time, after dialogView has
                            // been assigned, so dialogView is non-null inside the listener.
                            Dialog dialog = (Dialog) dialogView.getTag();
                            switch (v.getId()) {
                                // Confirming starts the cancellation and closes the dialog right
                                // away; the outcome arrives later through onSaleBackCancelled.
                                case R.id.confirm_btn:
                                    SaleBackPresenter saleBackPresenter = (SaleBackPresenter) presenter;
                                    saleBackPresenter.cancelSaleBack(returnId);
                                    dialog.dismiss();
                                    break;
                                // A click whose view id is cancel_btn only closes the dialog and
                                // sends no cancellation request.
                                case R.id.cancel_btn:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    });
        }
        Dialog dialog = (Dialog) dialogView.getTag();
        dialog.show();
    }

    /**
     * Reports success, then returns RESULT_OK so the screen that launched this one can refresh its
     * list.
     */
    @Override
    public void onSaleBackCancelled() {
        showToast("取消申请成功");
        setResult(RESULT_OK);

        finish();
    }
}
