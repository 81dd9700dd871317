/*
 * Checks binding a mobile number to a member who signed in through QQ, from both the personal tab
 * and the profile screen. Each test signs in first, so the server session and the static user info
 * are in place. It then opens screens from the intents the previous screen started, because
 * Robolectric starts no activity by itself. Finally it checks the result on three sides: the
 * activity's result code, the locally stored user, and the server's member record. It also covers
 * refused inputs and the password screen being blocked while no mobile is bound.
 */
package com.melrolio.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrolio.mobile.MainActivity;
import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.testing.Screens;
import com.melrolio.mobile.testing.ShopServerRule;
import com.melrolio.mobile.utils.HttpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.pelravex.shop.R;

@RunWith(RobolectricTestRunner.class)
public class BindingMobileActivityTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Test
    public void memberWithoutMobileBindsOneFromThePersonalTab() throws Exception {
        // The test name says this QQ member has no mobile yet, which is why the bind row is
        // expected to be visible.
        Screens.signInWithQq("qq-openid-1");
        MainActivity main = Screens.openPersonalTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.bind_mobile).getVisibility());

        main.findViewById(R.id.bind_mobile).performClick();
        // Building from the intent that main started keeps whatever extras the personal tab put on
        // it.
        BindingMobileActivity binding = Robolectric.buildActivity(BindingMobileActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        submit(binding, "13900139000");
        ShopServerRule.waitFor(binding::isFinishing);

        // RESULT_OK must be set before finishing, since callers read it to refresh.
        assertEquals(Activity.RESULT_OK, shadowOf(binding).getResultCode());
        assertEquals("13900139000", BaseActivity.getUserInfo().getMobile());
        // HttpUtils sends the session cookie from sign-in, so this reads the server's record for
        // the same member, not the local copy.
        assertTrue(HttpUtils.get("/api/mobile/member!userInfo.do").contains("13900139000"));
        // Tapping the tab again makes it reload the profile, and only that reload can hide the
        // bind row.
        main.findViewById(R.id.tab_item_personal).performClick();
        ShopServerRule.waitFor(() -> main.findViewById(R.id.bind_mobile).getVisibility() == View.GONE);
    }

    @Test
    public void profileShowsTheMobileBoundFromItsRow() throws Exception {
        Screens.signInWithQq("qq-openid-1");
        MainActivity main = Screens.openPersonalTab();
        main.findViewById(R.id.personal_for_login).performClick();
        MemberInfoActivity profile = Robolectric.buildActivity(MemberInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // With no mobile bound, the row shows the prompt text instead of a number.
        assertEquals("绑定手机号", ((TextView) profile.findViewById(R.id.user_phone_txv)).getText().toString());

        profile.findViewById(R.id.user_mobile_layout).performClick();
        Intent started = shadowOf(profile).getNextStartedActivity();
        BindingMobileActivity binding = Robolectric.buildActivity(BindingMobileActivity.class, started).setup().get();
        submit(binding, "13900139000");
        ShopServerRule.waitFor(binding::isFinishing);
        // Robolectric does not pass results between separately built activities, so the test hands
        // binding's result code back to the profile, with the intent it started and no data.
        shadowOf(profile).receiveResult(started, shadowOf(binding).getResultCode(), null);

        assertEquals("13900139000", ((TextView) profile.findViewById(R.id.user_phone_txv)).getText().toString());
    }

    @Test
    public void aMalformedOrTakenMobileIsRefused() throws Exception {
        Screens.signInWithQq("qq-openid-1");
        BindingMobileActivity binding = Robolectric.buildActivity(BindingMobileActivity.class).setup().get();

        // An empty number and a 10-digit one are refused without the server: the toast is asserted
        // right after the click with no waiting.
        submit(binding, "");
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        submit(binding, "1380013800");
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
        // A well-formed number already bound elsewhere is refused by the server, so its toast
        // arrives later and must be waited for.
        submit(binding, "13800138000");
        ShopServerRule.waitFor(() -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal must leave the screen open for another try.
        assertTrue(!binding.isFinishing());
    }

    @Test
    public void changingThePasswordNeedsABoundMobile() throws Exception {
        Screens.signInWithQq("qq-openid-1");
        MainActivity main = Screens.openPersonalTab();

        // Without a bound mobile, the account row only shows a toast and starts no screen, so the
        // next started activity is null.
        main.findViewById(R.id.my_account).performClick();
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    private static void submit(BindingMobileActivity binding, String mobile) {
        // Clearing toasts first means the latest toast can only come from this submit.
        ShadowToast.reset();
        ((EditText) binding.findViewById(R.id.binding_mobile_edt)).setText(mobile);
        binding.findViewById(R.id.binding_submit_btn).performClick();
    }
}
