/*
 * Checks the member's coupon list, opened from the personal tab, with its two tabs, its row texts
 * and the relative expiry. Also checks the Bonus.fromJson parser on a hand-made coupon JSON. The
 * list test shifts one coupon type's dates relative to the current time before signing in, and the
 * end helper computes the expected date from that same clock.
 */
package com.melrolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static com.melrolio.mobile.testing.Screens.text;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrolio.mobile.model.Bonus;
import com.melrolio.mobile.testing.Screens;
import com.melrolio.mobile.testing.ShopServerRule;
import com.melrolio.mobile.ui.DiscountCouponActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.pelravex.shop.R;

/**
 * My coupons, from the personal tab, which shows how many are left to use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CouponTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Test
    public void myCouponsShowTheUnusedUsedAndExpiredOnesWithTheirDates() throws Exception {
        // Seconds since the epoch, the unit in which the store's coupon dates are kept.
        long now = System.currentTimeMillis() / 1000;
        JsonObject tea = shop.server.getStore().list("bonus_types").get(1).getAsJsonObject();
        // The coupon is valid from three days ago until two days and one hour ahead, so its row
        // shows an end date and two days left.
        tea.addProperty("use_start_date", now - 3 * 86400);
        tea.addProperty("use_end_date", now + 2 * 86400 + 3600);
        Screens.signIn();
        MainActivity main = (MainActivity) Screens.startApp();
        main.findViewById(R.id.tab_item_personal).performClick();
        // The count view may not exist until the personal tab is built, hence the null check in
        // the wait.
        ShopServerRule.waitFor(() -> main.findViewById(R.id.my_bonus_num_text) != null && main.findViewById(R.id.my_bonus_num_text).isShown());
        assertEquals("3 张", ((TextView) main.findViewById(R.id.my_bonus_num_text)).getText().toString());

        main.findViewById(R.id.my_bonus).performClick();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        DiscountCouponActivity coupons = Robolectric.buildActivity(DiscountCouponActivity.class, started).setup().get();
        RecyclerView rows = (RecyclerView) coupons.findViewById(R.id.discount_coupon_rcv);
        // Four rows: two unused, one used and one expired.
        ShopServerRule.waitFor(() -> rows.getChildCount() == 4);
        assertEquals("可用优惠券(2) 不可用优惠券(1)", ((TextView) coupons.findViewById(R.id.normal_coupon_txt)).getText()
                + " " + ((TextView) coupons.findViewById(R.id.other_coupon_txt)).getText());
        assertEquals("满100减20 未使用 有效期：2026.01.01-2030.12.31", row(rows, 0));
        assertEquals("茶叶专享10元 未使用 " + end(now + 2 * 86400 + 3600) + "到期", row(rows, 1));
        assertEquals("还有2天过期", text(rows.getChildAt(1), R.id.residual_date_txt));
        assertEquals("满100减20 已使用 有效期：2026.01.01-2030.12.31", row(rows, 2));
        assertEquals("新人立减5元 已过期 有效期：2025.01.01-2025.06.30", row(rows, 3));
        // The expired row shows no use button.
        assertFalse(rows.getChildAt(3).findViewById(R.id.use_txt).isShown());

        // The other tab lists the name-discount coupon alone.
        coupons.findViewById(R.id.other_coupon_txt).performClick();
        ShopServerRule.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("报名字打八折 未使用 有效期：2026.01.01-2030.12.31", row(rows, 0));
        assertEquals("报出推荐人姓名，全单八折", text(rows.getChildAt(0), R.id.use_detail_txt));

        // Its use button opens the main screen at tab index 2.
        rows.getChildAt(0).findViewById(R.id.use_txt).performClick();
        Intent home = shadowOf(coupons).getNextStartedActivity();
        assertEquals(MainActivity.class.getName() + " 2", home.getComponent().getClassName() + " " + home.getIntExtra("index", 0));
    }

    @Test
    public void aCouponReadFromJsonKeepsAFractionalMinimum() throws Exception {
        // A minimum of 99.5 must come through as 99.5 in the limit text.
        assertEquals("满99.5使用", Bonus.fromJson(coupon().put("min_goods_amount", 99.5)).getLimitInfo());
    }

    @Test
    public void aCouponWithoutAKeyItNeedsIsNotRead() throws Exception {
        JSONObject json = coupon();
        json.remove("order_sn");
        // Without order_sn the parser returns null.
        assertNull(Bonus.fromJson(json));
    }

    /** A coupon as the shop sends it, with every key that Bonus.fromJson needs. */
    private static JSONObject coupon() throws Exception {
        // org.json accepts the unquoted keys and single quotes. Dates are in seconds.
        return new JSONObject("{bonus_id: '1', use_start_date: 1767268800, use_end_date: 1924948800, type_id: 1,"
                + " need_coding: '', type_name: '满100减20', send_type: 0, send_start_date: 1767268800,"
                + " send_end_date: 1909051200, min_goods_amount: 100, recognition: '', create_num: 100, use_num: 0,"
                + " belong: 0, order_sn: ''}");
    }

    private static String end(long seconds) {
        // Multiplies seconds by 1000 for Date and formats the result in the default time zone.
        return new java.text.SimpleDateFormat("yyyy.MM.dd").format(new java.util.Date(seconds * 1000));
    }

    private static String row(RecyclerView rows, int position) {
        // Joins the name, the use state and the date text of the row at that child position.
        View row = rows.getChildAt(position);
        return text(row, R.id.coupon_name) + " " + text(row, R.id.is_use_txt) + " " + text(row, R.id.coupon_time_txt);
    }
}
