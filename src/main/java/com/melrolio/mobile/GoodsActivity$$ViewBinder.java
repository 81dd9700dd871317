/*
 * Attaches GoodsActivity's layout views to its fields and sends their clicks to its single onClick
 * handler. bind looks up each required view by id in source and casts it when the field's type
 * needs that. It stores fields directly, so the activity's bound fields must stay non-private and
 * in this package. Views that take clicks get a DebouncingOnClickListener that forwards the
 * clicked view to target.onClick, which tells them apart by id. unbind clears exactly the fields
 * bind set; the listeners stay on the views.
 */
package com.melrolio.mobile;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pelravex.shop.R;

import com.melrolio.mobile.widget.webView.YiPinWebView;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * T may be GoodsActivity or any subclass, so a subclass inherits these bindings as long as it
 * keeps the same field names.
 */
public class GoodsActivity$$ViewBinder<T extends GoodsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the description text when the id is absent from
    // the layout, so each id listed here must exist in the inflated content.
    view = finder.findRequiredView(source, R.id.goodsWebView, "field 'webView'");
    target.webView = finder.castView(view, R.id.goodsWebView, "field 'webView'");
    // One lookup serves two purposes: the same view is stored in shareIcon and also given a click
    // listener.
    view = finder.findRequiredView(source, R.id.share_icon, "field 'shareIcon' and method 'onClick'");
    target.shareIcon = finder.castView(view, R.id.share_icon, "field 'shareIcon'");
    // ButterKnife's DebouncingOnClickListener drops further clicks until the main thread
    // re-enables it, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.spec_layout, "field 'specLayout'");
    target.specLayout = finder.castView(view, R.id.spec_layout, "field 'specLayout'");
    view = finder.findRequiredView(source, R.id.ptr_frame_layout, "field 'ptrFrameLayout'");
    target.ptrFrameLayout = finder.castView(view, R.id.ptr_frame_layout, "field 'ptrFrameLayout'");
    view = finder.findRequiredView(source, R.id.hid_txt, "field 'hidTxt'");
    target.hidTxt = finder.castView(view, R.id.hid_txt, "field 'hidTxt'");
    view = finder.findRequiredView(source, R.id.bottom_sheet_layout, "field 'bottomSheetLayout'");
    target.bottomSheetLayout = finder.castView(view, R.id.bottom_sheet_layout, "field 'bottomSheetLayout'");
    // The mask's click closes the spec bottom sheet through onClick. It is assigned without
    // castView because the field is declared as a plain View.
    view = finder.findRequiredView(source, R.id.mask_view, "field 'maskView' and method 'onClick'");
    target.maskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bottom_sheet_nested_scroll_view, "field 'bottomSheetNestedScrollView'");
    target.bottomSheetNestedScrollView = finder.castView(view, R.id.bottom_sheet_nested_scroll_view, "field 'bottomSheetNestedScrollView'");
    view = finder.findRequiredView(source, R.id.goods_price_txt, "field 'goodsPriceTxt'");
    target.goodsPriceTxt = finder.castView(view, R.id.goods_price_txt, "field 'goodsPriceTxt'");
    view = finder.findRequiredView(source, R.id.spec_txt, "field 'specTxt'");
    target.specTxt = finder.castView(view, R.id.spec_txt, "field 'specTxt'");
    view = finder.findRequiredView(source, R.id.goods_detail_bottom_cart_btn, "field 'btnCart' and method 'onClick'");
    // btnCart stays a plain View because the activity only uses it to anchor the cart badge.
    target.btnCart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.goods_img, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.goods_img, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.cart_single_product_et_num, "field 'productNumTxt'");
    target.productNumTxt = finder.castView(view, R.id.cart_single_product_et_num, "field 'productNumTxt'");
    view = finder.findRequiredView(source, R.id.store_txt, "field 'storeTxt'");
    target.storeTxt = finder.castView(view, R.id.store_txt, "field 'storeTxt'");
    // From here on the views get listeners but no fields; the activity reaches them only through
    // the id switch in onClick.
    view = finder.findRequiredView(source, R.id.cart_single_product_num_reduce, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.close_img, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cart_single_product_num_add, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.goods_detail_bottom_home_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Buy and add-to-cart go to the same onClick. The switch there applies their different login
    // and spec checks.
    view = finder.findRequiredView(source, R.id.goods_detail_bottom_buy_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.goods_detail_bottom_add_to_cart_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.service_img, "method 'onClick'");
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
    target.shareIcon = null;
    target.specLayout = null;
    target.ptrFrameLayout = null;
    target.hidTxt = null;
    target.bottomSheetLayout = null;
    target.maskView = null;
    target.bottomSheetNestedScrollView = null;
    target.goodsPriceTxt = null;
    target.specTxt = null;
    target.btnCart = null;
    target.imageView = null;
    target.productNumTxt = null;
    target.storeTxt = null;
  }
}
