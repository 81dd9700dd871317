/*
 * Wires the back button, the web view and the pull-to-refresh layout of FindFragment into its
 * fields. Each id is looked up with findRequiredView, which fails with the quoted field
 * description when the view is missing, and is then cast to the field type. unbind nulls all three
 * fields.
 */
package com.melrolio.mobile.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cn.pelravex.shop.R;

import com.melrolio.mobile.widget.webView.YiPinWebView;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class FindFragment$$ViewBinder<T extends FindFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_back, "field 'back_btn'");
        target.back_btn = finder.castView(view, R.id.title_back, "field 'back_btn'");
        view = finder.findRequiredView(source, R.id.findWebView, "field 'webView'");
        target.webView = finder.castView(view, R.id.findWebView, "field 'webView'");
        view = finder.findRequiredView(source, R.id.ptr_frame_layout, "field 'ptrFrameLayout'");
        target.ptrFrameLayout = finder.castView(view, R.id.ptr_frame_layout, "field 'ptrFrameLayout'");
    }

    @Override
    public void unbind(T target) {
        target.back_btn = null;
        target.webView = null;
        target.ptrFrameLayout = null;
    }
}
