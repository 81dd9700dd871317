/*
 * Connects the person-centre fragment to its layout. Two views, bind_mobile and service_layout,
 * are stored in fields and also get click listeners. Five order-status views get click listeners
 * only. Every listener forwards to the fragment's onClick, which switches on the view id. unbind
 * clears the two stored fields.
 */
package com.melrolio.mobile.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pelravex.shop.R;

public class PersonFragment$$ViewBinder<T extends PersonFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the field and the click binding, so the description names both. A
    // missing id fails with that combined message.
    view = finder.findRequiredView(source, R.id.bind_mobile, "field \'bindMobileLayout\' and method \'onClick\'");
    // castView checks the found view against the field's type, ViewGroup here, and fails with the
    // field description if it does not match.
    target.bindMobileLayout = finder.castView(view, R.id.bind_mobile, "field \'bindMobileLayout\'");
    // The debouncing listener drops a second click that comes before the first is handled, so
    // opening the same screen twice is avoided.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.service_layout, "field \'serviceLayout\' and method \'onClick\'");
    target.serviceLayout = finder.castView(view, R.id.service_layout, "field \'serviceLayout\'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The five order-status views are required even though the fragment keeps no field for them.
    // Their only binding is the click.
    view = finder.findRequiredView(source, R.id.order_status_wait_pay, "method \'onClick\'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.order_status_wait_send, "method \'onClick\'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.order_status_wait_receive, "method \'onClick\'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.order_status_wait_appraise, "method \'onClick\'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // order_status_return is bound for clicks like the other statuses, but the fragment gives it
    // no count badge.
    view = finder.findRequiredView(source, R.id.order_status_return, "method \'onClick\'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the two stored fields are cleared; the seven click listeners stay on their views.
    target.bindMobileLayout = null;
    target.serviceLayout = null;
  }
}
