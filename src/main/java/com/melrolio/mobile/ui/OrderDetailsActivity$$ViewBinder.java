/*
 * Looks up each view the order-details screen needs inside the given source and stores it in the
 * matching field of the target activity. It also sends clicks on the actionable views to the
 * target's single onClick method. unbind nulls every field that bind assigned, in the same order.
 * A field added to one method has to be added to the other as well.
 */
package com.melrolio.mobile.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pelravex.shop.R;

// Generated code from Butter Knife. Do not modify!
public class OrderDetailsActivity$$ViewBinder<T extends com.melrolio.mobile.ui.OrderDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted description when source holds no view with that id.
   * castView converts the found view to the field's declared type and fails with the same
   * description on a type mismatch. So a layout missing any of these ids, or using another widget
   * type, stops binding at that lookup, and the later fields stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One local variable is reused for every lookup. Each pair of lines finds one id and then
    // assigns the result to its field.
    view = finder.findRequiredView(source, R.id.title_text, "field 'commonTitleText'");
    target.commonTitleText = finder.castView(view, R.id.title_text, "field 'commonTitleText'");
    view = finder.findRequiredView(source, R.id.order_create_time_lab_txt, "field 'orderCreateTimeLabTxt'");
    target.orderCreateTimeLabTxt = finder.castView(view, R.id.order_create_time_lab_txt, "field 'orderCreateTimeLabTxt'");
    view = finder.findRequiredView(source, R.id.order_number_txt, "field 'orderNumberTxt'");
    target.orderNumberTxt = finder.castView(view, R.id.order_number_txt, "field 'orderNumberTxt'");
    view = finder.findRequiredView(source, R.id.order_create_time_txt, "field 'orderCreateTimeTxt'");
    target.orderCreateTimeTxt = finder.castView(view, R.id.order_create_time_txt, "field 'orderCreateTimeTxt'");
    view = finder.findRequiredView(source, R.id.order_status_txt, "field 'orderStatusTxt'");
    target.orderStatusTxt = finder.castView(view, R.id.order_status_txt, "field 'orderStatusTxt'");
    view = finder.findRequiredView(source, R.id.order_number_lab_txt, "field 'orderNumberLabTxt'");
    target.orderNumberLabTxt = finder.castView(view, R.id.order_number_lab_txt, "field 'orderNumberLabTxt'");
    view = finder.findRequiredView(source, R.id.goods_package_layout, "field 'goodsPackageLayout'");
    target.goodsPackageLayout = finder.castView(view, R.id.goods_package_layout, "field 'goodsPackageLayout'");
    view = finder.findRequiredView(source, R.id.receipt_layout, "field 'receiptLayout'");
    target.receiptLayout = finder.castView(view, R.id.receipt_layout, "field 'receiptLayout'");
    view = finder.findRequiredView(source, R.id.receipt_title_txt, "field 'receiptTitleTxt'");
    target.receiptTitleTxt = finder.castView(view, R.id.receipt_title_txt, "field 'receiptTitleTxt'");
    view = finder.findRequiredView(source, R.id.receipt_context_txt, "field 'receiptContextTxt'");
    target.receiptContextTxt = finder.castView(view, R.id.receipt_context_txt, "field 'receiptContextTxt'");
    view = finder.findRequiredView(source, R.id.name_txt, "field 'nameTxt'");
    target.nameTxt = finder.castView(view, R.id.name_txt, "field 'nameTxt'");
    view = finder.findRequiredView(source, R.id.phone_number_txt, "field 'phoneNumberTxt'");
    target.phoneNumberTxt = finder.castView(view, R.id.phone_number_txt, "field 'phoneNumberTxt'");
    view = finder.findRequiredView(source, R.id.address_txt, "field 'addressTxt'");
    target.addressTxt = finder.castView(view, R.id.address_txt, "field 'addressTxt'");
    view = finder.findRequiredView(source, R.id.pay_way_txt, "field 'payWayTxt'");
    target.payWayTxt = finder.castView(view, R.id.pay_way_txt, "field 'payWayTxt'");
    // The id goods_count_txt fills the field goodsAmountTxt, which the activity uses for the goods
    // subtotal. The GoodsInfoView binder binds the same id too, but it searches each goods row
    // rather than this source.
    view = finder.findRequiredView(source, R.id.goods_count_txt, "field 'goodsAmountTxt'");
    target.goodsAmountTxt = finder.castView(view, R.id.goods_count_txt, "field 'goodsAmountTxt'");
    view = finder.findRequiredView(source, R.id.freight_txt, "field 'freightTxt'");
    target.freightTxt = finder.castView(view, R.id.freight_txt, "field 'freightTxt'");
    view = finder.findRequiredView(source, R.id.order_amount_txt, "field 'orderAmountTxt'");
    target.orderAmountTxt = finder.castView(view, R.id.order_amount_txt, "field 'orderAmountTxt'");
    // discountLayout, contextLayout and maskView are declared as plain View, so the found view is
    // assigned directly without a castView step.
    view = finder.findRequiredView(source, R.id.discount_layout, "field 'discountLayout'");
    target.discountLayout = view;
    view = finder.findRequiredView(source, R.id.discount_amount_txt, "field 'discountAmountTxt'");
    target.discountAmountTxt = finder.castView(view, R.id.discount_amount_txt, "field 'discountAmountTxt'");
    view = finder.findRequiredView(source, R.id.context_layout, "field 'contextLayout'");
    target.contextLayout = view;
    // Views that also take clicks get a DebouncingOnClickListener. It lets one click through and
    // drops further clicks that arrive before the debounce resets, so a quick double tap does not
    // run the same action twice.
    view = finder.findRequiredView(source, R.id.return_list_layout, "field 'returnListLayout' and method 'onClick'");
    target.returnListLayout = finder.castView(view, R.id.return_list_layout, "field 'returnListLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Every listener forwards to the same target.onClick, which tells the views apart by their
        // id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pay_time_lab_txt, "field 'payTimeLabTxt'");
    target.payTimeLabTxt = finder.castView(view, R.id.pay_time_lab_txt, "field 'payTimeLabTxt'");
    view = finder.findRequiredView(source, R.id.pay_time_txt, "field 'payTimeTxt'");
    target.payTimeTxt = finder.castView(view, R.id.pay_time_txt, "field 'payTimeTxt'");
    // The three bottom buttons are bound in the order 3, 1, 2. Their click meaning comes from the
    // OrderAction tag the activity sets, not from this binding.
    view = finder.findRequiredView(source, R.id.bottom_btn_txt3, "field 'bottomBtnTxt3' and method 'onClick'");
    target.bottomBtnTxt3 = finder.castView(view, R.id.bottom_btn_txt3, "field 'bottomBtnTxt3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bottom_btn_txt1, "field 'bottomBtnTxt1' and method 'onClick'");
    target.bottomBtnTxt1 = finder.castView(view, R.id.bottom_btn_txt1, "field 'bottomBtnTxt1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bottom_btn_txt2, "field 'bottomBtnTxt2' and method 'onClick'");
    target.bottomBtnTxt2 = finder.castView(view, R.id.bottom_btn_txt2, "field 'bottomBtnTxt2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bottom_action_layout, "field 'bottomActionLayout'");
    target.bottomActionLayout = finder.castView(view, R.id.bottom_action_layout, "field 'bottomActionLayout'");
    view = finder.findRequiredView(source, R.id.bottom_cancel_panel, "field 'bottomCancelPanel'");
    target.bottomCancelPanel = finder.castView(view, R.id.bottom_cancel_panel, "field 'bottomCancelPanel'");
    // cancelIcon, maskView and commitBtn belong to the cancel-reason bottom sheet. The first two
    // toggle the sheet in onClick, and the last submits the chosen reason.
    view = finder.findRequiredView(source, R.id.cancel_icon, "field 'cancelIcon' and method 'onClick'");
    target.cancelIcon = finder.castView(view, R.id.cancel_icon, "field 'cancelIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.reason_rdg, "field 'reasonRdg'");
    target.reasonRdg = finder.castView(view, R.id.reason_rdg, "field 'reasonRdg'");
    view = finder.findRequiredView(source, R.id.commit_btn, "field 'commitBtn' and method 'onClick'");
    target.commitBtn = finder.castView(view, R.id.commit_btn, "field 'commitBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mask_view, "field 'maskView' and method 'onClick'");
    target.maskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id cancel_order_txt fills the field cancelProgressTxt. A click on it opens the
    // cancel-progress screen.
    view = finder.findRequiredView(source, R.id.cancel_order_txt, "field 'cancelProgressTxt' and method 'onClick'");
    target.cancelProgressTxt = finder.castView(view, R.id.cancel_order_txt, "field 'cancelProgressTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // title_back and call_service_layout are looked up only so a click listener can be attached.
    // No field holds them, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.title_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.call_service_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears the 33 fields that bind assigned so the activity no longer points at the views. The
   * click listeners attached in bind are not removed from the views.
   */
  @Override public void unbind(T target) {
    target.commonTitleText = null;
    target.orderCreateTimeLabTxt = null;
    target.orderNumberTxt = null;
    target.orderCreateTimeTxt = null;
    target.orderStatusTxt = null;
    target.orderNumberLabTxt = null;
    target.goodsPackageLayout = null;
    target.receiptLayout = null;
    target.receiptTitleTxt = null;
    target.receiptContextTxt = null;
    target.nameTxt = null;
    target.phoneNumberTxt = null;
    target.addressTxt = null;
    target.payWayTxt = null;
    target.goodsAmountTxt = null;
    target.freightTxt = null;
    target.orderAmountTxt = null;
    target.discountLayout = null;
    target.discountAmountTxt = null;
    target.contextLayout = null;
    target.returnListLayout = null;
    target.payTimeLabTxt = null;
    target.payTimeTxt = null;
    target.bottomBtnTxt3 = null;
    target.bottomBtnTxt1 = null;
    target.bottomBtnTxt2 = null;
    target.bottomActionLayout = null;
    target.bottomCancelPanel = null;
    target.cancelIcon = null;
    target.reasonRdg = null;
    target.commitBtn = null;
    target.maskView = null;
    target.cancelProgressTxt = null;
  }
}
