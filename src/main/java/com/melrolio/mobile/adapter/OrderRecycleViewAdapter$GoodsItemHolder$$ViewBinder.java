/*
 * Links GoodsItemHolder's six view fields to the views of an inflated goods row and sends clicks
 * on the comment view to the holder's onClick. unbind sets the same fields back to null.
 * GoodsItemHolder's constructor reaches this class through ButterKnife.bind, so the fields are
 * filled before the holder stores its listener or binds any row data.
 */
package com.melrolio.mobile.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import cn.pelravex.shop.R;

public class OrderRecycleViewAdapter$GoodsItemHolder$$ViewBinder<T extends OrderRecycleViewAdapter.GoodsItemHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws an exception quoting the field description if the row has no view with
    // that id. castView then casts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.goods_img, "field 'goodsImg'");
    target.goodsImg = finder.castView(view, R.id.goods_img, "field 'goodsImg'");
    view = finder.findRequiredView(source, R.id.goods_name_txt, "field 'nameTxt'");
    target.nameTxt = finder.castView(view, R.id.goods_name_txt, "field 'nameTxt'");
    view = finder.findRequiredView(source, R.id.goods_space_txt, "field 'spaceTxt'");
    target.spaceTxt = finder.castView(view, R.id.goods_space_txt, "field 'spaceTxt'");
    view = finder.findRequiredView(source, R.id.application_date_txt, "field 'priceTxt'");
    target.priceTxt = finder.castView(view, R.id.application_date_txt, "field 'priceTxt'");
    view = finder.findRequiredView(source, R.id.comment_txt, "field 'commentTxt' and method 'onClick'");
    target.commentTxt = finder.castView(view, R.id.comment_txt, "field 'commentTxt'");
    // The DebouncingOnClickListener drops taps that arrive before it re-enables, so a quick burst
    // on the comment view reaches target.onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.goods_count_txt, "field 'countTxt'");
    target.countTxt = finder.castView(view, R.id.goods_count_txt, "field 'countTxt'");
  }

  @Override public void unbind(T target) {
    target.goodsImg = null;
    target.nameTxt = null;
    target.spaceTxt = null;
    target.priceTxt = null;
    target.commentTxt = null;
    target.countTxt = null;
  }
}
