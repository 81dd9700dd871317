/*
 * Wires the views of LogisticsInfoActivity's layout to its six fields and sends clicks on the
 * title back button to the activity's onClick through a debouncing listener. Each lookup uses
 * findRequiredView, so a layout missing any of these ids fails during binding rather than later.
 * unbind clears the six fields and leaves the listener on the button.
 */
package com.melrolio.mobile.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pelravex.shop.R;

import com.zhy.autolayout.AutoLinearLayout;

public class LogisticsInfoActivity$$ViewBinder<T extends LogisticsInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The layout's title_text view is stored under the field name commonTitleText.
    view = finder.findRequiredView(source, R.id.title_text, "field 'commonTitleText'");
    target.commonTitleText = finder.<TextView>castView(view, R.id.title_text, "field 'commonTitleText'");
    view = finder.findRequiredView(source, R.id.goods_img, "field 'goodsImg'");
    target.goodsImg = finder.<ImageView>castView(view, R.id.goods_img, "field 'goodsImg'");
    view = finder.findRequiredView(source, R.id.express_name, "field 'expressName'");
    target.expressName = finder.<TextView>castView(view, R.id.express_name, "field 'expressName'");
    view = finder.findRequiredView(source, R.id.express_number, "field 'expressNumber'");
    target.expressNumber = finder.<TextView>castView(view, R.id.express_number, "field 'expressNumber'");
    view = finder.findRequiredView(source, R.id.goods_count_txt, "field 'goodsCountTxt'");
    target.goodsCountTxt = finder.<TextView>castView(view, R.id.goods_count_txt, "field 'goodsCountTxt'");
    // expressLogLayout is the container to which the activity appends one row per tracking entry.
    view = finder.findRequiredView(source, R.id.express_log_layout, "field 'expressLogLayout'");
    target.expressLogLayout = finder.<AutoLinearLayout>castView(view, R.id.express_log_layout, "field 'expressLogLayout'");
    view = finder.findRequiredView(source, R.id.title_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * The back button's listener is not cleared; only the field references are dropped.
   */
  @Override public void unbind(T target) {
    target.commonTitleText = null;
    target.goodsImg = null;
    target.expressName = null;
    target.expressNumber = null;
    target.goodsCountTxt = null;
    target.expressLogLayout = null;
  }
}
