/*
 * Connects the home fragment's web view and pull-to-refresh layout to its layout, and sends
 * search-icon clicks to the fragment's onClick. unbind clears the two fields but leaves the click
 * listener on the view.
 */
package com.melrolio.mobile.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pelravex.shop.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes this lookup fail with the quoted field description instead of leaving
    // webView null.
    view = finder.findRequiredView(source, R.id.homeWebView, "field \'webView\'");
    target.webView = finder.castView(view, R.id.homeWebView, "field \'webView\'");
    view = finder.findRequiredView(source, R.id.ptr_frame_layout, "field \'ptrFrameLayout\'");
    target.ptrFrameLayout = finder.castView(view, R.id.ptr_frame_layout, "field \'ptrFrameLayout\'");
    view = finder.findRequiredView(source, R.id.search_icon, "method \'onClick\'");
    // The debouncing listener ignores a repeat click that arrives while an earlier one is still
    // being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.webView = null;
    target.ptrFrameLayout = null;
  }
}
