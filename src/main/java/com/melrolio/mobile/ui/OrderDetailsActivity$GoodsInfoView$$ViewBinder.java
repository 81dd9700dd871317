/*
 * Binds the views of one goods row, searched within the row view passed as source, into the fields
 * of a GoodsInfoView holder, and nulls them again in unbind.
 */
package com.melrolio.mobile.ui;

import android.view.View;

import butterknife.ButterKnife;

import cn.pelravex.shop.R;

// Generated code from Butter Knife. Do not modify!
public class OrderDetailsActivity$GoodsInfoView$$ViewBinder<T extends com.melrolio.mobile.ui.OrderDetailsActivity.GoodsInfoView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so the inflated row layout must contain every id with the declared
   * widget type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.goods_img, "field 'goodsImg'");
    target.goodsImg = finder.castView(view, R.id.goods_img, "field 'goodsImg'");
    view = finder.findRequiredView(source, R.id.pre_sale_txt, "field 'preSaleTxt'");
    target.preSaleTxt = finder.castView(view, R.id.pre_sale_txt, "field 'preSaleTxt'");
    view = finder.findRequiredView(source, R.id.goods_name_txt, "field 'goodsNameTxt'");
    target.goodsNameTxt = finder.castView(view, R.id.goods_name_txt, "field 'goodsNameTxt'");
    // Ids and field names differ here. goods_application_num_txt fills goodsSpecificationTxt, and
    // application_date_txt fills goodsPriceTxt, which bindItem uses for the specs and the
    // formatted price.
    view = finder.findRequiredView(source, R.id.goods_application_num_txt, "field 'goodsSpecificationTxt'");
    target.goodsSpecificationTxt = finder.castView(view, R.id.goods_application_num_txt, "field 'goodsSpecificationTxt'");
    view = finder.findRequiredView(source, R.id.application_date_txt, "field 'goodsPriceTxt'");
    target.goodsPriceTxt = finder.castView(view, R.id.application_date_txt, "field 'goodsPriceTxt'");
    view = finder.findRequiredView(source, R.id.goods_count_txt, "field 'goodsCountTxt'");
    target.goodsCountTxt = finder.castView(view, R.id.goods_count_txt, "field 'goodsCountTxt'");
    // softwareLine is a plain View assigned without castView. bindItem hides it on the last row of
    // a package.
    view = finder.findRequiredView(source, R.id.software_line, "field 'softwareLine'");
    target.softwareLine = view;
  }

  @Override public void unbind(T target) {
    target.goodsImg = null;
    target.preSaleTxt = null;
    target.goodsNameTxt = null;
    target.goodsSpecificationTxt = null;
    target.goodsPriceTxt = null;
    target.goodsCountTxt = null;
    target.softwareLine = null;
  }
}
