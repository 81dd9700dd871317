package com.melrolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.testing.Screens;
import com.melrolio.mobile.testing.ShopServerRule;
import com.melrolio.mobile.utils.UserPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Test
    public void signInWithPasswordStoresTheUserAndAnswersOk() throws Exception {
        LoginActivity login = Screens.signIn("buyer", "shop123");

        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(BaseActivity.getUserInfo().isLogin());
        assertEquals("小明", BaseActivity.getUserNickname());
        assertEquals(1, UserPrefs.loadUser(RuntimeEnvironment.getApplication()).getLogType());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = Screens.signIn("buyer", "wrong");

        assertTrue(!login.isFinishing());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(!BaseActivity.getUserInfo().isLogin());
    }
}
