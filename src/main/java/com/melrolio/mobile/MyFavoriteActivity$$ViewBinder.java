/*
 * Connects a MyFavoriteActivity to its inflated layout. bind looks up the empty-state layout, the
 * product list and the pull-to-refresh frame by id and stores them in the target's fields. It then
 * puts click listeners on the back button and the index button, and both forward to the target's
 * onViewClicked. unbind clears the three view fields only, so the click listeners stay on their
 * views. Every lookup is required, so a layout without any of these ids makes binding fail.
 */
package com.melrolio.mobile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pelravex.shop.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MyFavoriteActivity$$ViewBinder<T extends MyFavoriteActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Each castView takes the view found by id and casts it to the field's declared type; the
     * quoted text names the field in any failure message.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.favoriteEmptyLayout = finder.castView(finder.findRequiredView(source, R.id.favorite_empty, "field 'favoriteEmptyLayout'"), R.id.favorite_empty, "field 'favoriteEmptyLayout'");
        target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.product_list, "field 'recyclerView'"), R.id.product_list, "field 'recyclerView'");
        target.ptrFrameLayout = finder.castView(finder.findRequiredView(source, R.id.ptr_frame_layout, "field 'ptrFrameLayout'"), R.id.ptr_frame_layout, "field 'ptrFrameLayout'");
        ((View) finder.findRequiredView(source, R.id.title_back, "method 'onViewClicked'")).setOnClickListener(
                new DebouncingOnClickListener() {
                    // Repeated taps that arrive within the debounce window are dropped before
                    // reaching onViewClicked.
                    @Override public void doClick(View view) {
                        target.onViewClicked(view);
                    }
                });
        ((View) finder.findRequiredView(source, R.id.favorite_index_btn, "method 'onViewClicked'")).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View view) {
                        target.onViewClicked(view);
                    }
                });
    }

    /**
     * After this the three fields are null, which is why showEmptyState null-checks
     * ptrFrameLayout.
     */
    @Override public void unbind(T target) {
        target.favoriteEmptyLayout = null;
        target.recyclerView = null;
        target.ptrFrameLayout = null;
    }
}
