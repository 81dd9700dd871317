/*
 * Finds each view the order row needs by resource id and stores it in the matching OrderViewHolder
 * field; unbind clears those fields again. OrderViewHolder's constructor calls ButterKnife.bind,
 * which runs this class, and only then copies the four image fields and four presale fields into
 * its arrays. No click handling is attached here.
 */
package com.melrolio.mobile.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import cn.pelravex.shop.R;

public class OrderRecycleViewAdapter$OrderViewHolder$$ViewBinder<T extends OrderRecycleViewAdapter.OrderViewHolder> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    // Every lookup throws an exception naming the field if the order row layout lacks that id, so
    // each id below must exist in the layout. castView casts the found view to the field's
    // declared type.
    view = finder.findRequiredView(source, R.id.order_number, "field 'orderNumber'");
    target.orderNumber = finder.castView(view, R.id.order_number, "field 'orderNumber'");
    view = finder.findRequiredView(source, R.id.order_status, "field 'orderStatus'");
    target.orderStatus = finder.castView(view, R.id.order_status, "field 'orderStatus'");
    view = finder.findRequiredView(source, R.id.goods_name_txt, "field 'goodsNameTxt'");
    target.goodsNameTxt = finder.castView(view, R.id.goods_name_txt, "field 'goodsNameTxt'");
    view = finder.findRequiredView(source, R.id.goods_space_txt, "field 'goodsSpaceTxt'");
    target.goodsSpaceTxt = finder.castView(view, R.id.goods_space_txt, "field 'goodsSpaceTxt'");
    // The price field is bound from application_date_txt. The goods-row binder reads the same id
    // for its priceTxt.
    view = finder.findRequiredView(source, R.id.application_date_txt, "field 'goodsPriceTxt'");
    target.goodsPriceTxt = finder.castView(view, R.id.application_date_txt, "field 'goodsPriceTxt'");
    view = finder.findRequiredView(source, R.id.goods_count_txt, "field 'goodsCountTxt'");
    target.goodsCountTxt = finder.castView(view, R.id.goods_count_txt, "field 'goodsCountTxt'");
    view = finder.findRequiredView(source, R.id.goods_info_layout, "field 'goodsInfoLayout'");
    target.goodsInfoLayout = finder.castView(view, R.id.goods_info_layout, "field 'goodsInfoLayout'");
    // goods_img fills goodsImg1, which serves both as slot 0 of the holder's image array and as
    // the single-goods image. The other three slots use numbered ids.
    view = finder.findRequiredView(source, R.id.goods_img, "field 'goodsImg1'");
    target.goodsImg1 = finder.castView(view, R.id.goods_img, "field 'goodsImg1'");
    view = finder.findRequiredView(source, R.id.goods_img2, "field 'goodsImg2'");
    target.goodsImg2 = finder.castView(view, R.id.goods_img2, "field 'goodsImg2'");
    view = finder.findRequiredView(source, R.id.goods_img3, "field 'goodsImg3'");
    target.goodsImg3 = finder.castView(view, R.id.goods_img3, "field 'goodsImg3'");
    view = finder.findRequiredView(source, R.id.goods_img4, "field 'goodsImg4'");
    target.goodsImg4 = finder.castView(view, R.id.goods_img4, "field 'goodsImg4'");
    view = finder.findRequiredView(source, R.id.pre_sale_txt1, "field 'preSaleTxt1'");
    target.preSaleTxt1 = finder.castView(view, R.id.pre_sale_txt1, "field 'preSaleTxt1'");
    view = finder.findRequiredView(source, R.id.pre_sale_txt2, "field 'preSaleTxt2'");
    target.preSaleTxt2 = finder.castView(view, R.id.pre_sale_txt2, "field 'preSaleTxt2'");
    view = finder.findRequiredView(source, R.id.pre_sale_txt3, "field 'preSaleTxt3'");
    target.preSaleTxt3 = finder.castView(view, R.id.pre_sale_txt3, "field 'preSaleTxt3'");
    view = finder.findRequiredView(source, R.id.pre_sale_txt4, "field 'preSaleTxt4'");
    target.preSaleTxt4 = finder.castView(view, R.id.pre_sale_txt4, "field 'preSaleTxt4'");
    // goodsImgLayout, goodsItemLayout and bottomLayout are plain View fields, so the found view is
    // stored without castView. Only their visibility or click listener is used.
    view = finder.findRequiredView(source, R.id.goods_img_layout, "field 'goodsImgLayout'");
    target.goodsImgLayout = view;
    view = finder.findRequiredView(source, R.id.goods_amount_txt, "field 'goodsAmountTxt'");
    target.goodsAmountTxt = finder.castView(view, R.id.goods_amount_txt, "field 'goodsAmountTxt'");
    view = finder.findRequiredView(source, R.id.product_count_txt, "field 'productCountTxt'");
    target.productCountTxt = finder.castView(view, R.id.product_count_txt, "field 'productCountTxt'");
    view = finder.findRequiredView(source, R.id.goods_item_layout, "field 'goodsItemLayout'");
    target.goodsItemLayout = view;
    view = finder.findRequiredView(source, R.id.bottom_layout, "field 'bottomLayout'");
    target.bottomLayout = view;
    view = finder.findRequiredView(source, R.id.pay_time_lab_txt, "field 'payTimeLabTxt'");
    target.payTimeLabTxt = finder.castView(view, R.id.pay_time_lab_txt, "field 'payTimeLabTxt'");
    view = finder.findRequiredView(source, R.id.pay_time_txt, "field 'payTimeTxt'");
    target.payTimeTxt = finder.castView(view, R.id.pay_time_txt, "field 'payTimeTxt'");
    // The bottom buttons are looked up in 3, 2, 1 order. That order only decides which missing id
    // is reported first. Their click listeners are attached in OrderViewHolder's constructor.
    view = finder.findRequiredView(source, R.id.bottom_btn_txt3, "field 'bottomBtnTxt3'");
    target.bottomBtnTxt3 = finder.castView(view, R.id.bottom_btn_txt3, "field 'bottomBtnTxt3'");
    view = finder.findRequiredView(source, R.id.bottom_btn_txt2, "field 'bottomBtnTxt2'");
    target.bottomBtnTxt2 = finder.castView(view, R.id.bottom_btn_txt2, "field 'bottomBtnTxt2'");
    view = finder.findRequiredView(source, R.id.bottom_btn_txt1, "field 'bottomBtnTxt1'");
    target.bottomBtnTxt1 = finder.castView(view, R.id.bottom_btn_txt1, "field 'bottomBtnTxt1'");
  }

  /**
   * Clears exactly the fields that bind set, including the three plain View fields. The holder's
   * goodsImages and preSaleTexts arrays are not touched and still hold their views.
   */
  @Override public void unbind(T target) {
    target.orderNumber = null;
    target.orderStatus = null;
    target.goodsNameTxt = null;
    target.goodsSpaceTxt = null;
    target.goodsPriceTxt = null;
    target.goodsCountTxt = null;
    target.goodsInfoLayout = null;
    target.goodsImg1 = null;
    target.goodsImg2 = null;
    target.goodsImg3 = null;
    target.goodsImg4 = null;
    target.preSaleTxt1 = null;
    target.preSaleTxt2 = null;
    target.preSaleTxt3 = null;
    target.preSaleTxt4 = null;
    target.goodsImgLayout = null;
    target.goodsAmountTxt = null;
    target.productCountTxt = null;
    target.goodsItemLayout = null;
    target.bottomLayout = null;
    target.payTimeLabTxt = null;
    target.payTimeTxt = null;
    target.bottomBtnTxt3 = null;
    target.bottomBtnTxt2 = null;
    target.bottomBtnTxt1 = null;
  }
}
