/*
 * Connects one cell of the comment photo grid to its ImgViewHolder. bind finds the photo, delete
 * icon, cell container and add-picture views in the cell and stores them. Debounced clicks on the
 * delete icon and the container go to the holder's onClick, which tells them apart by id. unbind
 * clears the four fields.
 */
package com.melrolio.mobile.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pelravex.shop.R;

public class CommentActivity$ImgViewHolder$$ViewBinder<T extends CommentActivity.ImgViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.img_0, "field 'img0'");
        target.img0 = finder.castView(view, R.id.img_0, "field 'img0'");
        // The description names both a field and a method because this one view fills a field and
        // also gets the click listener below.
        view = finder.findRequiredView(source, R.id.delete_img_0, "field 'deleteImg0' and method 'onClick'");
        target.deleteImg0 = finder.castView(view, R.id.delete_img_0, "field 'deleteImg0'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.img_0_layout, "field 'img0Layout' and method 'onClick'");
        target.img0Layout = finder.castView(view, R.id.img_0_layout, "field 'img0Layout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.add_picture_img, "field 'addPictureImg'");
        // addPictureImg is a plain View field, so it is stored without a cast and gets no listener
        // of its own.
        target.addPictureImg = view;
    }

    @Override
    public void unbind(T target) {
        target.img0 = null;
        target.deleteImg0 = null;
        target.img0Layout = null;
        target.addPictureImg = null;
    }
}
