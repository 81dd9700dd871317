/*
 * Connects an ExchangeProgressActivity to its layout. bind looks up the title text and the
 * return-info container by resource id, stores them in the activity's fields, and routes taps on
 * the back button to the activity's onClick; unbind clears the two fields.
 */
package com.melrolio.mobile.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pelravex.shop.R;

public class ExchangeProgressActivity$$ViewBinder<T extends ExchangeProgressActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleTxt'");
    target.titleTxt = finder.castView(view, R.id.title_text, "field 'titleTxt'");
    view = finder.findRequiredView(source, R.id.return_info_layout, "field 'returnInfoLayout'");
    target.returnInfoLayout = finder.castView(view, R.id.return_info_layout, "field 'returnInfoLayout'");
    // The back button is not kept in a field; only its debounced listener holds a reference to the
    // target.
    view = finder.findRequiredView(source, R.id.title_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override public void unbind(T target) {
    target.titleTxt = null;
    target.returnInfoLayout = null;
  }
}
