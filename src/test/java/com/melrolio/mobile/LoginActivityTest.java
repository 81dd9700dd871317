/*
 * Robolectric tests of the sign-in screen against the server that ShopServerRule gives each test,
 * covering the password, QQ and WeChat paths. A success is checked in three places: the screen
 * finishes with RESULT_OK, the static user in BaseActivity is logged in, and UserPrefs holds a
 * stored user whose log type names the path taken (1 password, 2 QQ, 3 WeChat). Refusals are
 * checked through the latest toast. WeChat answers are delivered by hand through WXEntryActivity,
 * echoing the state of the pending request read from WeChatLogin.
 */
package com.melrolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.melrolio.mobile.auth.WeChatLogin;
import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.model.UserInfo;
import com.melrolio.mobile.testing.Screens;
import com.melrolio.mobile.testing.ShopServerRule;
import com.melrolio.mobile.utils.HttpUtils;
import com.melrolio.mobile.utils.UserPrefs;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import cn.pelravex.shop.R;
import cn.pelravex.shop.wxapi.WXEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * A fresh rule per test, so one test's sign-ins and members do not carry into the next.
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Test
    public void signInWithPasswordStoresTheUserAndAnswersOk() throws Exception {
        LoginActivity login = Screens.signIn("buyer", "shop123");

        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(BaseActivity.getUserInfo().isLogin());
        assertEquals("小明", BaseActivity.getUserNickname());
        // Log type 1 marks a password sign-in, read back from the persisted user rather than the
        // in-memory one.
        assertEquals(1, UserPrefs.loadUser(RuntimeEnvironment.getApplication()).getLogType());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = Screens.signIn("buyer", "wrong");

        // A server refusal leaves the screen open for another try, and the toast carries the
        // server's own text.
        assertTrue(!login.isFinishing());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(!BaseActivity.getUserInfo().isLogin());
    }

    @Test
    public void anEmptyNameOrPasswordIsRefused() throws Exception {
        // Each empty field gets its own toast, checked straight after the click with no wait, and
        // neither attempt signs in.
        Screens.signIn("", "shop123");
        assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());
        Screens.signIn("buyer", "");
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(!BaseActivity.getUserInfo().isLogin());
    }

    @Test
    public void qqIdentitySignsInThroughTheServersQqPath() throws Exception {
        LoginActivity login = Screens.signInWithQq("qq-openid-1");

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        UserInfo stored = UserPrefs.loadUser(RuntimeEnvironment.getApplication());
        assertEquals(2, stored.getLogType());
        // The QQ open id is kept as the stored user's union id.
        assertEquals("qq-openid-1", stored.getUnionid());
        assertEquals("QQ用户", BaseActivity.getUserNickname());
        // The server must know the new member too: its user info answers with the QQ nickname.
        assertTrue(HttpUtils.get("/api/mobile/member!userInfo.do").contains("QQ用户"));
    }

    @Test
    public void weChatAnswerSignsInThroughTheServersWeChatPath() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The click starts a WeChat request and leaves the screen waiting for the answer given
        // next.
        login.findViewById(R.id.login_wechat_btn).performClick();
        answerFromWeChat(0, "wx-code-1");
        // The sign-in finishes through the server, so the test waits for the screen to close
        // instead of checking at once.
        ShopServerRule.waitFor(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(3, UserPrefs.loadUser(RuntimeEnvironment.getApplication()).getLogType());
        assertEquals("微信用户", BaseActivity.getUserNickname());
        assertTrue(HttpUtils.get("/api/mobile/member!userInfo.do").contains("微信用户"));
    }

    @Test
    public void cancelledQqAndWeChatSignInsShowTheCodesToasts() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No QQ answer is set up before this click, and the test expects that to end as a
        // cancelled authorisation.
        login.findViewById(R.id.login_qq_btn).performClick();
        assertEquals("取消QQ授权", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.login_wechat_btn).performClick();
        // -2 is WeChat's user-cancel error code, which comes with no code string.
        answerFromWeChat(-2, null);
        assertEquals("授权被取消", ShadowToast.getTextOfLatestToast());
        assertTrue(!login.isFinishing());
        assertTrue(!BaseActivity.getUserInfo().isLogin());
    }

    @Test
    public void failedQqAndWeChatAnswersEndTheWaitWithAToast() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The QQ answer set here has a null first value with a token, which the test expects to
        // end in the failure toast.
        Tencent.signInAs(null, "qq-token");
        login.findViewById(R.id.login_qq_btn).performClick();
        assertEquals("QQ登陆失败, 请稍后重试", ShadowToast.getTextOfLatestToast());
        // The progress dialog opened for the wait must be closed again after the failure.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        // (with no WeChat app here the request itself is refused at once; what WeChat answers is told all the same)
        login.findViewById(R.id.login_wechat_btn).performClick();
        // Reset after the click so the check below sees only the toast caused by the answer.
        ShadowToast.reset();
        answerFromWeChat(-1, null);
        assertEquals("微信授权失败, 请稍后重试", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.login_wechat_btn).performClick();
        ShadowToast.reset();
        // The state differs from the pending request's, so even a success code with a code string
        // counts as a failure.
        answerFromWeChat(0, "wx-code-1", "another request");
        assertEquals("微信授权失败, 请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(!login.isFinishing());
    }

    /** WeChat's answer to the pending request (it echoes the request's state), as WXEntryActivity receives it. */
    private static void answerFromWeChat(int errCode, String code) throws Exception {
        // The pending request's state is private to WeChatLogin and is read by reflection from the
        // instance WXEntryActivity holds statically.
        Field state = WeChatLogin.class.getDeclaredField("state");
        state.setAccessible(true);
        answerFromWeChat(errCode, code, (String) state.get(WXEntryActivity.weChatLogin));
    }

    private static void answerFromWeChat(int errCode, String code, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = state;
        // A fresh WXEntryActivity gets the answer through onResp, the way the WeChat SDK delivers
        // it.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
    }
}
