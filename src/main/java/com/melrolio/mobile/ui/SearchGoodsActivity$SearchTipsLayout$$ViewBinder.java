/*
 * Binds the history and hot tag flow layouts of the search-tips panel onto a SearchTipsLayout
 * holder, using the inflated tips view as the lookup source; unbind clears both fields again.
 */
package com.melrolio.mobile.ui;

import android.view.View;

import butterknife.ButterKnife;

import cn.pelravex.shop.R;

public class SearchGoodsActivity$SearchTipsLayout$$ViewBinder<T extends SearchGoodsActivity.SearchTipsLayout> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Both ids are required, so a tips layout that lacks either one fails at bind time.
    view = finder.findRequiredView(source, R.id.history_flow_layout, "field 'historyFlowLayout'");
    target.historyFlowLayout = finder.castView(view, R.id.history_flow_layout, "field 'historyFlowLayout'");
    view = finder.findRequiredView(source, R.id.hot_flow_layout, "field 'hotFlowLayout'");
    target.hotFlowLayout = finder.castView(view, R.id.hot_flow_layout, "field 'hotFlowLayout'");
  }

  @Override
  public void unbind(T target) {
    target.historyFlowLayout = null;
    target.hotFlowLayout = null;
  }
}
