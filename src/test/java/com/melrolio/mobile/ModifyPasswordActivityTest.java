/*
 * Robolectric tests of the change-password screen, reached after sign-in through the personal
 * tab's account entry or built directly. A successful change is followed end to end: the screen
 * finishes with RESULT_OK, the user is signed out and stored with log type 0, the main screen
 * answers that result by starting LoginActivity, and the server then accepts only the new
 * password. Refusals are checked by the latest toast, which change() clears before each attempt.
 */
package com.melrolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.testing.Screens;
import com.melrolio.mobile.testing.ShopServerRule;
import com.melrolio.mobile.utils.UserPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.pelravex.shop.R;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Test
    public void changedPasswordSignsOutAndThePersonalTabAsksForSignInWithTheNewOne() throws Exception {
        Screens.signIn();
        MainActivity main = Screens.openPersonalTab();
        main.findViewById(R.id.my_account).performClick();
        // The account entry starts the change screen; the same intent builds it and later carries
        // its result back.
        Intent started = shadowOf(main).getNextStartedActivity();
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class, started).setup().get();
        change(modify, "shop123", "new456", "new456");
        // The change goes through the server, so the test waits for the screen to close.
        ShopServerRule.waitFor(modify::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        assertTrue(!BaseActivity.getUserInfo().isLogin());
        // Log type 0 is what the stored user holds once signed out.
        assertEquals(0, UserPrefs.loadUser(modify).getLogType());
        // Handing the OK result back to the main screen makes it ask for sign-in again.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The server now refuses the old password and accepts the new one.
        assertTrue(!Screens.signIn("buyer", "shop123").isFinishing());
        assertTrue(Screens.signIn("buyer", "new456").isFinishing());
    }

    @Test
    public void emptyMismatchedOrWrongPasswordsAreRefused() throws Exception {
        Screens.signIn();
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();

        // The first three attempts have their toasts checked straight after the click; the wrong
        // old password needs the server's answer and is waited for.
        change(modify, "", "new456", "new456");
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        change(modify, "shop123", "", "");
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        change(modify, "shop123", "new456", "new654");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        change(modify, "wrong", "new456", "new456");
        ShopServerRule.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!modify.isFinishing());
        // A refused change leaves the user signed in and the screen open.
        assertTrue(BaseActivity.getUserInfo().isLogin());
    }

    private static void change(ModifyPasswordActivity modify, String oldPassword, String newPassword, String confirm) {
        // Clearing toasts first keeps an earlier attempt's toast from passing the next check.
        ShadowToast.reset();
        ((EditText) modify.findViewById(R.id.old_password_edt)).setText(oldPassword);
        ((EditText) modify.findViewById(R.id.new_password_edt)).setText(newPassword);
        ((EditText) modify.findViewById(R.id.confirm_password_edt)).setText(confirm);
        modify.findViewById(R.id.modify_password_btn).performClick();
    }
}
