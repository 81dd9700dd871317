/*
 * Connects a favorite-goods row's views to a FavoriteProductAdapter.ViewHolder and releases them.
 * bind finds each required id and casts where needed. It routes taps on both the cancel button and
 * the row's content area to the holder's onClick through debounced listeners. unbind nulls the
 * five fields.
 */
package com.melrolio.mobile.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pelravex.shop.R;

public class FavoriteProductAdapter$ViewHolder$$ViewBinder<T extends FavoriteProductAdapter.ViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.goods_img, "field 'goodsImg'");
    target.goodsImg = finder.castView(view, R.id.goods_img, "field 'goodsImg'");
    view = finder.findRequiredView(source, R.id.cancel_favorite, "field 'cancelFavorite' and method 'onClick'");
    target.cancelFavorite = finder.castView(view, R.id.cancel_favorite, "field 'cancelFavorite'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.goods_name_txt, "field 'goodsNameTxt'");
    target.goodsNameTxt = finder.castView(view, R.id.goods_name_txt, "field 'goodsNameTxt'");
    view = finder.findRequiredView(source, R.id.space_txt, "field 'spaceTxt'");
    target.spaceTxt = finder.castView(view, R.id.space_txt, "field 'spaceTxt'");
    view = finder.findRequiredView(source, R.id.base_line_view, "field 'baseLineView'");
    target.baseLineView = view;
    // This id has no field: the content area is looked up only to receive the row-tap listener, so
    // the description mentions just the method.
    view = finder.findRequiredView(source, R.id.item_context_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * item_context_layout has no field, so nothing here refers to it.
   */
  @Override public void unbind(T target) {
    target.goodsImg = null;
    target.cancelFavorite = null;
    target.goodsNameTxt = null;
    target.spaceTxt = null;
    target.baseLineView = null;
  }
}
