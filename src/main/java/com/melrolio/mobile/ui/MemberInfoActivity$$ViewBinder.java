/*
 * Binds the member-info layout's views to the matching MemberInfoActivity fields and routes taps
 * on its rows to the activity's single onClick method, using ButterKnife's Finder. bind looks up
 * each required view by id in source, casts it to the field's type and stores it on the target.
 * Each clickable view gets its own listener, and every listener forwards to target.onClick, which
 * tells the rows apart by view id. unbind clears only the field references and leaves the
 * listeners attached to the views.
 */
package com.melrolio.mobile.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pelravex.shop.R;

/**
 * The type bound T lets one binder serve MemberInfoActivity and any subclass, because it only
 * touches fields and onClick declared there.
 */
public class MemberInfoActivity$$ViewBinder<T extends MemberInfoActivity>
      implements ButterKnife.ViewBinder<T> {
    /**
     * Views are looked up in a fixed order, and the first missing id stops binding with an
     * exception naming the description string. Fields set before that point stay assigned.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, so each listener attaches to the view found just
        // before it.
        View view;
        view = finder.findRequiredView(source, R.id.title_text, "field 'commonTitleText'");
        // castView converts the found view to the field's declared type, so a layout view of an
        // incompatible type fails here rather than at first use.
        target.commonTitleText = finder.castView(view, R.id.title_text, "field 'commonTitleText'");
        view = finder.findRequiredView(source, R.id.user_head_img, "field 'userHeadImg'");
        target.userHeadImg = finder.castView(view, R.id.user_head_img, "field 'userHeadImg'");
        view = finder.findRequiredView(source, R.id.user_access_txv, "field 'userAccessTxv'");
        target.userAccessTxv = finder.castView(view, R.id.user_access_txv, "field 'userAccessTxv'");
        view = finder.findRequiredView(source, R.id.user_lev_txv, "field 'userLevTxv'");
        target.userLevTxv = finder.castView(view, R.id.user_lev_txv, "field 'userLevTxv'");
        view = finder.findRequiredView(source, R.id.user_nike_txv, "field 'userNikeTxv'");
        target.userNikeTxv = finder.castView(view, R.id.user_nike_txv, "field 'userNikeTxv'");
        view = finder.findRequiredView(source, R.id.user_gender_txv, "field 'userGenderTxv'");
        target.userGenderTxv = finder.castView(view, R.id.user_gender_txv, "field 'userGenderTxv'");
        view = finder.findRequiredView(source, R.id.user_birthday_txv, "field 'userBirthdayTxv'");
        target.userBirthdayTxv = finder.castView(view, R.id.user_birthday_txv, "field 'userBirthdayTxv'");
        view = finder.findRequiredView(source, R.id.user_phone_txv, "field 'userPhoneTxv'");
        target.userPhoneTxv = finder.castView(view, R.id.user_phone_txv, "field 'userPhoneTxv'");
        // user_mobile_layout is both a field and a click source, so the same view is stored on the
        // target and then given a listener.
        view = finder.findRequiredView(source, R.id.user_mobile_layout, "field 'mobileLayout' and method 'onClick'");
        target.mobileLayout = finder.castView(view, R.id.user_mobile_layout, "field 'mobileLayout'");
        // DebouncingOnClickListener drops clicks that arrive before its posted re-enable runs, so
        // a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // From here on the views only take clicks and have no field, so nothing is stored on the
        // target for them.
        view = finder.findRequiredView(source, R.id.title_back, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.user_head_view, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.user_access_view, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.user_level_view, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.user_nick_view, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.user_gender_view, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.user_birthday_view, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.logout_txv, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Only the nine field references are nulled. The click listeners stay on the views, which keep
     * forwarding to the target for as long as the views exist.
     */
    @Override
    public void unbind(T target) {
        target.commonTitleText = null;
        target.userHeadImg = null;
        target.userAccessTxv = null;
        target.userLevTxv = null;
        target.userNikeTxv = null;
        target.userGenderTxv = null;
        target.userBirthdayTxv = null;
        target.userPhoneTxv = null;
        target.mobileLayout = null;
    }
}
