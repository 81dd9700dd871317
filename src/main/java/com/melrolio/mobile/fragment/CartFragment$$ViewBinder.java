/*
 * Wires the four layout views of CartFragment into its package-private fields and clears them
 * again. bind looks up each id in source with findRequiredView, which fails with the quoted field
 * description if the view is absent, and then casts it to the field's type. unbind nulls every
 * field, so the fragment holds no views once its layout is gone.
 */
package com.melrolio.mobile.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import cn.pelravex.shop.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class CartFragment$$ViewBinder<T extends CartFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.shopping_cart_list, "field 'shoppingCartList'");
        target.shoppingCartList = finder.castView(view, R.id.shopping_cart_list, "field 'shoppingCartList'");
        view = finder.findRequiredView(source, R.id.cart_select_all_layout, "field 'selectAllCartLayout'");
        // No cast is needed here, because the field is typed View.
        target.selectAllCartLayout = view;
        view = finder.findRequiredView(source, R.id.select_all_cb, "field 'selectAllCb'");
        target.selectAllCb = finder.castView(view, R.id.select_all_cb, "field 'selectAllCb'");
        view = finder.findRequiredView(source, R.id.ptr_frame_layout, "field 'ptrFrameLayout'");
        target.ptrFrameLayout = finder.castView(view, R.id.ptr_frame_layout, "field 'ptrFrameLayout'");
    }

    @Override
    public void unbind(T target) {
        target.shoppingCartList = null;
        target.selectAllCartLayout = null;
        target.selectAllCb = null;
        target.ptrFrameLayout = null;
    }
}
