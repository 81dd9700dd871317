/*
 * Puts the comment screen's views into a CommentActivity. bind finds each required view in the
 * source by its resource id, casts it to the field's type and stores it on the target. It then
 * attaches debounced click listeners to the back and submit views, and both forward to the
 * target's onClick. unbind clears the same thirteen fields so the activity no longer holds the
 * views, while the listeners stay on their views. bind needs the layout with all these ids to
 * exist already, because every lookup here is required.
 */
package com.melrolio.mobile.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pelravex.shop.R;

public class CommentActivity$$ViewBinder<T extends CommentActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the source, and the quoted text names
        // the member in that failure. castView then casts the view to the field's declared type.
        view = finder.findRequiredView(source, R.id.title_text, "field 'commonTitleText'");
        target.commonTitleText = finder.castView(view, R.id.title_text, "field 'commonTitleText'");
        view = finder.findRequiredView(source, R.id.cart_cb, "field 'cartCb'");
        target.cartCb = finder.castView(view, R.id.cart_cb, "field 'cartCb'");
        view = finder.findRequiredView(source, R.id.comment_txt, "field 'commentTxt'");
        target.commentTxt = finder.castView(view, R.id.comment_txt, "field 'commentTxt'");
        view = finder.findRequiredView(source, R.id.goods_img, "field 'goodsImg'");
        target.goodsImg = finder.castView(view, R.id.goods_img, "field 'goodsImg'");
        view = finder.findRequiredView(source, R.id.goods_name_txt, "field 'goodsNameTxt'");
        target.goodsNameTxt = finder.castView(view, R.id.goods_name_txt, "field 'goodsNameTxt'");
        // The specification field is filled from the goods_application_num_txt view, and two lines
        // down the price field is filled from application_date_txt. Renaming either id in the
        // layout has to be matched here.
        view = finder.findRequiredView(source, R.id.goods_application_num_txt, "field 'goodsSpecificationTxt'");
        target.goodsSpecificationTxt = finder.castView(view, R.id.goods_application_num_txt, "field 'goodsSpecificationTxt'");
        view = finder.findRequiredView(source, R.id.application_date_txt, "field 'goodsPriceTxt'");
        target.goodsPriceTxt = finder.castView(view, R.id.application_date_txt, "field 'goodsPriceTxt'");
        view = finder.findRequiredView(source, R.id.comment_content_edt, "field 'commentContentEdt'");
        target.commentContentEdt = finder.castView(view, R.id.comment_content_edt, "field 'commentContentEdt'");
        view = finder.findRequiredView(source, R.id.goods_count_txt, "field 'goodsCountTxt'");
        target.goodsCountTxt = finder.castView(view, R.id.goods_count_txt, "field 'goodsCountTxt'");
        view = finder.findRequiredView(source, R.id.comment_img_rcv, "field 'imgRcv'");
        target.imgRcv = finder.castView(view, R.id.comment_img_rcv, "field 'imgRcv'");
        view = finder.findRequiredView(source, R.id.show_comment_img_rcv, "field 'showCommentRcv'");
        target.showCommentRcv = finder.castView(view, R.id.show_comment_img_rcv, "field 'showCommentRcv'");
        view = finder.findRequiredView(source, R.id.comment_layout, "field 'commentLayout'");
        // commentLayout is declared as a plain View, so it is stored without a cast.
        target.commentLayout = view;
        view = finder.findRequiredView(source, R.id.comment_context_txt, "field 'commentContextTxt'");
        target.commentContextTxt = finder.castView(view, R.id.comment_context_txt, "field 'commentContextTxt'");
        view = finder.findRequiredView(source, R.id.title_back, "method 'onClick'");
        // DebouncingOnClickListener drops a click that comes too soon after another, so a fast
        // double tap does not call onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Submit shares the back button's onClick, and the target tells the two apart by view id.
        view = finder.findRequiredView(source, R.id.submit_btn, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared, so the target must not touch these views again until bind
        // runs.
        target.commonTitleText = null;
        target.cartCb = null;
        target.commentTxt = null;
        target.goodsImg = null;
        target.goodsNameTxt = null;
        target.goodsSpecificationTxt = null;
        target.goodsPriceTxt = null;
        target.commentContentEdt = null;
        target.goodsCountTxt = null;
        target.imgRcv = null;
        target.showCommentRcv = null;
        target.commentLayout = null;
        target.commentContextTxt = null;
    }
}
