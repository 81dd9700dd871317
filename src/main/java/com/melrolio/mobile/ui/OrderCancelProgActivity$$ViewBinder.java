/*
 * Binds OrderCancelProgActivity's title and content views through ButterKnife's Finder, and routes
 * the back button to onViewClicked. unbind nulls the two fields and leaves the back listener in
 * place.
 */
package com.melrolio.mobile.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pelravex.shop.R;

public class OrderCancelProgActivity$$ViewBinder<T extends OrderCancelProgActivity>
      implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
        target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
        view = finder.findRequiredView(source, R.id.context_layout, "field 'contextLayout'");
        target.contextLayout = finder.castView(view, R.id.context_layout, "field 'contextLayout'");
        // The back button has no field, only a debounced listener, so a quick double tap calls
        // onViewClicked once.
        view = finder.findRequiredView(source, R.id.title_back, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.titleText = null;
        target.contextLayout = null;
    }
}
