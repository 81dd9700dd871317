/*
 * Shows the details of one order. On create it reads the order and sub-order numbers from the
 * intent and asks the OrderPresenter to load them. The presenter answers through the OrderView
 * callbacks, which store the order, its list item and its sub-orders, and onSubOrdersLoaded then
 * renders them. Rendering fills the header, address and amounts, adds one card per sub-order, and
 * picks the bottom buttons from the numeric status code. Each button carries an OrderAction tag
 * that onClick routes to payment, logistics, comments, returns, confirm-receipt or delete dialogs,
 * or to a bottom sheet where a cancel reason is chosen and submitted.
 */
package com.melrolio.mobile.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pelravex.shop.R;

import com.melrolio.mobile.GoodsActivity;
import com.melrolio.mobile.SimpleWebViewActivity;
import com.melrolio.mobile.base.Constants;
import com.melrolio.mobile.base.ui.BaseMvpActivity;
import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.enums.OrderAction;
import com.melrolio.mobile.enums.OrderStatus;
import com.melrolio.mobile.enums.OrderStatusRules;
import com.melrolio.mobile.model.Order;
import com.melrolio.mobile.model.OrderItem;
import com.melrolio.mobile.model.Receipt;
import com.melrolio.mobile.model.viewModel.OrderListItem;
import com.melrolio.mobile.network.modle.OrderDetails;
import com.melrolio.mobile.network.modle.SubOrderVo;
import com.melrolio.mobile.payment.PaymentActivity;
import com.melrolio.mobile.presenter.OrderPresenter;
import com.melrolio.mobile.utils.DateUtils;
import com.melrolio.mobile.utils.DialogUtils;
import com.melrolio.mobile.utils.EncryptUtils;
import com.melrolio.mobile.utils.GlideUtils;
import com.melrolio.mobile.utils.Logger;
import com.melrolio.mobile.utils.MyBottomSheetBehavior;
import com.melrolio.mobile.utils.StringUtils;
import com.melrolio.mobile.utils.UiUtils;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends BaseMvpActivity implements OrderPresenter.OrderView {

    @Bind(R.id.title_text)
    TextView commonTitleText;
    @Bind(R.id.order_create_time_lab_txt)
    TextView orderCreateTimeLabTxt;
    @Bind(R.id.order_number_txt)
    TextView orderNumberTxt;
    @Bind(R.id.order_create_time_txt)
    TextView orderCreateTimeTxt;
    @Bind(R.id.order_status_txt)
    TextView orderStatusTxt;
    @Bind(R.id.order_number_lab_txt)
    TextView orderNumberLabTxt;
    @Bind(R.id.goods_package_layout)
    AutoLinearLayout goodsPackageLayout;
    @Bind(R.id.receipt_layout)
    LinearLayout receiptLayout;
    @Bind(R.id.receipt_title_txt)
    TextView receiptTitleTxt;
    @Bind(R.id.receipt_context_txt)
    TextView receiptContextTxt;
    @Bind(R.id.name_txt)
    TextView nameTxt;
    @Bind(R.id.phone_number_txt)
    TextView phoneNumberTxt;
    @Bind(R.id.address_txt)
    TextView addressTxt;
    @Bind(R.id.pay_way_txt)
    TextView payWayTxt;
    /**
     * Shows the goods subtotal, although it is bound to the goods_count_txt id.
     */
    @Bind(R.id.goods_count_txt)
    TextView goodsAmountTxt;
    @Bind(R.id.freight_txt)
    TextView freightTxt;
    @Bind(R.id.order_amount_txt)
    TextView orderAmountTxt;
    @Bind(R.id.discount_layout)
    View discountLayout;
    @Bind(R.id.discount_amount_txt)
    TextView discountAmountTxt;
    @Bind(R.id.context_layout)
    View contextLayout;
    @Bind(R.id.return_list_layout)
    ViewGroup returnListLayout;
    @Bind(R.id.pay_time_lab_txt)
    TextView payTimeLabTxt;
    @Bind(R.id.pay_time_txt)
    TextView payTimeTxt;
    @Bind(R.id.bottom_btn_txt3)
    TextView bottomBtnTxt3;
    @Bind(R.id.bottom_btn_txt1)
    TextView bottomBtnTxt1;
    @Bind(R.id.bottom_btn_txt2)
    TextView bottomBtnTxt2;
    @Bind(R.id.bottom_action_layout)
    AutoRelativeLayout bottomActionLayout;
    @Bind(R.id.bottom_cancel_panel)
    LinearLayout bottomCancelPanel;
    @Bind(R.id.cancel_icon)
    ImageView cancelIcon;
    @Bind(R.id.reason_rdg)
    RadioGroup reasonRdg;
    @Bind(R.id.commit_btn)
    Button commitBtn;
    @Bind(R.id.mask_view)
    View maskView;
    @Bind(R.id.cancel_order_txt)
    TextView cancelProgressTxt;
    /**
     * Set in setupBottomSheet. toggleBottomSheet does nothing while this is still null.
     */
    private MyBottomSheetBehavior bottomSheetBehavior;
    /**
     * 订单编号
     */
    private String orderId;
    /**
     * 子订单编号
     */
    private String sn;
    /**
     * Opens the goods detail page for a tapped goods row. renderSubOrders stores the goods id as
     * the row's tag, and the cast unboxes it, so a row without that tag would fail here.
     */
    private View.OnClickListener goodsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int goodsId = (int) v.getTag();
            GoodsActivity.startGoodsDetail(OrderDetailsActivity.this, goodsId);
        }
    };
    /**
     * Stored by showSubOrders. onSubOrdersLoaded renders it, and cancelling a sub-order takes the
     * id of its first entry.
     */
    private List<SubOrderVo> subOrders;
    /**
     * order and orderListItem are stored by showOrder and showOrderItem. renderOrderInfo returns
     * early if either one is still null.
     */
    private Order order;
    private OrderListItem orderListItem;

    /**
     * Each confirm dialog is created on first use and reused after that. DialogUtils returns a
     * view whose tag holds the Dialog, and that tag is read back on every show and click.
     */
    private View confirmReceiptDialog;
    private View deleteOrderDialog;

    /**
     * The confirm-receipt dialog is created on the first call, and the same instance is shown on
     * every later call.
     */
    private void showConfirmReceiptDialog() {
        if (confirmReceiptDialog == null) {
            confirmReceiptDialog = DialogUtils.createConfirmDialog(this, "您已收到订单所有商品?", "否", "是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is read from the tag at click time because this listener is
                    // created before createConfirmDialog returns the view that owns it. Both
                    // buttons dismiss the dialog; only confirm_btn also asks the presenter to
                    // confirm receipt for sn.
                    Dialog dialog = (Dialog) confirmReceiptDialog.getTag();
                    switch (v.getId()) {
                        case R.id.cancel_btn:
                            dialog.dismiss();
                            break;
                        case R.id.confirm_btn:
                            ((OrderPresenter) presenter).confirmReceipt(sn);
                            dialog.dismiss();
                            break;
                    }
                }
            });
        }
        Dialog dialog = (Dialog) confirmReceiptDialog.getTag();
        dialog.show();
    }

    /**
     * Turns the bottom sheet's slide offset into the mask's dimming by scaling it with 0.6. An
     * offset of 1 gives alpha 0.6, and an offset of 0.5 gives 0.3.
     */
    private void updateMaskAlpha(float alpha) {
        // The mask is made visible first so any non-zero offset dims the screen, even after an
        // earlier hide.
        if (maskView.getVisibility() != View.VISIBLE) {
            maskView.setVisibility(View.VISIBLE);
        }
        alpha = 0.6f * alpha;
        maskView.setAlpha(alpha);
        // At offset 0 the mask is hidden again, so it stops taking clicks once the sheet is
        // collapsed.
        if (alpha == 0) {
            maskView.setVisibility(View.GONE);
        }
    }

    /**
     * status is the numeric order status code parsed in renderOrderInfo. Each case sets the
     * visibility of every bottom button, because earlier renders may have left other buttons
     * visible.
     */
    private void updateBottomButtons(int status) {
        switch (status) {
            case 0:
                // For status 0, pay status 0 together with payment id -1 hides the whole bar.
                // Otherwise the pay and cancel actions go on the first two buttons, and the
                // pay-time views are shown.
                if (order.getPay_status() == 0 && order.getPayment_id() == -1) {
                    bottomActionLayout.setVisibility(View.GONE);
                } else {
                    OrderAction.去支付.applyToView(bottomBtnTxt1, this);
                    OrderAction.取消订单.applyToView(bottomBtnTxt2, this);
                    payTimeLabTxt.setVisibility(View.VISIBLE);
                    payTimeTxt.setVisibility(View.VISIBLE);
                    // The countdown allows one hour from creation. For example, 1500 seconds
                    // elapsed gives 1500 / 60 = 25 whole minutes, so 60 - 25 = 35 minutes are
                    // shown. Past 3600 seconds the order is labelled as timed out and all three
                    // buttons are hidden.
                    long differs = DateUtils.secondsSince(order.getCreate_time());
                    if (differs <= 60 * 60) {
                        String remaining_time = StringUtils.getFormattedString(R.string.order_timing, this, 60 - (int) (differs / 60));
                        payTimeTxt.setText(remaining_time);
                        bottomBtnTxt1.setVisibility(View.VISIBLE);
                        bottomBtnTxt2.setVisibility(View.VISIBLE);
                        bottomBtnTxt3.setVisibility(View.GONE);
                    } else {
                        payTimeTxt.setText("订单已超时");
                        orderStatusTxt.setText("超时订单");
                        bottomBtnTxt1.setVisibility(View.GONE);
                        bottomBtnTxt2.setVisibility(View.GONE);
                        bottomBtnTxt3.setVisibility(View.GONE);
                    }
                }
                break;
            // Status 1 shows no bottom actions.
            case 1:
                bottomActionLayout.setVisibility(View.GONE);
                break;
            // Status 2 offers only cancellation, on the first button. The pay-time views become
            // INVISIBLE rather than GONE, so they keep their space in the bar.
            case 2:
                bottomActionLayout.setVisibility(View.VISIBLE);
                OrderAction.取消订单.applyToView(bottomBtnTxt1, this);
                payTimeLabTxt.setVisibility(View.INVISIBLE);
                payTimeTxt.setVisibility(View.INVISIBLE);
                bottomBtnTxt2.setVisibility(View.GONE);
                bottomBtnTxt3.setVisibility(View.GONE);
                break;
            // Status 5 puts confirm-receipt on the first button and logistics on the second.
            case 5:
                payTimeLabTxt.setVisibility(View.GONE);
                payTimeTxt.setVisibility(View.GONE);
                bottomBtnTxt1.setVisibility(View.VISIBLE);
                bottomBtnTxt2.setVisibility(View.VISIBLE);
                OrderAction.查看物流.applyToView(bottomBtnTxt2, this);
                OrderAction.确认收货.applyToView(bottomBtnTxt1, this);
                bottomBtnTxt3.setVisibility(View.GONE);
                bottomActionLayout.setVisibility(View.VISIBLE);
                break;
            // Statuses 6 and 7 share one layout: logistics, return, and a comment action on the
            // first button. Which OrderAction the first button gets depends on order.isEvaluate().
            case 6:
            case 7:
                payTimeLabTxt.setVisibility(View.GONE);
                payTimeTxt.setVisibility(View.GONE);
                bottomBtnTxt1.setVisibility(View.VISIBLE);
                bottomBtnTxt2.setVisibility(View.VISIBLE);
                bottomBtnTxt3.setVisibility(View.VISIBLE);
                OrderAction.查看物流.applyToView(bottomBtnTxt2, this);
                OrderAction.退货.applyToView(bottomBtnTxt3, this);
                if (order.isEvaluate()) {
                    OrderAction.已经评价.applyToView(bottomBtnTxt1, this);
                } else {
                    OrderAction.未评价.applyToView(bottomBtnTxt1, this);
                }
                break;
            // Status 8 offers deletion only for a whole order. For a sub-order the bar is hidden.
            case 8:
                if (!orderListItem.isSubOrder()) {
                    payTimeLabTxt.setVisibility(View.GONE);
                    payTimeTxt.setVisibility(View.GONE);
                    bottomBtnTxt3.setVisibility(View.GONE);
                    bottomBtnTxt2.setVisibility(View.GONE);
                    bottomBtnTxt1.setVisibility(View.VISIBLE);
                    OrderAction.删除订单.applyToView(bottomBtnTxt1, this);
                    bottomActionLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomActionLayout.setVisibility(View.GONE);
                }
                break;
            // Any status without its own case, 3 and 4 among them, hides the bar.
            default:
                bottomActionLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * @param context
     * @param sn          订单号
     * @param sos         子单号
     */
    public static void start(Activity context, String sn, String sos) {
        // Puts the order number under "os" and the sub-order number under "sos", the keys
        // readIntentExtras reads. The screen is started for a result with request code 0, and it
        // sets RESULT_OK on its exits.
        Intent intent = new Intent(context, OrderDetailsActivity.class);
        intent.putExtra("os", sn);
        intent.putExtra("sos", sos);
        context.startActivityForResult(intent, 0);
    }

    /**
     * Runs the action stored on a tapped bottom button. Only the action named in the enum matters,
     * not which of the three buttons was tapped.
     */
    private void handleBottomAction(OrderAction orderAction) {
        switch (orderAction) {
            case 去支付:
                PaymentActivity.start(this, 0, order);
                break;
            case 取消订单:
                toggleBottomSheet();
                break;
            // 已经评价 and 未评价 open the same comment mode with orderId and sn.
            case 已经评价:
                SelectGoodsListActivity.startCommentMode(this, orderId, sn);
                break;
            case 查看物流:
                LogisticsInfoActivity.start(this, sn);
                break;
            // Confirming receipt needs a sub-order number. Without one, a toast is shown instead
            // of the dialog.
            case 确认收货://show confirm dialog
                if (StringUtils.isEmpty(sn)) {
                    showToast("订单号获取失败");
                } else {
                    showConfirmReceiptDialog();
                }
                break;
            case 未评价:
                SelectGoodsListActivity.startCommentMode(this, orderId, sn);
                break;
            case 退货://show return goods activity
                // Return mode also passes the receiver's name and mobile number from the loaded
                // order, so order must be non-null here.
                SelectGoodsListActivity.startReturnMode(this, orderId, sn, order.getShip_name(), order.getShip_mobile());
                break;
            case 删除订单://show confirm dialog
                showDeleteOrderDialog();
                break;
        }
    }

    /**
     * Picks the status label. It starts from the enum's display label, or an empty string when the
     * status is null. It becomes 待确认收款 for a completed cash-on-delivery order with pay status 0,
     * or 待发货 when isWaitingShipment holds and OrderStatusRules does not treat the pay status as
     * actionable.
     */
    private void updateOrderStatus(OrderListItem orderData) {
        OrderStatus orderStatus = orderData.getOrderStatus();
        String status = "";
        if (orderStatus != null) {
            status = orderStatus.getDisplayLabel();
        }

        if (orderStatus == OrderStatus.已完成 && orderData.getPayStatus() == 0 && orderData.isCashDelivery()) {
            status = "待确认收款";
        }else if(isWaitingShipment(orderData) && !OrderStatusRules.isActionable(orderData.getPayStatus())){
            status = "待发货";
        }

        orderStatusTxt.setText(status);

        // The cancel-progress link is visible only while isInCancle reports true.
        cancelProgressTxt.setVisibility(orderData.isInCancle() ? View.VISIBLE : View.GONE);
    }

    /**
     * True only for a non-null item that is not cash on delivery and for which isInCancle is true.
     */
    private boolean isWaitingShipment(OrderListItem orderData) {
        return orderData != null && !orderData.isCashDelivery() && orderData.isInCancle();
    }

    /**
     * Always requests the detail for sn. The reward check is sent only when sn differs from
     * orderId. sn must be non-null here, because equals is called on it.
     */
    private void loadOrderData() {
        ((OrderPresenter) presenter).loadOrderDetail(sn);
        if (!sn.equals(orderId)) {
            ((OrderPresenter) presenter).checkOrderReward(sn);
        }
    }

    /**
     * Attaches a slide callback so the mask dims as the cancel panel moves. The cast requires the
     * panel's layout behavior to be a MyBottomSheetBehavior.
     */
    private void setupBottomSheet() {
        bottomSheetBehavior = (MyBottomSheetBehavior) BottomSheetBehavior.from(bottomCancelPanel);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            // State changes need no handling; onSlide alone drives the mask.
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float alpha) {
                updateMaskAlpha(alpha);
            }
        });
        setupReasonOptions();
    }

    /**
     * Adds one radio button per entry of Constants.CANCEL_REASONS and tags each with its index.
     * The commit handler reads that index back to choose the reason text or to pass the position
     * to the presenter.
     */
    private void setupReasonOptions() {
        for (int i = 0; i < Constants.CANCEL_REASONS.length; i++) {
            RadioButton rbtn = UiUtils.createRadioButton(this, Constants.CANCEL_REASONS[i]);
            rbtn.setTag(i);
            reasonRdg.addView(rbtn);
        }
    }

    /**
     * Either extra is null if the launching intent did not set it.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("os");
        sn = intent.getStringExtra("sos");
    }

    /**
     * Inflates one package card per sub-order and one goods row per item, then appends the cards
     * to goodsPackageLayout. The container is not cleared here, so reloadOrderDetail has to empty
     * it first.
     */
    private void renderSubOrders() {
        // Package titles are numbered from 1 in list order. For example, the third sub-order is
        // titled 包裹3.
        int packageInt = 1;
        for (SubOrderVo suborderVo : subOrders) {
            View convertView = getLayoutInflater().inflate(R.layout.layout_list_item_package, null);
            GoodsPackageView packageView = new GoodsPackageView(convertView);
            List<OrderItem> orderItemList = suborderVo.getOrderItemList();
            for (OrderItem orderItem : orderItemList) {
                // Only the first item fills the package title and the pre-sale notice, so a
                // package's pre-sale dates come from its first item. indexOf compares with equals,
                // so it reports the first equal item in the list.
                if (orderItemList.indexOf(orderItem) == 0) {
                    packageView.bindPackage("包裹" + packageInt, subOrders.size() == 1, orderItem);
                }
                View goodsDetailsView = getLayoutInflater().inflate(R.layout.item_details_goods, null);
                GoodsInfoView infoView = new GoodsInfoView(goodsDetailsView);
                // The last-row flag is true only for the item at index size - 1, such as index 2
                // of 3 items. On that row the divider is hidden.
                infoView.bindItem(orderItem, this, suborderVo.getOrderItemList().indexOf(orderItem) == suborderVo.getOrderItemList().size() - 1);
                // goodsClickListener reads this tag to open the goods detail.
                goodsDetailsView.setTag(orderItem.getGoods_id());
                goodsDetailsView.setOnClickListener(goodsClickListener);
                packageView.addGoodsItem(infoView);
            }
            goodsPackageLayout.addView(convertView);
            packageInt++;
        }
    }

    /**
     * Fills the header, address, payment and amount views, then chooses the bottom buttons from
     * the status code. If order or orderListItem is missing it returns before touching any view.
     */
    private void renderOrderInfo() {

        if (order == null) {
            showToast("未获取到订单详情");
            return;
        }

        if (orderListItem == null) {
            Logger.logError("商品价格信息未初始化");
            return;
        }

        orderNumberTxt.setText(sn);
        // The create time is multiplied by 1000 before formatting, treating the stored value as
        // seconds. The countdown in updateBottomButtons reads it in seconds too.
        String createTime = DateUtils.formatDate(order.getCreate_time() * 1000, "yyyy-MM-dd HH:mm:ss");

        orderCreateTimeTxt.setText(createTime);
        updateOrderStatus(orderListItem);
        nameTxt.setText(order.getShip_name());
        // The receiver's phone number is masked by EncryptUtils before display.
        phoneNumberTxt.setText(EncryptUtils.maskPhone(order.getShip_mobile()));
        String address = order.getShipping_area() + " " + order.getShip_addr();
        addressTxt.setText(address);
        payWayTxt.setText(order.getPayment_name());
        String goodsAmount = StringUtils.formatMoney(this, orderListItem.getGoods_amount());
        goodsAmountTxt.setText(goodsAmount);
        String freightAmount = StringUtils.formatMoney(this, orderListItem.getShipping_amount());
        freightTxt.setText(freightAmount);

        // A positive discount is shown negated, as a deduction. Zero or a negative amount hides
        // the discount row.
        double favorable = orderListItem.getFavorableAmount();
        if (favorable > 0) {
            discountAmountTxt.setText(StringUtils.formatMoney(this, -favorable));
            discountLayout.setVisibility(View.VISIBLE);
        } else {
            discountLayout.setVisibility(View.GONE);
        }

        String amount = StringUtils.formatMoney(this, orderListItem.getNeed_pay_amount());
        orderAmountTxt.setText(amount);

        // The status code must parse as an integer and getOrderStatus must be non-null here.
        // Otherwise this line throws and the buttons are not updated.
        int status = Integer.valueOf(orderListItem.getOrderStatus().getCode());
        updateBottomButtons(status);
    }

    /**
     * Clears the package cards first, because renderSubOrders appends and would otherwise
     * duplicate them when the reloaded detail is rendered.
     */
    private void reloadOrderDetail() {
        goodsPackageLayout.removeAllViews();
        ((OrderPresenter) presenter).loadOrderDetail(sn);
    }

    /**
     * Follows the same lazy dialog pattern as confirm receipt. Confirming deletes by orderId, not
     * by sn, and onDeleted then closes the screen.
     */
    private void showDeleteOrderDialog() {
        if (deleteOrderDialog == null) {
            deleteOrderDialog = DialogUtils.createConfirmDialog(this, "是否删除订单", "否", "是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dialog dialog = (Dialog) deleteOrderDialog.getTag();
                    switch (v.getId()) {
                        case R.id.cancel_btn:
                            dialog.dismiss();
                            break;
                        case R.id.confirm_btn:
                            ((OrderPresenter) presenter).deleteOrder(orderId);
                            dialog.dismiss();
                            break;
                    }
                }
            });
        }

        Dialog dialog = (Dialog) deleteOrderDialog.getTag();
        dialog.show();
    }


    /**
     * Closes the screen with RESULT_OK once a cancel succeeds.
     */
    @Override
    public void onCancelSuccess() {
        showToast("取消订单成功");
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * showOrder, showOrderItem and showSubOrders only store their data. The views are filled
     * later, when onSubOrdersLoaded runs.
     */
    @Override
    public void showOrder(Order order) {
        this.order = order;
    }

    @Override
    public void showOrderItem(OrderListItem orderListItem) {
        this.orderListItem = orderListItem;
    }

    /**
     * Hands the received details back to the presenter together with orderId and sn, so the
     * presenter can derive the sub-orders.
     */
    @Override
    public void showOrderDetails(OrderDetails orderDetails) {
        ((OrderPresenter) presenter).showSubOrders(orderDetails, orderId, sn);
    }

    public void showTitle(String title) {
        commonTitleText.setText(title);
    }

    @Override
    public void showSubOrders(List<SubOrderVo> subOrders) {
        this.subOrders = subOrders;
    }

    /**
     * Opens the success screen for this sub-order and order, then closes with RESULT_OK.
     */
    @Override
    public void onConfirmed() {
        CommSuccessActivity.start(this, sn, orderId);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onDeleted() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Only code 12 closes the screen, with RESULT_OK. Any other code is ignored.
     */
    @Override
    public void onLoginRequired(int code) {
        switch (code) {
            case 12:
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * Renders in a fixed order. First come the package cards, or a toast when no sub-orders
     * arrived. Then the order info is rendered. Last comes the receipt section, shown only when
     * the presenter holds a receipt.
     */
    @Override
    public void onSubOrdersLoaded() {

        if (subOrders == null || subOrders.size() == 0) {
            showToast("未获取到商品信息");
        } else {
            renderSubOrders();
        }

        renderOrderInfo();

        Receipt receipt = ((OrderPresenter) presenter).getReceipt();
        if (receipt != null) {
            receiptLayout.setVisibility(View.VISIBLE);
            String receiptTitle = StringUtils.getFormattedString(R.string.receipt_title, this, receipt.getTitle());
            receiptTitleTxt.setText(receiptTitle);
            String receiptContext = StringUtils.getFormattedString(R.string.receipt_context, this, receipt.getContent());
            receiptContextTxt.setText(receiptContext);
        } else {
            receiptLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reveals the return-list entry, whose click opens the exchange list for sn.
     */
    @Override
    public void showRebate() {
        returnListLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Delegates to newPresenter, which a subclass can override to supply another OrderPresenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Closes the sheet and reloads the detail. If the order is not cash on delivery and
     * OrderStatusRules treats its pay status as refund-related, it also opens the cancel-progress
     * screen. That check uses the orderListItem held when this callback runs.
     */
    @Override
    public void onOrderCancelled() {
        toggleBottomSheet();
        reloadOrderDetail();
        
        boolean isRefundCancellation = !orderListItem.isCashDelivery() && OrderStatusRules.isRefundRelated(orderListItem.getPayStatus());
        if(isRefundCancellation){
            OrderCancelProgActivity.start(this, sn);
        }
    }

    /**
     * One handler serves every bound click and dispatches on the view id. The three bottom buttons
     * defer to their OrderAction tag, so their effect depends on the last updateBottomButtons
     * call.
     */
    @OnClick({R.id.title_back, R.id.call_service_layout, R.id.cancel_order_txt, R.id.return_list_layout, R.id.bottom_btn_txt3, R.id.bottom_btn_txt1, R.id.bottom_btn_txt2, R.id.commit_btn, R.id.mask_view, R.id.cancel_icon})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.bottom_btn_txt2:
            case R.id.bottom_btn_txt1:
            case R.id.bottom_btn_txt3:
                handleAction(v);
                break;
            case R.id.cancel_order_txt:
                OrderCancelProgActivity.start(this, sn);
                break;
            case R.id.return_list_layout:
                ExchangeListActivity.start(this, sn);
                break;
            case R.id.call_service_layout:
                // Opens the customer-service web page with the order's sn as a query parameter, so
                // order must already be loaded.
                SimpleWebViewActivity.start(OrderDetailsActivity.this, "在线客服", "/api/mobile/order!customerJudge.do?sn=" + order.getSn());
                break;
            // The close icon and the mask both toggle the sheet, which collapses it when it is
            // expanded.
            case R.id.cancel_icon:
            case R.id.mask_view:
                toggleBottomSheet();
                break;
            case R.id.commit_btn:
                // With nothing checked the group returns -1. findViewById then finds no view, and
                // a toast asks for a reason.
                int checkedId = reasonRdg.getCheckedRadioButtonId();
                View rdgView = reasonRdg.findViewById(checkedId);
                if (rdgView == null) {
                    showToast("请选择取消原因");
                    return;
                }

                // The tag is the reason index set in setupReasonOptions. A sub-order cancel sends
                // the first sub-order's id with that index. A whole-order cancel sends the order's
                // sn with the reason text.
                int position = (int) rdgView.getTag();
                if (orderListItem.isSubOrder()) {
                    if (subOrders == null || subOrders.size() <= 0) {
                        showToast("获取订单信息失败");
                        return;
                    }
                    int sub_order_id = subOrders.get(0).getSuborder().getSub_order_id();
                    ((OrderPresenter) presenter).cancelSubOrder(sub_order_id, position);
                } else {
                    ((OrderPresenter) presenter).cancelOrder(order.getSn(), Constants.CANCEL_REASONS[position]);
                }
                break;
        }

    }

    protected OrderPresenter newPresenter() {
        return new OrderPresenter(this);
    }

    /**
     * Ignores clicks whose tag is not an OrderAction, including a null tag.
     */
    private void handleAction(View v) {
        Object orderAction = v.getTag();
        if (orderAction != null && orderAction instanceof OrderAction) {
            OrderAction action = (OrderAction) orderAction;
            handleBottomAction(action);
        }
    }

    /**
     * Sets the title, reads the extras and starts loading, then sets up the bottom sheet.
     * readIntentExtras must run before loadOrderData, since loading uses sn.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        showTitle("订单详情");
        readIntentExtras();
        loadOrderData();
        setupBottomSheet();
    }

    /**
     * Switches only between expanded and collapsed. In any other state, such as dragging or
     * settling, the call does nothing.
     */
    public void toggleBottomSheet() {
        if (bottomSheetBehavior != null) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    /**
     * Holds one package card: its title, its pre-sale notice, and the container that goods rows
     * are appended to.
     */
    static class GoodsPackageView {
        @Bind(R.id.goods_item_context)
        AutoLinearLayout goodsItemContext;
        @Bind(R.id.package_title_txt)
        TextView packageTitleTxt;
        @Bind(R.id.pre_sale_time_txt)
        TextView preSaleTimeTxt;

        GoodsPackageView(View itemView) {
            ButterKnife.bind(this, itemView);
        }

        void addGoodsItem(GoodsInfoView infoView) {
            goodsItemContext.addView(infoView.itemView);
        }

        /**
         * When the item is on pre-sale, its start and end times are parsed as yyyy-MM-dd HH:mm:ss
         * and reformatted to month and day for the shipping notice. Otherwise the notice is
         * hidden.
         */
        public void bindPackage(String packageTitle, boolean singleGoods, OrderItem orderItem) {
            packageTitleTxt.setText(packageTitle);
            if (orderItem.getIspresale()) {
                preSaleTimeTxt.setVisibility(View.VISIBLE);
                String time_presale_start = DateUtils.formatDate(DateUtils.parseToMillis
                        (orderItem.getStarttime_presale().toString(), "yyyy-MM-dd HH:mm:ss"), "MM月dd");
                String time_presale_end = DateUtils.formatDate(DateUtils.parseToMillis
                        (orderItem.getEndtime_presale().toString(), "yyyy-MM-dd HH:mm:ss"), "MM月dd");
                Logger.logInfo("(预计" + time_presale_start + "-" + time_presale_end + "发货)");
                preSaleTimeTxt.setText("(预计" + time_presale_start + "-" + time_presale_end + "发货)");
            } else {
                preSaleTimeTxt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds one goods row. itemView keeps the row so addGoodsItem can append it to a package.
     */
    static class GoodsInfoView {
        @Bind(R.id.software_line)
        View softwareLine;
        View itemView;
        @Bind(R.id.pre_sale_txt)
        TextView preSaleTxt;

        GoodsInfoView(View v) {
            ButterKnife.bind(this, v);
            itemView = v;
        }

        @Bind(R.id.goods_img)
        ImageView goodsImg;
        @Bind(R.id.goods_name_txt)
        TextView goodsNameTxt;
        @Bind(R.id.goods_application_num_txt)
        TextView goodsSpecificationTxt;
        @Bind(R.id.application_date_txt)
        TextView goodsPriceTxt;
        @Bind(R.id.goods_count_txt)
        TextView goodsCountTxt;

        /**
         * The end flag hides the divider on the last row. Rows are inflated fresh for each item,
         * so the other rows keep the layout's default divider visibility.
         */
        void bindItem(OrderItem orderItem, Context ctx, boolean end) {
            goodsNameTxt.setText(orderItem.getName());
            goodsSpecificationTxt.setText(orderItem.getSpecs());
            String goodsPrice = StringUtils.formatMoney(ctx, orderItem.getPrice());
            goodsPriceTxt.setText(goodsPrice);
            String goodsCount = StringUtils.getFormattedString(R.string.order_goods_count, ctx, orderItem.getNum());
            goodsCountTxt.setText(goodsCount);
            // The image is loaded into goodsImg through GlideUtils.
            GlideUtils.getInstance().loadImage(ctx, orderItem.getImage(), goodsImg);
            if (end) {
                softwareLine.setVisibility(View.GONE);
            }
            if (orderItem.getIspresale()) {
                preSaleTxt.setVisibility(View.VISIBLE);
            } else {
                preSaleTxt.setVisibility(View.GONE);
            }
        }
    }
}
