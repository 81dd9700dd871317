/*
 * Binds the three views of one tracking row to an ExpressLogView holder and fails during binding
 * if the row layout lacks any of them; unbind clears all three fields.
 */
package com.melrolio.mobile.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.pelravex.shop.R;

public class LogisticsInfoActivity$ExpressLogView$$ViewBinder<T extends LogisticsInfoActivity.ExpressLogView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.point_img, "field 'pointImg'");
    // pointImg is declared as a plain View, so the found view is stored without a cast.
    target.pointImg = view;
    view = finder.findRequiredView(source, R.id.info_txt, "field 'infoTxt'");
    target.infoTxt = finder.<TextView>castView(view, R.id.info_txt, "field 'infoTxt'");
    view = finder.findRequiredView(source, R.id.time_txt, "field 'timeTxt'");
    target.timeTxt = finder.<TextView>castView(view, R.id.time_txt, "field 'timeTxt'");
  }

  @Override public void unbind(T target) {
    target.pointImg = null;
    target.infoTxt = null;
    target.timeTxt = null;
  }
}
