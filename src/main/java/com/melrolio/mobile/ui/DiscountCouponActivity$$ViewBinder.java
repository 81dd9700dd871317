/*
 * Wires a DiscountCouponActivity's views and clicks: bind looks up each required view in source,
 * casts it into the matching target field, and gives the two coupon tabs and the back button
 * debounced listeners that all forward to target.onClick(View), so the activity tells them apart
 * by view id. unbind nulls the four fields but leaves the click listeners on the views.
 */
package com.melrolio.mobile.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pelravex.shop.R;

public class DiscountCouponActivity$$ViewBinder<T extends com.melrolio.mobile.ui.DiscountCouponActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    // The description names both the field and the method, so the error ButterKnife raises when
    // the view is absent says which bindings needed it.
    view = finder.findRequiredView(source, R.id.normal_coupon_txt, "field 'normalCouponTxt' and method 'onClick'");
    target.normalCouponTxt = finder.castView(view, R.id.normal_coupon_txt, "field 'normalCouponTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.other_coupon_txt, "field 'otherCouponTxt' and method 'onClick'");
    target.otherCouponTxt = finder.castView(view, R.id.other_coupon_txt, "field 'otherCouponTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.discount_coupon_rcv, "field 'discountCouponRcv'");
    target.discountCouponRcv = finder.castView(view, R.id.discount_coupon_rcv, "field 'discountCouponRcv'");
    // The back button only gets a listener and has no field, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.title_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.titleText = null;
    target.normalCouponTxt = null;
    target.otherCouponTxt = null;
    target.discountCouponRcv = null;
  }
}
