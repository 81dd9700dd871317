/*
 * Connects the exchange row's views to an ExchangeViewHolder and releases them. bind finds each
 * required id in the source, casts it to the field's type, and attaches a debounced listener to
 * both the detail button and the progress button. Each listener calls the holder's single onClick,
 * which tells them apart by view id. unbind nulls the seven fields. A layout lacking any of these
 * ids fails at bind time.
 */
package com.melrolio.mobile.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pelravex.shop.R;

public class ExchangeRcvAdapter$ExchangeViewHolder$$ViewBinder<T extends ExchangeRcvAdapter.ExchangeViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.goods_img, "field 'goodsImg'");
    target.goodsImg = finder.castView(view, R.id.goods_img, "field 'goodsImg'");
    view = finder.findRequiredView(source, R.id.goods_name_txt, "field 'goodsNameTxt'");
    target.goodsNameTxt = finder.castView(view, R.id.goods_name_txt, "field 'goodsNameTxt'");
    view = finder.findRequiredView(source, R.id.goods_application_num_txt, "field 'goodsNumberTxt'");
    target.goodsNumberTxt = finder.castView(view, R.id.goods_application_num_txt, "field 'goodsNumberTxt'");
    view = finder.findRequiredView(source, R.id.application_date_txt, "field 'goodsDateTxt'");
    target.goodsDateTxt = finder.castView(view, R.id.application_date_txt, "field 'goodsDateTxt'");
    view = finder.findRequiredView(source, R.id.status_txt, "field 'statusTxt'");
    target.statusTxt = finder.castView(view, R.id.status_txt, "field 'statusTxt'");
    view = finder.findRequiredView(source, R.id.exchange_detail_btn, "field 'exchangeDetailBtn' and method 'onClick'");
    target.exchangeDetailBtn = finder.castView(view, R.id.exchange_detail_btn, "field 'exchangeDetailBtn'");
    // Quick repeat taps are dropped, so one tap produces one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.progress_btn, "field 'progressBtn' and method 'onClick'");
    target.progressBtn = finder.castView(view, R.id.progress_btn, "field 'progressBtn'");
    // Uses the same onClick as the detail button; the view id decides which listener method runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * The two click listeners stay on their views; only the fields are cleared.
   */
  @Override public void unbind(T target) {
    target.goodsImg = null;
    target.goodsNameTxt = null;
    target.goodsNumberTxt = null;
    target.goodsDateTxt = null;
    target.statusTxt = null;
    target.exchangeDetailBtn = null;
    target.progressBtn = null;
  }
}
