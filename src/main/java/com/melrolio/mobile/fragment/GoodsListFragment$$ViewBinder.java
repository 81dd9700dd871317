/*
 * Connects the goods-list fragment's fields and click handlers to views in its inflated layout.
 * bind looks up four required views, stores two of them in the fragment and routes clicks on the
 * other two to the fragment's onClick. unbind clears only the stored fields.
 */
package com.melrolio.mobile.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pelravex.shop.R;

public class GoodsListFragment$$ViewBinder<T extends GoodsListFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is missing, so a layout without
    // any of these ids breaks binding at once rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.goodsListWebView, "field \'webView\'");
    target.webView = finder.castView(view, R.id.goodsListWebView, "field \'webView\'");
    view = finder.findRequiredView(source, R.id.ptr_frame_layout, "field \'ptrFrameLayout\'");
    target.ptrFrameLayout = finder.castView(view, R.id.ptr_frame_layout, "field \'ptrFrameLayout\'");
    view = finder.findRequiredView(source, R.id.search_layout, "method \'onClick\'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a double tap cannot open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_back, "method \'onClick\'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // The click listeners stay attached to their views; only the fragment's references are
    // released here.
    target.webView = null;
    target.ptrFrameLayout = null;
  }
}
