/*
 * Butter Knife binder for ReceiptActivity, matching its @Bind fields and its @OnClick method. bind
 * looks up each required view by id and casts it into the target field. It routes the back and
 * save views to target.onClick through DebouncingOnClickListener, which ignores rapid repeat
 * clicks. unbind clears the five fields but leaves the click listeners attached.
 */
package com.melrolio.mobile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pelravex.shop.R;

public class ReceiptActivity$$ViewBinder<T extends ReceiptActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent; the quoted text names the member in that error.
    view = finder.findRequiredView(source, R.id.invoice_type_raidogroup, "field 'invoiceTypeRadioGroup'");
    target.invoiceTypeRadioGroup = finder.castView(view, R.id.invoice_type_raidogroup, "field 'invoiceTypeRadioGroup'");
    view = finder.findRequiredView(source, R.id.invoice_general_layout, "field 'invoiceGeneralLayout'");
    target.invoiceGeneralLayout = finder.castView(view, R.id.invoice_general_layout, "field 'invoiceGeneralLayout'");
    view = finder.findRequiredView(source, R.id.invoice_title_layout, "field 'invoiceTitleLayout'");
    target.invoiceTitleLayout = finder.castView(view, R.id.invoice_title_layout, "field 'invoiceTitleLayout'");
    view = finder.findRequiredView(source, R.id.company_name, "field 'companyET'");
    target.companyET = finder.castView(view, R.id.company_name, "field 'companyET'");
    view = finder.findRequiredView(source, R.id.invoice_content_layout, "field 'invoiceContentLayout'");
    target.invoiceContentLayout = finder.castView(view, R.id.invoice_content_layout, "field 'invoiceContentLayout'");
    view = finder.findRequiredView(source, R.id.title_back, "method 'onClick'");
    // Both click listeners call the same target.onClick, which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clickedView
      ) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.save_txt, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clickedView
      ) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Only the five fields are cleared; the views keep their listeners and a reference to the
   * target.
   */
  @Override public void unbind(T target) {
    target.invoiceTypeRadioGroup = null;
    target.invoiceGeneralLayout = null;
    target.invoiceTitleLayout = null;
    target.companyET = null;
    target.invoiceContentLayout = null;
  }
}
