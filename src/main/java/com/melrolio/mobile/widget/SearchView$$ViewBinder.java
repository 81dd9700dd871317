/*
 * Finds the four SearchView child views in the source and assigns them to the target's fields.
 * Clicks on the back image and on the cancel text are routed to target.onClick. unbind clears the
 * same fields.
 */
package com.melrolio.mobile.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pelravex.shop.R;

public class SearchView$$ViewBinder<T extends SearchView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is not in the inflated layout, and this description goes
    // into the error message.
    view = finder.findRequiredView(source, R.id.search_back_img, "field 'searchBackImg' and method 'onClick'");
    target.searchBackImg = finder.castView(view, R.id.search_back_img, "field 'searchBackImg'");
    // The debouncing listener drops further clicks until the main thread runs its posted
    // re-enable, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.cancel_txt, "field 'cancelTxt' and method 'onClick'");
    target.cancelTxt = finder.castView(view, R.id.cancel_txt, "field 'cancelTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.search_edt, "field 'searchEdt'");
    target.searchEdt = finder.castView(view, R.id.search_edt, "field 'searchEdt'");
    view = finder.findRequiredView(source, R.id.search_tips_layout, "field 'searchTipsLayout'");
    target.searchTipsLayout = finder.castView(view, R.id.search_tips_layout, "field 'searchTipsLayout'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields lets the target stop holding the views.
    target.searchBackImg = null;
    target.cancelTxt = null;
    target.searchEdt = null;
    target.searchTipsLayout = null;
  }
}
