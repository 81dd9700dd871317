/*
 * Binds one inflated log row to a LogInfoView holder. bind must run against a view that contains
 * every id it looks up, because each lookup is required. It fills the holder's fields in the order
 * they are declared and then wires the submit button to the holder's onClick. unbind nulls the
 * same thirteen fields.
 */
package com.melrolio.mobile.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pelravex.shop.R;

public class ExchangeProgressActivity$LogInfoView$$ViewBinder<T extends ExchangeProgressActivity.LogInfoView> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message naming the field when the id is absent, so a layout
    // missing any of these views cannot be bound.
    view = finder.findRequiredView(source, R.id.point_img, "field 'pointImg'");
    // Fields typed as plain View take the found view directly. Typed fields, such as the text
    // views below, go through castView so the view matches their declared type.
    target.pointImg = view;
    view = finder.findRequiredView(source, R.id.left_line_v, "field 'leftLineV'");
    target.leftLineV = view;
    view = finder.findRequiredView(source, R.id.log_content_txt, "field 'logContentTxt'");
    target.logContentTxt = finder.castView(view, R.id.log_content_txt, "field 'logContentTxt'");
    view = finder.findRequiredView(source, R.id.time_txt, "field 'timeTxt'");
    target.timeTxt = finder.castView(view, R.id.time_txt, "field 'timeTxt'");
    view = finder.findRequiredView(source, R.id.return_shipping_layout, "field 'returnShippingView'");
    target.returnShippingView = view;
    view = finder.findRequiredView(source, R.id.shipping_number_txt, "field 'shippingNumberTxt'");
    target.shippingNumberTxt = finder.castView(view, R.id.shipping_number_txt, "field 'shippingNumberTxt'");
    view = finder.findRequiredView(source, R.id.shipping_name, "field 'shippingName'");
    target.shippingName = finder.castView(view, R.id.shipping_name, "field 'shippingName'");
    view = finder.findRequiredView(source, R.id.shipping_info_layout, "field 'shippingInfoLayout'");
    target.shippingInfoLayout = finder.castView(view, R.id.shipping_info_layout, "field 'shippingInfoLayout'");
    view = finder.findRequiredView(source, R.id.receiver_txt, "field 'receiverTxt'");
    target.receiverTxt = finder.castView(view, R.id.receiver_txt, "field 'receiverTxt'");
    view = finder.findRequiredView(source, R.id.return_address_txt, "field 'returnAddressTxt'");
    target.returnAddressTxt = finder.castView(view, R.id.return_address_txt, "field 'returnAddressTxt'");
    view = finder.findRequiredView(source, R.id.tel_txt, "field 'telTxt'");
    target.telTxt = finder.castView(view, R.id.tel_txt, "field 'telTxt'");
    view = finder.findRequiredView(source, R.id.return_shipping_name_edt, "field 'shippingNameEdt'");
    target.shippingNameEdt = finder.castView(view, R.id.return_shipping_name_edt, "field 'shippingNameEdt'");
    view = finder.findRequiredView(source, R.id.return_shipping_num_edt, "field 'shippingNumEdt'");
    target.shippingNumEdt = finder.castView(view, R.id.return_shipping_num_edt, "field 'shippingNumEdt'");
    // The submit button is located only to attach a listener. That listener stays on the view
    // after unbind, because unbind does not touch it.
    view = finder.findRequiredView(source, R.id.submit_btn, "method 'onClick'");
    // DebouncingOnClickListener ignores further taps until its posted re-enable runs, so a rapid
    // double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Only the holder's fields are released; the views themselves and their listeners are left in
   * place.
   */
  @Override public void unbind(T target) {
    target.pointImg = null;
    target.leftLineV = null;
    target.logContentTxt = null;
    target.timeTxt = null;
    target.returnShippingView = null;
    target.shippingNumberTxt = null;
    target.shippingName = null;
    target.shippingInfoLayout = null;
    target.receiverTxt = null;
    target.returnAddressTxt = null;
    target.telTxt = null;
    target.shippingNameEdt = null;
    target.shippingNumEdt = null;
  }
}
