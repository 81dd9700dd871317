/*
 * Shows the user's coupons in one RecyclerView with two tabs, normal and other. onCreate
 * highlights the tab, builds the adapter and asks BonusPresenter to load; the presenter answers
 * through showBonuses, which hands both lists to the adapter, writes the counts into the tab
 * labels and refreshes. normalSelected is the shared state: tab clicks set it, highlightTab
 * colours from it, and refreshList uses it to choose which list the adapter shows. A
 * login-required code of 112 clears user info and opens login, and a RESULT_OK for request code
 * 242 reloads the coupons.
 */
package com.melrolio.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.pelravex.shop.R;

import com.melrolio.mobile.LoginActivity;
import com.melrolio.mobile.MainActivity;
import com.melrolio.mobile.adapter.DiscountCouponAdapter;
import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.base.ui.BaseMvpActivity;
import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.presenter.BonusPresenter;
import com.melrolio.mobile.model.Bonus;

import java.util.List;
import java.util.Map;

/**
 * Displays the user's coupons, split into normal and other coupons.
 */
public class DiscountCouponActivity extends BaseMvpActivity implements BonusPresenter.BonusView {

    private DiscountCouponAdapter adapter;
    /**
     * Starts true, so the first display shows the normal tab.
     */
    private boolean normalSelected = true;

    @Bind(R.id.title_text)
    TextView titleText;
    @Bind(R.id.discount_coupon_rcv)
    RecyclerView discountCouponRcv;
    @Bind(R.id.normal_coupon_txt)
    TextView normalCouponTxt;
    @Bind(R.id.other_coupon_txt)
    TextView otherCouponTxt;

    /**
     * Opens the coupon screen for a result.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, DiscountCouponActivity.class);
        // The caller gets the result back under request code 0.
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_coupon);
        titleText.setText("我的优惠卷");
        highlightTab(normalSelected);
        // The adapter must exist before the load is requested, because showBonuses writes straight
        // into it.
        initList();
        ((BonusPresenter) presenter).loadBonuses();
    }

    /**
     * Highlights the active coupon tab.
     */
    private void highlightTab(boolean normalActive) {
        // The active tab gets text_color4 and the other gets black.
        if (normalActive) {
            normalCouponTxt.setTextColor(ContextCompat.getColor(this, R.color.text_color4));
            otherCouponTxt.setTextColor(ContextCompat.getColor(this, R.color.black));
        } else {
            normalCouponTxt.setTextColor(ContextCompat.getColor(this, R.color.black));
            otherCouponTxt.setTextColor(ContextCompat.getColor(this, R.color.text_color4));
        }
    }

    /**
     * Initializes the coupon list.
     */
    private void initList() {
        adapter = new DiscountCouponAdapter(this);
        discountCouponRcv.setLayoutManager(new LinearLayoutManager(this));
        discountCouponRcv.setAdapter(adapter);
        // Every use click, whatever the position, opens MainActivity with action "toIndex" and
        // index 2, then closes this screen.
        adapter.setUseClickListener(new DiscountCouponAdapter.UseClickListener() {
            @Override
            public void onUseClick(int position) {
                Intent intent = new Intent(DiscountCouponActivity.this, MainActivity.class);
                intent.putExtra("action", "toIndex");
                intent.putExtra("index", 2);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Refreshes the visible coupon list.
     */
    private void refreshList() {
        // Switches the adapter between the two lists it already holds; nothing is fetched again.
        if (normalSelected) {
            adapter.showUsableCoupons();
        } else {
            adapter.showUnusableCoupons();
        }

        // With no items the list is hidden (GONE) and no empty view is shown in its place.
        if (adapter.getItemCount() <= 0) {
            discountCouponRcv.setVisibility(View.GONE);
        } else {
            discountCouponRcv.setVisibility(View.VISIBLE);
        }
    }

    protected BonusPresenter newPresenter() {
        return new BonusPresenter(this);
    }

    @Override
    public void showBonuses(Map<String, List<Bonus>> bonusMap, int usableCount, int unusableCount) {
        // The map's "normal" and "other" keys feed the usable and unusable lists; a missing key
        // passes null to the adapter.
        adapter.setUsableCoupons(bonusMap.get("normal"));
        adapter.setUnusableCoupons(bonusMap.get("other"));

        // The counts are formatted into string resources, e.g. usableCount 3 fills
        // bonus_title_normal with 3.
        String normalTitle = getString(R.string.bonus_title_normal, usableCount);
        String otherTitle = getString(R.string.bonus_title_other, unusableCount);

        normalCouponTxt.setText(normalTitle);
        otherCouponTxt.setText(otherTitle);
        // Runs after both lists are set so the current tab shows the new data.
        refreshList();
    }

    @Override
    public void onLoginRequired(int code) {
        // Only code 112 acts; any other code is ignored.
        switch (code) {
            case 112:
                BaseActivity.clearUserInfo();
                LoginActivity.start(this);
                finish();
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.title_back, R.id.normal_coupon_txt, R.id.other_coupon_txt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.normal_coupon_txt:
                // Tab clicks change only the state, colours and shown list, without reloading from
                // the presenter.
                normalSelected = true;
                highlightTab(normalSelected);
                refreshList();
                break;
            case R.id.other_coupon_txt:
                normalSelected = false;
                highlightTab(normalSelected);
                refreshList();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the concrete BonusPresenter from newPresenter, which the casts on presenter rely on.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK for request code 242 reloads; other results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 242:
                    ((BonusPresenter) presenter).loadBonuses();
                    break;
                default:
                    break;
            }
        }
    }
}
