/*
 * Connects an OrderListActivity to the views of its inflated layout. bind looks up each view by
 * resource id, stores it in the matching package-visible field and attaches the click listeners.
 * unbind clears those same fields. Every click listener forwards to the activity's one onClick
 * method, which tells the source apart by view id. bind must run once the layout is in place and
 * before the activity reads any of these fields.
 */
package com.melrolio.mobile.ui;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pelravex.shop.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class OrderListActivity$$ViewBinder<T extends OrderListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, so a layout missing one of these ids stops binding
   * with an error that quotes the description string. castView then converts the found view to the
   * field's declared type; emptyLayout and maskView are plain View fields and are stored without a
   * cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_text, "field 'commonTitleText'");
    target.commonTitleText = finder.castView(view, R.id.title_text, "field 'commonTitleText'");
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
    target.emptyLayout = view;
    view = finder.findRequiredView(source, R.id.order_list_rcv, "field 'orderListRcv'");
    target.orderListRcv = finder.castView(view, R.id.order_list_rcv, "field 'orderListRcv'");
    view = finder.findRequiredView(source, R.id.head_tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.head_tab_layout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.ptr_frame_layout, "field 'ptrFrameLayout'");
    target.ptrFrameLayout = finder.castView(view, R.id.ptr_frame_layout, "field 'ptrFrameLayout'");
    view = finder.findRequiredView(source, R.id.bottom_cancel_panel, "field 'bottomCancelPanel'");
    target.bottomCancelPanel = finder.castView(view, R.id.bottom_cancel_panel, "field 'bottomCancelPanel'");
    view = finder.findRequiredView(source, R.id.cancel_icon, "field 'cancelIcon' and method 'onClick'");
    target.cancelIcon = finder.castView(view, R.id.cancel_icon, "field 'cancelIcon'");
    // DebouncingOnClickListener suppresses a rapid repeat click, so a fast double tap on the
    // cancel icon reaches onClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.reason_rdg, "field 'reasonRdg'");
    target.reasonRdg = finder.castView(view, R.id.reason_rdg, "field 'reasonRdg'");
    view = finder.findRequiredView(source, R.id.commit_btn, "field 'commitBtn' and method 'onClick'");
    target.commitBtn = finder.castView(view, R.id.commit_btn, "field 'commitBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.mask_view, "field 'maskView' and method 'onClick'");
    target.maskView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
    // The back button is wired only for clicks and no field holds it, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.title_back, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
  }

  /**
   * Only the fields are nulled. The listeners set in bind stay on the views and still refer to the
   * target.
   */
  @Override public void unbind(T target) {
    target.commonTitleText = null;
    target.emptyLayout = null;
    target.orderListRcv = null;
    target.tabLayout = null;
    target.ptrFrameLayout = null;
    target.bottomCancelPanel = null;
    target.cancelIcon = null;
    target.reasonRdg = null;
    target.commitBtn = null;
    target.maskView = null;
  }
}
