/*
 * Connects CheckoutActivity's views for ButterKnife. bind looks up the required divider view into
 * the target's bonusAmountBaseLine field and sends clicks on the freight layout to
 * target.onViewClick. unbind clears that field again.
 */
package com.melrolio.mobile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pelravex.shop.R;

public class CheckoutActivity$$ViewBinder<T extends CheckoutActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.bonusAmountBaseLine = finder.findRequiredView(source, R.id.bonus_amount_base_line, "field 'bonusAmountBaseLine'");
        View view;
        view = finder.findRequiredView(source, R.id.freight_layout, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the field is cleared here; the click listener that bind set on the freight layout
        // stays on its view.
        target.bonusAmountBaseLine = null;
    }
}
