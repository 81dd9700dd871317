/*
 * Signs in through Screens.signIn, then ends the session in one of four ways and checks the
 * in-memory user in BaseActivity, the stored user in UserPrefs and what the server answers. A
 * restart is imitated by clearing the in-memory user and nulling RetrofitClient's static retrofit
 * field by reflection. The web page's logout and showLogin are called through the bridge
 * registered as "app". An HttpUtils call ends the server's session while the app still holds its
 * user.
 */
package com.melrolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ShopWebView;
import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.network.RetrofitClient;
import com.melrolio.mobile.testing.Screens;
import com.melrolio.mobile.testing.ShopServerRule;
import com.melrolio.mobile.utils.HttpUtils;
import com.melrolio.mobile.utils.UserPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import cn.pelravex.shop.R;
import cn.pelravex.shop.ShopJsBridge;

/** Staying signed in, signing out from a web page, and what the app does when the server's session is gone. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Test
    public void storedUserAndSessionCookieStayAcrossARestart() throws Exception {
        Screens.signIn();
        // the process ends: the user in memory and the HTTP client with its cookies are gone
        BaseActivity.clearUserInfo();
        // The field is static, so set takes null as the target; the next request has to build a
        // new client.
        Field retrofit = RetrofitClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, null);

        MainActivity main = Screens.openPersonalTab();
        // Log type, name and nickname come back from storage and the server after the restart.
        assertEquals(1, BaseActivity.getUserInfo().getLogType());
        assertEquals("buyer", BaseActivity.getUserInfo().getUname());
        assertEquals("小明", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void webPageLogoutSignsOutOnTheServerAndTheDevice() throws Exception {
        Screens.signIn();
        SimpleWebViewActivity page = openWebPage();
        // logout asks first; the positive button runs it, and the page finishes when done.
        bridge(page).logout();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShopServerRule.waitFor(page::isFinishing);

        assertEquals("退出登录成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(!BaseActivity.getUserInfo().isLogin());
        // The stored user has log type 0, so the sign-out outlasts the process too.
        assertEquals(0, UserPrefs.loadUser(page).getLogType());
        // The server answers errorCode 201 for userInfo, so its session for the shared cookie has
        // ended.
        assertTrue(HttpUtils.get("/api/mobile/member!userInfo.do").contains("\"errorCode\":\"201\""));
    }

    @Test
    public void aNotSignedInAnswerClearsTheSignedInUser() throws Exception {
        Screens.signIn();
        HttpUtils.get("/api/mobile/member!logout.do"); // the server's session ends behind the app's back
        // The favorites screen's request gets the not-signed-in answer.
        MyFavoriteActivity favorites = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();

        ShopServerRule.waitFor(() -> !BaseActivity.getUserInfo().isLogin());
        // Clearing the user does not close the screen.
        assertTrue(!favorites.isFinishing());
    }

    @Test
    public void webPageAsksForSignInAgain() throws Exception {
        Screens.signIn();
        SimpleWebViewActivity page = openWebPage();
        // showLogin acts at once: the toast, the start of LoginActivity and the cleared user are
        // all checked without waiting.
        bridge(page).showLogin();

        assertEquals("登陆过期，请重新登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!BaseActivity.getUserInfo().isLogin());
    }

    private static SimpleWebViewActivity openWebPage() {
        // The intent names no component; buildActivity supplies the class.
        Intent intent = new Intent().putExtra("title", "会员中心").putExtra("url", "/mobile/index.html");
        return Robolectric.buildActivity(SimpleWebViewActivity.class, intent).setup().get();
    }

    private static ShopJsBridge bridge(SimpleWebViewActivity page) {
        // The interface is registered on the inner WebView, not on the pull-to-refresh wrapper.
        ShopWebView web = (ShopWebView) page.findViewById(R.id.web_view);
        return (ShopJsBridge) shadowOf((WebView) web.getRefreshableView()).getJavascriptInterface("app");
    }
}
