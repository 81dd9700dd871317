/*
 * Binds the activity's title text, next button and item container by id: findRequiredView looks
 * each one up in source, and castView stores it in the target's field. The next and back buttons
 * get DebouncingOnClickListener instances, which drop rapid repeat clicks, and both forward to
 * target.onClick, which tells them apart by view id. unbind clears only the three fields that bind
 * set, so bind has to run first.
 */
package com.melrolio.mobile.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pelravex.shop.R;

public class SelectGoodsListActivity$$ViewBinder<T extends SelectGoodsListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_text, "field 'commonTitleText'");
    target.commonTitleText = finder.castView(view, R.id.title_text, "field 'commonTitleText'");
    view = finder.findRequiredView(source, R.id.next_button, "field 'nextButton' and method 'onClick'");
    target.nextButton = finder.castView(view, R.id.next_button, "field 'nextButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.item_context_layout, "field 'itemContextLayout'");
    target.itemContextLayout = finder.castView(view, R.id.item_context_layout, "field 'itemContextLayout'");
    // The back button is found only to attach its listener; no field holds it, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.title_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.commonTitleText = null;
    target.nextButton = null;
    target.itemContextLayout = null;
  }
}
