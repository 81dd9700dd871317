/*
 * Binds one goods row's views to an ItemViewHolder: each required view is found in source, cast
 * and stored in the holder's field. The description string passed with each lookup names the field
 * or method for the error raised when the layout lacks that id. The comment text and the whole row
 * layout get debounced click listeners that both call the holder's onClick, which uses the view id
 * to tell a row tap from a comment request.
 */
package com.melrolio.mobile.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pelravex.shop.R;

public class SelectGoodsListActivity$ItemViewHolder$$ViewBinder<T extends SelectGoodsListActivity.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cart_cb, "field 'cartCb'");
    target.cartCb = finder.castView(view, R.id.cart_cb, "field 'cartCb'");
    view = finder.findRequiredView(source, R.id.goods_img, "field 'goodsImg'");
    target.goodsImg = finder.castView(view, R.id.goods_img, "field 'goodsImg'");
    view = finder.findRequiredView(source, R.id.goods_name_txt, "field 'goodsNameTxt'");
    target.goodsNameTxt = finder.castView(view, R.id.goods_name_txt, "field 'goodsNameTxt'");
    view = finder.findRequiredView(source, R.id.goods_application_num_txt, "field 'goodsSpecificationTxt'");
    target.goodsSpecificationTxt = finder.castView(view, R.id.goods_application_num_txt, "field 'goodsSpecificationTxt'");
    view = finder.findRequiredView(source, R.id.application_date_txt, "field 'goodsPriceTxt'");
    target.goodsPriceTxt = finder.castView(view, R.id.application_date_txt, "field 'goodsPriceTxt'");
    view = finder.findRequiredView(source, R.id.comment_txt, "field 'commentTxt' and method 'onClick'");
    target.commentTxt = finder.castView(view, R.id.comment_txt, "field 'commentTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.return_status_txt, "field 'returnStatusTxt'");
    target.returnStatusTxt = finder.castView(view, R.id.return_status_txt, "field 'returnStatusTxt'");
    view = finder.findRequiredView(source, R.id.goods_count_txt, "field 'goodsCountTxt'");
    target.goodsCountTxt = finder.castView(view, R.id.goods_count_txt, "field 'goodsCountTxt'");
    // The row layout has no field of its own; its clicks go to onClick, which reports a selection
    // only while the row's canReturn is true.
    view = finder.findRequiredView(source, R.id.goods_item_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears the eight view fields only; the holder's listener, item and flags are left as they are.
   */
  @Override public void unbind(T target) {
    target.cartCb = null;
    target.goodsImg = null;
    target.goodsNameTxt = null;
    target.goodsSpecificationTxt = null;
    target.goodsPriceTxt = null;
    target.commentTxt = null;
    target.returnStatusTxt = null;
    target.goodsCountTxt = null;
  }
}
