/*
 * Signs a member in, opens MainActivity on its personal tab through Screens, and checks both what
 * the tab shows about the member and where each of its entries leads. The entries are clicked in
 * turn from one table. After each click the looper is drained, the started intent is read back,
 * and it is matched against the expected screen and, where given, one extra.
 */
package com.melrolio.mobile.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.melrolio.mobile.AddressActivity;
import com.melrolio.mobile.MainActivity;
import com.melrolio.mobile.ModifyPasswordActivity;
import com.melrolio.mobile.MyFavoriteActivity;
import com.melrolio.mobile.SimpleWebViewActivity;
import com.melrolio.mobile.testing.Screens;
import com.melrolio.mobile.testing.ShopServerRule;
import com.melrolio.mobile.ui.DiscountCouponActivity;
import com.melrolio.mobile.ui.ExchangeListActivity;
import com.melrolio.mobile.ui.H5ShareActivity;
import com.melrolio.mobile.ui.MemberInfoActivity;
import com.melrolio.mobile.ui.OrderListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.pelravex.shop.R;

@RunWith(RobolectricTestRunner.class)
public class PersonFragmentTest {

    /**
     * A new rule comes with each test instance, so every test starts from the rule's own server.
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Test
    public void personalTabShowsTheMemberAndEachEntryOpensItsScreen() throws Exception {
        // Sign-in comes first so the tab opens with a member whose name and level it can show.
        Screens.signIn();
        MainActivity main = Screens.openPersonalTab();

        assertEquals("小明", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        assertEquals("普通会员", ((TextView) main.findViewById(R.id.user_level)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.bind_mobile).getVisibility());
        ImageView avatar = (ImageView) main.findViewById(R.id.user_img_view);
        // The avatar arrives asynchronously through Glide, so the test polls until the view's
        // drawable is a GlideDrawable.
        ShopServerRule.waitFor(() -> avatar.getDrawable() instanceof GlideDrawable);

        // Each row holds the view to click, the screen it must start, and an extra key with its
        // expected value, or two nulls when only the screen is checked. Values are compared with
        // equals on the raw extra, so types matter: the address entry must put the int 1, while
        // order statuses are strings, with the empty string for the full order list.
        Object[][] entries = {
                {R.id.order_status_wait_pay, OrderListActivity.class, "status", "0"},
                {R.id.order_status_wait_send, OrderListActivity.class, "status", "2"},
                {R.id.order_status_wait_receive, OrderListActivity.class, "status", "5"},
                {R.id.order_status_wait_appraise, OrderListActivity.class, "status", "7"},
                {R.id.person_my_order, OrderListActivity.class, "status", ""},
                {R.id.order_status_return, ExchangeListActivity.class, "orderSn", ""},
                {R.id.my_collect, MyFavoriteActivity.class, null, null},
                {R.id.my_bonus, DiscountCouponActivity.class, null, null},
                {R.id.my_address, AddressActivity.class, "type", 1},
                {R.id.service_layout, SimpleWebViewActivity.class, "url", "/api/mobile/order!customerJudge.do"},
                {R.id.invite_layout, H5ShareActivity.class, "sourceUrl", "invitation.html?activityIdt=11111&activityIdb=11112"},
                {R.id.personal_for_login, MemberInfoActivity.class, null, null},
                {R.id.my_account, ModifyPasswordActivity.class, null, null},
        };
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            // A click may post its work; idling the main looper runs it before the started intent
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            // Each read removes the intent, so a row sees only what its own click started; a click
            // that starts nothing leaves null and the test fails there.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), intent.getComponent().getClassName());
            if (entry[2] != null) {
                // get returns the boxed extra under the key, which equals must match to the row's
                // object, type included.
                assertEquals(entry[3], intent.getExtras().get((String) entry[2]));
            }
        }
    }
}
