/*
 * Wires an ExchangeListActivity's views: bind finds and casts the title text, pull-to-refresh
 * frame and recycler view into their fields, stores the empty layout as a plain View, and gives
 * the back button a debounced listener that calls the target's no-argument onClick. unbind nulls
 * those four fields.
 */
package com.melrolio.mobile.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pelravex.shop.R;

public class ExchangeListActivity$$ViewBinder<T extends com.melrolio.mobile.ui.ExchangeListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.ptr_frame_layout, "field 'ptrFrameLayout'");
    target.ptrFrameLayout = finder.castView(view, R.id.ptr_frame_layout, "field 'ptrFrameLayout'");
    view = finder.findRequiredView(source, R.id.exchange_rcv, "field 'exchangeRcv'");
    target.exchangeRcv = finder.castView(view, R.id.exchange_rcv, "field 'exchangeRcv'");
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'emptyView'");
    // The field is typed View, so no cast is needed.
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.title_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.titleText = null;
    target.ptrFrameLayout = null;
    target.exchangeRcv = null;
    target.emptyView = null;
  }
}
