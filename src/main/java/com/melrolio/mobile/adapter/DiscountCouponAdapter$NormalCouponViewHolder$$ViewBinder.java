/*
 * Connects the coupon row's views to the fields of a NormalCouponViewHolder and later releases
 * them. bind looks up each id in the source through the finder. It casts the view to the field's
 * declared type where the field is a TextView, and gives the use button a debounced listener that
 * calls the holder's onClick. unbind nulls the same nine fields. Each lookup is required, so a
 * layout lacking any of these ids fails when bind runs.
 */
package com.melrolio.mobile.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pelravex.shop.R;

public class DiscountCouponAdapter$NormalCouponViewHolder$$ViewBinder<T extends DiscountCouponAdapter.NormalCouponViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.coupon_content, "field 'couponContent'");
    target.couponContent = view;
    view = finder.findRequiredView(source, R.id.coupon_name, "field 'couponName'");
    target.couponName = finder.castView(view, R.id.coupon_name, "field 'couponName'");
    view = finder.findRequiredView(source, R.id.is_use_txt, "field 'isUseTxt'");
    target.isUseTxt = finder.castView(view, R.id.is_use_txt, "field 'isUseTxt'");
    view = finder.findRequiredView(source, R.id.normal_coupon_txt, "field 'couponTxt'");
    target.couponTxt = finder.castView(view, R.id.normal_coupon_txt, "field 'couponTxt'");
    view = finder.findRequiredView(source, R.id.coupon_time_txt, "field 'couponTimeTxt'");
    target.couponTimeTxt = finder.castView(view, R.id.coupon_time_txt, "field 'couponTimeTxt'");
    view = finder.findRequiredView(source, R.id.residual_date_txt, "field 'residualDateTxt'");
    target.residualDateTxt = finder.castView(view, R.id.residual_date_txt, "field 'residualDateTxt'");
    // The description names both the field and the click method, so an error for this id reports
    // both.
    view = finder.findRequiredView(source, R.id.use_txt, "field 'useTxt' and method 'onClick'");
    target.useTxt = finder.castView(view, R.id.use_txt, "field 'useTxt'");
    // The debouncing listener lets one tap through and drops quick repeats, so a double tap on the
    // use button reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.coupon_user_layout, "field 'couponUserLayout'");
    target.couponUserLayout = view;
    view = finder.findRequiredView(source, R.id.use_detail_txt, "field 'useDetailTxt'");
    target.useDetailTxt = finder.castView(view, R.id.use_detail_txt, "field 'useDetailTxt'");
  }

  /**
   * Only the fields are cleared; the click listener stays attached to the view.
   */
  @Override public void unbind(T target) {
    target.couponContent = null;
    target.couponName = null;
    target.isUseTxt = null;
    target.couponTxt = null;
    target.couponTimeTxt = null;
    target.residualDateTxt = null;
    target.useTxt = null;
    target.couponUserLayout = null;
    target.useDetailTxt = null;
  }
}
