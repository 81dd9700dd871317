/*
 * Fills the annotated view fields of ExchangeOrderDetailsActivity from the views in source, looked
 * up by resource id, and routes clicks on title_back and cancel_btn to the activity's onClick.
 * bind must run after the layout holding these ids is in place, because each lookup goes through
 * findRequiredView and fails with the quoted description when a view is absent. unbind clears the
 * same fields again, so bind and unbind are used as a pair over the activity's view lifetime.
 */
package com.melrolio.mobile.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pelravex.shop.R;

/**
 * Generic over T so the same binder also works when the target is a subclass of the activity; all
 * fields are written directly, which is why they cannot be private in the activity.
 */
public class ExchangeOrderDetailsActivity$$ViewBinder<T extends ExchangeOrderDetailsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each description string only names the field or method for the error raised when the id
        // is missing; the following castView converts the found view to the field's declared type.
        view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
        target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
        view = finder.findRequiredView(source, R.id.apply_number_txt, "field 'applyNumberTxt'");
        target.applyNumberTxt = finder.castView(view, R.id.apply_number_txt, "field 'applyNumberTxt'");
        view = finder.findRequiredView(source, R.id.order_number_txt, "field 'orderNumberTxt'");
        target.orderNumberTxt = finder.castView(view, R.id.order_number_txt, "field 'orderNumberTxt'");
        view = finder.findRequiredView(source, R.id.apply_time_txt, "field 'applyTimeTxt'");
        target.applyTimeTxt = finder.castView(view, R.id.apply_time_txt, "field 'applyTimeTxt'");
        view = finder.findRequiredView(source, R.id.goods_img, "field 'goodsImg'");
        target.goodsImg = finder.castView(view, R.id.goods_img, "field 'goodsImg'");
        view = finder.findRequiredView(source, R.id.goods_name_txt, "field 'goodsNameTxt'");
        target.goodsNameTxt = finder.castView(view, R.id.goods_name_txt, "field 'goodsNameTxt'");
        view = finder.findRequiredView(source, R.id.goods_spec_txt, "field 'goodsSpecTxt'");
        target.goodsSpecTxt = finder.castView(view, R.id.goods_spec_txt, "field 'goodsSpecTxt'");
        // goodsPriceTxt is looked up by the application_date_txt id, matching its @Bind
        // annotation, so the formatted price ends up in that view.
        view = finder.findRequiredView(source, R.id.application_date_txt, "field 'goodsPriceTxt'");
        target.goodsPriceTxt = finder.castView(view, R.id.application_date_txt, "field 'goodsPriceTxt'");
        view = finder.findRequiredView(source, R.id.services_type, "field 'servicesType'");
        target.servicesType = finder.castView(view, R.id.services_type, "field 'servicesType'");
        view = finder.findRequiredView(source, R.id.goods_count_txt, "field 'goodsCountTxt'");
        target.goodsCountTxt = finder.castView(view, R.id.goods_count_txt, "field 'goodsCountTxt'");
        view = finder.findRequiredView(source, R.id.reason_txt, "field 'reasonTxt'");
        target.reasonTxt = finder.castView(view, R.id.reason_txt, "field 'reasonTxt'");
        view = finder.findRequiredView(source, R.id.details_txt, "field 'detailsTxt'");
        target.detailsTxt = finder.castView(view, R.id.details_txt, "field 'detailsTxt'");
        view = finder.findRequiredView(source, R.id.goods_img1, "field 'goodsImg1'");
        target.goodsImg1 = finder.castView(view, R.id.goods_img1, "field 'goodsImg1'");
        view = finder.findRequiredView(source, R.id.goods_img2, "field 'goodsImg2'");
        target.goodsImg2 = finder.castView(view, R.id.goods_img2, "field 'goodsImg2'");
        view = finder.findRequiredView(source, R.id.goods_img3, "field 'goodsImg3'");
        target.goodsImg3 = finder.castView(view, R.id.goods_img3, "field 'goodsImg3'");
        view = finder.findRequiredView(source, R.id.goods_img4, "field 'goodsImg4'");
        target.goodsImg4 = finder.castView(view, R.id.goods_img4, "field 'goodsImg4'");
        view = finder.findRequiredView(source, R.id.user_name_txt, "field 'userNameTxt'");
        target.userNameTxt = finder.castView(view, R.id.user_name_txt, "field 'userNameTxt'");
        view = finder.findRequiredView(source, R.id.user_phone_txt, "field 'userPhoneTxt'");
        target.userPhoneTxt = finder.castView(view, R.id.user_phone_txt, "field 'userPhoneTxt'");
        // One lookup serves both the cancelBtn field and its click listener, so the description
        // names both.
        view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
        // DebouncingOnClickListener filters rapid repeat clicks, so a double tap does not open the
        // cancel dialog twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // These three fields are declared as plain View, so the found view is assigned without a
        // cast.
        view = finder.findRequiredView(source, R.id.goods_img_layout, "field 'goodsImgLayout'");
        target.goodsImgLayout = view;
        view = finder.findRequiredView(source, R.id.image_title_txt, "field 'imageTitleTxt'");
        target.imageTitleTxt = view;
        view = finder.findRequiredView(source, R.id.software_line_view, "field 'softwareLineView'");
        target.softwareLineView = view;
        // title_back has no field in the activity; it is looked up only to attach the shared
        // onClick handler.
        view = finder.findRequiredView(source, R.id.title_back, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    /**
     * Nulls every one of the 22 fields assigned in bind, so the activity stops holding its views;
     * the click listeners set in bind are not removed here.
     */
    @Override
    public void unbind(T target) {
        target.titleText = null;
        target.applyNumberTxt = null;
        target.orderNumberTxt = null;
        target.applyTimeTxt = null;
        target.goodsImg = null;
        target.goodsNameTxt = null;
        target.goodsSpecTxt = null;
        target.goodsPriceTxt = null;
        target.servicesType = null;
        target.goodsCountTxt = null;
        target.reasonTxt = null;
        target.detailsTxt = null;
        target.goodsImg1 = null;
        target.goodsImg2 = null;
        target.goodsImg3 = null;
        target.goodsImg4 = null;
        target.userNameTxt = null;
        target.userPhoneTxt = null;
        target.cancelBtn = null;
        target.goodsImgLayout = null;
        target.imageTitleTxt = null;
        target.softwareLineView = null;
    }
}
