/*
 * Binds the three views of one package card from the card view into a GoodsPackageView: the
 * container that receives goods rows, the package title and the pre-sale time label. unbind nulls
 * them again.
 */
package com.melrolio.mobile.ui;

import android.view.View;

import butterknife.ButterKnife;

import cn.pelravex.shop.R;

// Generated code from Butter Knife. Do not modify!
public class OrderDetailsActivity$GoodsPackageView$$ViewBinder<T extends com.melrolio.mobile.ui.OrderDetailsActivity.GoodsPackageView> implements ButterKnife.ViewBinder<T> {
  /**
   * All three ids are required, so the inflated package layout must contain each of them with the
   * declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.goods_item_context, "field 'goodsItemContext'");
    target.goodsItemContext = finder.castView(view, R.id.goods_item_context, "field 'goodsItemContext'");
    view = finder.findRequiredView(source, R.id.package_title_txt, "field 'packageTitleTxt'");
    target.packageTitleTxt = finder.castView(view, R.id.package_title_txt, "field 'packageTitleTxt'");
    view = finder.findRequiredView(source, R.id.pre_sale_time_txt, "field 'preSaleTimeTxt'");
    target.preSaleTimeTxt = finder.castView(view, R.id.pre_sale_time_txt, "field 'preSaleTimeTxt'");
  }

  @Override public void unbind(T target) {
    target.goodsItemContext = null;
    target.packageTitleTxt = null;
    target.preSaleTimeTxt = null;
  }
}
