/*
 * Feeds a RecyclerView coupon list from two source lists, usable and unusable, only one of which
 * is shown at a time. The setters fill a source list without refreshing. showUsableCoupons or
 * showUnusableCoupons then copies that source into displayedCoupons, which alone sets the row
 * count and what each position binds. Every row is a NormalCouponViewHolder that renders name,
 * description, validity dates, status and background from a Bonus, and passes taps on its use
 * button to the UseClickListener. That listener must be set before rows are created, because each
 * holder keeps the value it was built with.
 */
package com.melrolio.mobile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pelravex.shop.R;

import com.melrolio.mobile.model.Bonus;
import com.melrolio.mobile.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表Adapter
 *
 */

public class DiscountCouponAdapter extends RecyclerView.Adapter {

    private List<Bonus> usableCoupons;	// 可用的优惠券
    private List<Bonus> unusableCoupons;	// 不可用的优惠券
    /**
     * A separate copy of whichever source was last shown; changing a source does not change the
     * rows until a show method runs again.
     */
    private List<Bonus> displayedCoupons;	// 显示的优惠券列表
    private LayoutInflater inflater;
    private Context context;

    public DiscountCouponAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.usableCoupons = new ArrayList<>();
        this.unusableCoupons = new ArrayList<>();
        this.displayedCoupons = new ArrayList<>();
    }

    /**
     * A null list keeps the current rows, while an empty list clears them. The copy is followed by
     * a full refresh because rows can differ at any position.
     */
    private void replaceDisplayed(List<Bonus> newItems) {
       if(newItems == null) {
            return;
        }
        displayedCoupons.clear();
        displayedCoupons.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used: every row inflates the same layout.
        return createNormalCouponViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCoupon((NormalCouponViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return displayedCoupons.size();
    }

    public NormalCouponViewHolder createNormalCouponViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_normal_coupon, parent, false);
        // Passes the adapter's listener as it is now; holders built earlier keep whatever value
        // they got.
        return new NormalCouponViewHolder(view, listener);
    }
    public void showUsableCoupons() {
        replaceDisplayed(usableCoupons);
    }
    public void bindCoupon(NormalCouponViewHolder holder, int position) {
        holder.bindCoupon(displayedCoupons.get(position), context);
    }
    static class NormalCouponViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.coupon_name)
        TextView couponName;
        @Bind(R.id.is_use_txt)
        TextView isUseTxt;
        @Bind(R.id.normal_coupon_txt)
        TextView couponTxt;
        @Bind(R.id.coupon_time_txt)
        TextView couponTimeTxt;
        @Bind(R.id.residual_date_txt)
        TextView residualDateTxt;
        @Bind(R.id.use_txt)
        TextView useTxt;
        @Bind(R.id.coupon_content)
        View couponContent;//内容
        @Bind(R.id.coupon_user_layout)
        View couponUserLayout;//使用详情区域
        @Bind(R.id.use_detail_txt)
        TextView useDetailTxt;//使用详情

        private UseClickListener listener;

        public NormalCouponViewHolder(View itemView, UseClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.listener = listener;
        }

        private void bindCouponText(Bonus bonus, Context context) {
            couponTxt.setText(bonus.getUseGoodsDesc() + "  " + bonus.getLimitInfo());
            couponName.setText(bonus.getType_name());

            // The Bonus dates are seconds and are scaled to milliseconds to match
            // System.currentTimeMillis below; multiplying by a long literal keeps the product in
            // long range, so a seconds value of 2,000,000,000 becomes 2,000,000,000,000 instead of
            // overflowing int.
            long periodStart = bonus.getUse_start_date() * 1000L;
            long periodEnd = bonus.getUse_end_date() * 1000L;
            String strStart = DateUtils.formatDate(periodStart, "yyyy.MM.dd");
            String strEnd = DateUtils.formatDate(periodEnd, "yyyy.MM.dd");
            // Whole days left from now to the end of the validity period: 2 days and 12 hours left
            // gives 2.
            long diffInDays = DateUtils.diffInUnit(System.currentTimeMillis(), periodEnd, "d");

            // A coupon not yet expired with seven days or fewer left shows only the end date plus a
            // separate remaining-days line; otherwise the full range shows and that line is hidden.
            // Both branches set the visibility, since recycled holders keep the previous row's state.
            if (diffInDays <= 7 && !bonus.isExpired()) {
                couponTimeTxt.setText(strEnd + "到期");
                residualDateTxt.setVisibility(View.VISIBLE);
                String text = context.getString(R.string.bonus_rule_5, diffInDays);
                residualDateTxt.setText(text);
            } else {
                couponTimeTxt.setText("有效期：" + strStart + "-" + strEnd);
                residualDateTxt.setVisibility(View.GONE);
            }
            // Expired is checked first, so a coupon that is both expired and used reads as
            // expired.
            isUseTxt.setText(bonus.isExpired() ? "已过期" : (bonus.isUsed() ? "已使用" : "未使用"));
        }

        /**
         * Steps run in order, and later ones can override earlier backgrounds. First comes the
         * text, then the plain or faded background and use button from the expired and used flags.
         * Last, for any type other than 0, a background is chosen by isAgree alone. For example,
         * an expired coupon of type 1 that is agreed ends with coupon_bg_c while its use button
         * stays hidden.
         */
        void bindCoupon(Bonus coupon, Context context) {
            bindCouponText(coupon, context);
            if (coupon.isExpired()||coupon.isUsed()) {
                couponContent.setBackgroundResource(R.mipmap.coupon_bg_b);
                useTxt.setVisibility(View.GONE);
            } else {
                couponContent.setBackgroundResource(R.mipmap.coupon_bg);
                useTxt.setVisibility(View.VISIBLE);
            }

            if (coupon.getType() == 0) {
                couponUserLayout.setVisibility(View.GONE);
            } else {
                couponContent.setBackgroundResource(R.mipmap.coupon_bg_c);
                if(coupon.isAgree()) {
                    couponUserLayout.setVisibility(View.VISIBLE);
                    useDetailTxt.setText(coupon.getNote());
                    couponContent.setBackgroundResource(R.mipmap.coupon_bg_c);
                }else {
                    couponUserLayout.setVisibility(View.GONE);
                    couponContent.setBackgroundResource(R.mipmap.coupon_bg_b);
                }
            }
        }

        /**
         * getAdapterPosition returns -1 when the row has no current adapter position, such as
         * during a pending update, and that value reaches onUseClick as is.
         */
        @OnClick({R.id.use_txt})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.use_txt:// 使用
                    listener.onUseClick(getAdapterPosition());
                    break;

                default:
                    break;
            }
        }


    }

    private UseClickListener listener;
    public void setUseClickListener(UseClickListener listener) {
        this.listener = listener;
    }
    public interface UseClickListener {
        void onUseClick(int position);
    }
    /**
     * Null or empty input leaves the previous list in place: after three coupons, passing an empty
     * list still keeps those three. Nothing is refreshed here.
     */
    public void setUsableCoupons(List<Bonus> bonuses) {
        if (bonuses != null && bonuses.size() > 0) {
            usableCoupons.clear();
            usableCoupons.addAll(bonuses);
        }
    }

    public void showUnusableCoupons() {
        replaceDisplayed(unusableCoupons);
    }

    /**
     * Same rule as setUsableCoupons; showUnusableCoupons must run afterwards for the result to
     * appear.
     */
    public void setUnusableCoupons(List<Bonus> bonuses) {
        if (bonuses != null && bonuses.size() > 0) {
            unusableCoupons.clear();
            unusableCoupons.addAll(bonuses);
        }
    }
}
