package com.melrolio.mobile.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SearchView$$ViewBinder<T extends SearchView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131493677, "field 'searchBackImg' and method 'onClick'");
    target.searchBackImg = finder.castView(view, 2131493677, "field 'searchBackImg'");
    // Both clickable views share SearchView.onClick, which tells them apart by id;
    // DebouncingOnClickListener drops a click that arrives right after another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, 2131493679, "field 'cancelTxt' and method 'onClick'");
    target.cancelTxt = finder.castView(view, 2131493679, "field 'cancelTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, 2131493678, "field 'searchEdt'");
    target.searchEdt = (android.widget.EditText) finder.castView(view, 2131493678, "field 'searchEdt'");
    view = finder.findRequiredView(source, 2131493680, "field 'searchTipsLayout'");
    target.searchTipsLayout = (com.zhy.autolayout.AutoLinearLayout) finder.castView(view, 2131493680, "field 'searchTipsLayout'");
  }

  /**
   * After unbind these fields are null, so SearchView methods that use them must not run.
   */
  @Override public void unbind(T target) {
    target.searchBackImg = null;
    target.cancelTxt = null;
    target.searchEdt = null;
    target.searchTipsLayout = null;
  }
}
