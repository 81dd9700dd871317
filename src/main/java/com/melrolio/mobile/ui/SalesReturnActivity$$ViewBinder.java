/*
 * Connects the sales-return screen's layout to the activity's fields and its click handling. bind
 * looks up each id in source, casts the view to the field's declared type and stores it on target.
 * For each clickable id it attaches a listener that forwards to the target's single onClick(View),
 * which tells the views apart by id. unbind nulls the same fields so the activity stops holding
 * them. Every id used here has to exist in the inflated layout, and every field named has to match
 * a @Bind field on the activity.
 */
package com.melrolio.mobile.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pelravex.shop.R;

public class SalesReturnActivity$$ViewBinder<T extends SalesReturnActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. After each findRequiredView it holds the found
        // view, which gets the listener if there is one, while the field receives that same view
        // cast to its type.
        View view;
        // findRequiredView throws, quoting the description, when the id is absent from source. A
        // layout missing any of these ids therefore fails during bind rather than at first use.
        view = finder.findRequiredView(source, R.id.title_text, "field 'commonTitleText'");
        target.commonTitleText = finder.castView(view, R.id.title_text, "field 'commonTitleText'");
        view = finder.findRequiredView(source, R.id.type1_icon, "field 'type1Icon'");
        target.type1Icon = finder.castView(view, R.id.type1_icon, "field 'type1Icon'");
        view = finder.findRequiredView(source, R.id.type1_txt, "field 'type1Txt'");
        target.type1Txt = finder.castView(view, R.id.type1_txt, "field 'type1Txt'");
        // The description names both the field and the handler because this view is stored and
        // also made clickable; the text only appears in the error if the lookup fails.
        view = finder.findRequiredView(source, R.id.services_type1, "field 'servicesType1' and method 'onClick'");
        target.servicesType1 = finder.castView(view, R.id.services_type1, "field 'servicesType1'");
        // DebouncingOnClickListener ignores a quick repeat click, so a double tap runs onClick
        // once. Every listener in this method calls the same target.onClick, which branches on the
        // view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.type2_icon, "field 'type2Icon'");
        target.type2Icon = finder.castView(view, R.id.type2_icon, "field 'type2Icon'");
        view = finder.findRequiredView(source, R.id.type2_txt, "field 'type2Txt'");
        target.type2Txt = finder.castView(view, R.id.type2_txt, "field 'type2Txt'");
        view = finder.findRequiredView(source, R.id.services_type2, "field 'servicesType2' and method 'onClick'");
        target.servicesType2 = finder.castView(view, R.id.services_type2, "field 'servicesType2'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.product_et_num, "field 'productEtNum'");
        target.productEtNum = finder.castView(view, R.id.product_et_num, "field 'productEtNum'");
        view = finder.findRequiredView(source, R.id.detail_message_edt, "field 'detailMessageEdt'");
        target.detailMessageEdt = finder.castView(view, R.id.detail_message_edt, "field 'detailMessageEdt'");
        // The image frames are declared as plain View, so the found view is stored directly
        // without castView; addPictureImg below is handled the same way.
        view = finder.findRequiredView(source, R.id.img_0_layout, "field 'img0Layout'");
        target.img0Layout = view;
        view = finder.findRequiredView(source, R.id.img_1_layout, "field 'img1Layout'");
        target.img1Layout = view;
        view = finder.findRequiredView(source, R.id.img_2_layout, "field 'img2Layout'");
        target.img2Layout = view;
        view = finder.findRequiredView(source, R.id.img_3_layout, "field 'img3Layout'");
        target.img3Layout = view;
        // A thumbnail and its delete icon both route to onClick, where an img id opens the picture
        // dialog for that slot and a delete id clears it.
        view = finder.findRequiredView(source, R.id.img_0, "field 'img0' and method 'onClick'");
        target.img0 = finder.castView(view, R.id.img_0, "field 'img0'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.delete_img_0, "field 'deleteImg0' and method 'onClick'");
        target.deleteImg0 = finder.castView(view, R.id.delete_img_0, "field 'deleteImg0'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.img_1, "field 'img1' and method 'onClick'");
        target.img1 = finder.castView(view, R.id.img_1, "field 'img1'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.delete_img_1, "field 'deleteImg1' and method 'onClick'");
        target.deleteImg1 = finder.castView(view, R.id.delete_img_1, "field 'deleteImg1'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.img_2, "field 'img2' and method 'onClick'");
        target.img2 = finder.castView(view, R.id.img_2, "field 'img2'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.delete_img_2, "field 'deleteImg2' and method 'onClick'");
        target.deleteImg2 = finder.castView(view, R.id.delete_img_2, "field 'deleteImg2'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.img_3, "field 'img3' and method 'onClick'");
        target.img3 = finder.castView(view, R.id.img_3, "field 'img3'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.delete_img_3, "field 'deleteImg3' and method 'onClick'");
        target.deleteImg3 = finder.castView(view, R.id.delete_img_3, "field 'deleteImg3'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Add-picture is also a plain View field. Its click lets the activity pick the first free
        // slot.
        view = finder.findRequiredView(source, R.id.add_picture_img, "field 'addPictureImg' and method 'onClick'");
        target.addPictureImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.name_edt, "field 'nameEdt'");
        target.nameEdt = finder.castView(view, R.id.name_edt, "field 'nameEdt'");
        view = finder.findRequiredView(source, R.id.phone_edt, "field 'phoneEdt'");
        target.phoneEdt = finder.castView(view, R.id.phone_edt, "field 'phoneEdt'");
        // The reason text is both stored, so the chosen reason can be written into it, and
        // clickable, so tapping it opens the reason picker.
        view = finder.findRequiredView(source, R.id.select_reason_txt, "field 'reasonTxt' and method 'onClick'");
        target.reasonTxt = finder.castView(view, R.id.select_reason_txt, "field 'reasonTxt'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // From here on the ids carry only a handler and no field. Each view is looked up just to
        // attach the listener, and unbind has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.title_back, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.product_num_reduce, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.product_num_add, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.submit_btn, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.return_info_txt, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // unbind clears exactly the fields that bind set, in the same order. The click listeners
        // attached in bind stay on their views.
        target.commonTitleText = null;
        target.type1Icon = null;
        target.type1Txt = null;
        target.servicesType1 = null;
        target.type2Icon = null;
        target.type2Txt = null;
        target.servicesType2 = null;
        target.productEtNum = null;
        target.detailMessageEdt = null;
        target.img0Layout = null;
        target.img1Layout = null;
        target.img2Layout = null;
        target.img3Layout = null;
        target.img0 = null;
        target.deleteImg0 = null;
        target.img1 = null;
        target.deleteImg1 = null;
        target.img2 = null;
        target.deleteImg2 = null;
        target.img3 = null;
        target.deleteImg3 = null;
        target.addPictureImg = null;
        target.nameEdt = null;
        target.phoneEdt = null;
        target.reasonTxt = null;
    }
}
