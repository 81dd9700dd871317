/*
 * Fills the view fields of a cart row holder from its inflated layout, and clears them again. bind
 * looks up each required view id in the source, casts the view to the type the field declares and
 * stores it on the target. unbind sets the same 19 fields back to null, so the holder no longer
 * holds the views. The holder's constructor calls ButterKnife.bind before it attaches click
 * listeners, so every field is already set when those listeners are added.
 */
package com.melrolio.mobile.adapter;

import android.view.View;

import cn.pelravex.shop.R;

/**
 * The type parameter lets one binder serve the holder or any subclass of it. The fields it writes
 * have no access modifier in the holder, so this class must stay in the same package to reach
 * them.
 */
public class CartRcvAdapter$CartViewHolder$$ViewBinder<T extends com.melrolio.mobile.adapter.CartRcvAdapter.CartViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {
    /**
     * Every pair of calls follows one pattern. findRequiredView fails with an error that names the
     * field if the id is not in the layout. castView converts the found View to the type the
     * target field declares, such as CheckBox for cartCb or ImageButton for the quantity buttons.
     * The quoted strings are the text of those errors.
     */
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.cart_cb, "field 'cartCb'");
        target.cartCb = finder.castView(view, R.id.cart_cb, "field 'cartCb'");
        view = finder.findRequiredView(source, R.id.cart_single_product_select, "field 'cartSingleProductSelect'");
        target.cartSingleProductSelect = finder.castView(view, R.id.cart_single_product_select, "field 'cartSingleProductSelect'");
        view = finder.findRequiredView(source, R.id.cart_image, "field 'cartImage'");
        target.cartImage = finder.castView(view, R.id.cart_image, "field 'cartImage'");
        view = finder.findRequiredView(source, R.id.pre_sale_txt, "field 'preSaleTxt'");
        target.preSaleTxt = finder.castView(view, R.id.pre_sale_txt, "field 'preSaleTxt'");
        view = finder.findRequiredView(source, R.id.context_layout, "field 'contextLayout'");
        target.contextLayout = finder.castView(view, R.id.context_layout, "field 'contextLayout'");
        view = finder.findRequiredView(source, R.id.delete_txt, "field 'deleteTxt'");
        target.deleteTxt = finder.castView(view, R.id.delete_txt, "field 'deleteTxt'");
        view = finder.findRequiredView(source, R.id.cart_single_product_detail_icon, "field 'cartSingleProductDetailIcon'");
        target.cartSingleProductDetailIcon = finder.castView(view, R.id.cart_single_product_detail_icon, "field 'cartSingleProductDetailIcon'");
        view = finder.findRequiredView(source, R.id.cart_name, "field 'cartName'");
        target.cartName = finder.castView(view, R.id.cart_name, "field 'cartName'");
        view = finder.findRequiredView(source, R.id.spec_txt, "field 'specTxt'");
        target.specTxt = finder.castView(view, R.id.spec_txt, "field 'specTxt'");
        view = finder.findRequiredView(source, R.id.cart_single_product_name_new, "field 'cartSingleProductNameNew'");
        target.cartSingleProductNameNew = finder.castView(view, R.id.cart_single_product_name_new, "field 'cartSingleProductNameNew'");
        view = finder.findRequiredView(source, R.id.cart_price, "field 'cartPrice'");
        target.cartPrice = finder.castView(view, R.id.cart_price, "field 'cartPrice'");
        view = finder.findRequiredView(source, R.id.cart_single_product_num_reduce, "field 'cartSingleProductNumReduce'");
        target.cartSingleProductNumReduce = finder.castView(view, R.id.cart_single_product_num_reduce, "field 'cartSingleProductNumReduce'");
        view = finder.findRequiredView(source, R.id.cart_single_product_et_num, "field 'cartSingleProductEtNum'");
        target.cartSingleProductEtNum = finder.castView(view, R.id.cart_single_product_et_num, "field 'cartSingleProductEtNum'");
        view = finder.findRequiredView(source, R.id.cart_single_product_num_add, "field 'cartSingleProductNumAdd'");
        target.cartSingleProductNumAdd = finder.castView(view, R.id.cart_single_product_num_add, "field 'cartSingleProductNumAdd'");
        view = finder.findRequiredView(source, R.id.cart_single_product_num_edit, "field 'cartSingleProductNumEdit'");
        target.cartSingleProductNumEdit = finder.castView(view, R.id.cart_single_product_num_edit, "field 'cartSingleProductNumEdit'");
        view = finder.findRequiredView(source, R.id.cart_single_product_detail_layout, "field 'cartSingleProductDetailLayout'");
        target.cartSingleProductDetailLayout = finder.castView(view, R.id.cart_single_product_detail_layout, "field 'cartSingleProductDetailLayout'");
        view = finder.findRequiredView(source, R.id.goods_head_layout, "field 'goodsHeadLayout'");
        // goodsHeadLayout is declared as View, so it is assigned without a cast.
        target.goodsHeadLayout = view;
        // The XML id check_all_type_cb feeds a field with a different name, typeCheckBox, so
        // renaming either one means changing this pair of lines together.
        view = finder.findRequiredView(source, R.id.check_all_type_cb, "field 'typeCheckBox'");
        target.typeCheckBox = finder.castView(view, R.id.check_all_type_cb, "field 'typeCheckBox'");
        view = finder.findRequiredView(source, R.id.goods_type_name, "field 'goodsTypeName'");
        target.goodsTypeName = finder.castView(view, R.id.goods_type_name, "field 'goodsTypeName'");
    }

    /**
     * Clears the same set of fields that bind fills. A field added to bind must also be nulled
     * here, or the holder keeps a reference to that view.
     */
    @Override
    public void unbind(T target) {
        target.cartCb = null;
        target.cartSingleProductSelect = null;
        target.cartImage = null;
        target.preSaleTxt = null;
        target.contextLayout = null;
        target.deleteTxt = null;
        target.cartSingleProductDetailIcon = null;
        target.cartName = null;
        target.specTxt = null;
        target.cartSingleProductNameNew = null;
        target.cartPrice = null;
        target.cartSingleProductNumReduce = null;
        target.cartSingleProductEtNum = null;
        target.cartSingleProductNumAdd = null;
        target.cartSingleProductNumEdit = null;
        target.cartSingleProductDetailLayout = null;
        target.goodsHeadLayout = null;
        target.typeCheckBox = null;
        target.goodsTypeName = null;
    }
}
