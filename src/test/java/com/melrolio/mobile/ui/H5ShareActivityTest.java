/*
 * Tests the web-page share screen under Robolectric, opened from the find tab, from the personal
 * tab's invitation, or directly with an article intent, and then driven through its share panel.
 * For WeChat, installWeChat registers a package signed with the signature the SDK expects,
 * sentToWeChat captures the intent the SDK starts, and weChatAnswers sends a response back into
 * the app's WXEntryActivity through the SDK's own message channel. QQ shares are primed with
 * Tencent.shareAnswers, and qqAnswers runs AssistActivity and feeds its result back to the share
 * screen. Each test gets its own server through the rule.
 */
package com.melrolio.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.melrolio.mobile.MainActivity;
import com.melrolio.mobile.testing.Screens;
import com.melrolio.mobile.testing.ShopServerRule;
import com.melrolio.mobile.testing.WebPages;
import com.tencent.connect.common.AssistActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import cn.pelravex.shop.R;
import cn.pelravex.shop.wxapi.WXEntryActivity;

/**
 * Sharing a shop page: the page's share data, the share panel, WeChat through its SDK, QQ and
 * Qzone through the QQ stand-in, and the copied link.
 */
@RunWith(RobolectricTestRunner.class)
public class H5ShareActivityTest {

    /**
     * A new rule, and so a new server, for each test method.
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Test
    public void anArticleFromTheFindTabIsSharedWithAWeChatFriend() throws Exception {
        MainActivity main = (MainActivity) Screens.startApp();
        main.findViewById(R.id.tab_item_find).performClick();
        // A wait whose condition holds at once, placed between the click and the next step as tap
        // also does.
        ShopServerRule.waitFor(() -> true);
        WebPages.tap((WebView) main.findViewById(R.id.findWebView), "如何挑选一瓶好酒");
        // The tap on the article makes the main screen start the share screen; open checks that
        // intent and builds the screen from it.
        H5ShareActivity share = open(shadowOf(main).getNextStartedActivity());
        // WeChat is installed only now, after the page is open and before the panel is used;
        // without it the share stops with a toast, as the copy-link test shows.
        installWeChat();

        // The share icon opens the panel (sbv); picking a friend share then sends the page to
        // WeChat.
        tap(share, R.id.share_icon);
        assertTrue(share.findViewById(R.id.sbv).isShown());
        tap(share, R.id.share_weChat_friends);

        Intent toWeChat = sentToWeChat(share);
        // The intent carries the full page URL, the server's base URL plus the sourceUrl path,
        // with title and description taken from the page's share data.
        assertEquals(shop.server.getBaseUrl() + "/findArticles/articles_detail.html?id=1", toWeChat.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("如何挑选一瓶好酒", toWeChat.getStringExtra("_wxobject_title"));
        assertEquals("看产区，看年份，看酒标。", toWeChat.getStringExtra("_wxobject_description"));
        // The session scene means a chat with one friend, against the timeline scene used for
        // Moments below.
        assertEquals(SendMessageToWX.Req.WXSceneSession, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // The request's transaction is passed back in the answer so the response pairs with the
        // share that started it.
        weChatAnswers(BaseResp.ErrCode.ERR_OK, toWeChat.getStringExtra("_wxapi_basereq_transaction"));

        assertEquals("成功发送给好友", ShadowToast.getTextOfLatestToast());
        // A successful share closes the panel again.
        assertFalse(share.findViewById(R.id.sbv).isShown());
    }

    @Test
    public void weChatAnswersAMomentsShareAndACancel() throws Exception {
        // Built directly from article(), skipping the find tab, since only the share panel's
        // handling is under test.
        H5ShareActivity share = open(article());
        installWeChat();

        // performClick works whether or not the panel is showing, so this test never taps the
        // share icon.
        tap(share, R.id.share_moment);
        Intent toWeChat = sentToWeChat(share);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        weChatAnswers(BaseResp.ErrCode.ERR_OK, toWeChat.getStringExtra("_wxapi_basereq_transaction"));
        assertEquals("成功分享到朋友圈", ShadowToast.getTextOfLatestToast());

        tap(share, R.id.share_weChat_friends);
        // A second share in the same screen; the user-cancel code leads to a toast of its own.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, sentToWeChat(share).getStringExtra("_wxapi_basereq_transaction"));
        assertEquals("你取消了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqAnswersTheShareThroughTheActivityResultAndQzoneIsCancelled() throws Exception {
        H5ShareActivity share = open(article());
        tap(share, R.id.share_icon);

        // The QQ answer is set up before the tap so the share finds it when it starts.
        Tencent.shareAnswers(new JSONObject().put("ret", 0));
        tap(share, R.id.share_qq);
        // The share screen starts QQ for a result with request code 10103, and Qzone below with
        // 10104; qqAnswers checks the code.
        qqAnswers(share, 10103);
        assertEquals("qq 分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(share.findViewById(R.id.sbv).isShown());

        // Cleared so the null check below proves that the Qzone answer showed no toast, rather
        // than finding the QQ one.
        ShadowToast.reset();
        tap(share, R.id.share_icon);
        tap(share, R.id.share_qZone);
        qqAnswers(share, 10104);
        assertNull(ShadowToast.getLatestToast());
        assertFalse(share.findViewById(R.id.sbv).isShown());
    }

    @Test
    public void copyLinkPutsThePagesLinkOnTheClipboardAndWeChatNeedsItsApp() throws Exception {
        H5ShareActivity share = open(article());

        tap(share, R.id.copy_link);
        // Copying needs no panel and no installed app; the clipboard holds the server's base URL
        // joined with the page path.
        assertEquals(shop.server.getBaseUrl() + "/findArticles/articles_detail.html?id=1", clipboard(share));

        tap(share, R.id.share_weChat_friends);
        assertEquals("未安装客户端", ShadowToast.getTextOfLatestToast());
        // With no WeChat package installed, nothing is started.
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void theInvitationFromThePersonalTabSharesTheMembersLink() throws Exception {
        // Signed in before the app starts, so the personal tab offers the invitation row.
        Screens.signIn();
        MainActivity main = (MainActivity) Screens.startApp();
        main.findViewById(R.id.tab_item_personal).performClick();
        ShopServerRule.waitFor(() -> true);
        main.findViewById(R.id.invite_layout).performClick();
        H5ShareActivity share = open(shadowOf(main).getNextStartedActivity());
        WebView page = (WebView) share.findViewById(R.id.web_view);
        assertEquals(shop.server.getBaseUrl() + "/invitation.html?activityIdt=11111&activityIdb=11112", WebPages.pageOf(page));
        // The invitation page hides the share icon; its own button opens the panel instead.
        assertEquals(View.GONE, share.findViewById(R.id.share_icon).getVisibility());

        WebPages.tap(page, "邀请好友");
        assertTrue(share.findViewById(R.id.sbv).isShown());
        tap(share, R.id.copy_link);

        // The copied invitation link is the page's URL with an inviter parameter added.
        assertEquals(shop.server.getBaseUrl() + "/invitation.html?activityIdt=11111&activityIdb=11112&inviter=1", clipboard(share));
    }

    private Intent article() {
        // sourceUrl is a path on the shop server, the screen adds the base URL, and iconShow true
        // keeps the share icon visible.
        return new Intent(RuntimeEnvironment.getApplication(), H5ShareActivity.class)
                .putExtra("sourceUrl", "/findArticles/articles_detail.html?id=1").putExtra("headTitle", "").putExtra("iconShow", true);
    }

    /** Starts the share screen and lets its page load, which hands the app the page's share data. */
    private static H5ShareActivity open(Intent intent) throws Exception {
        // Fails at once if the previous step started some other screen.
        assertEquals(H5ShareActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so its views and web view
        // exist.
        H5ShareActivity share = Robolectric.buildActivity(H5ShareActivity.class, intent).setup().get();
        WebPages.finishLoading((WebView) share.findViewById(R.id.web_view));
        return share;
    }

    private static void tap(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        // A wait whose condition holds at once, so the click's work goes ahead before the caller
        // checks anything.
        ShopServerRule.waitFor(() -> true);
    }

    private static String clipboard(Activity screen) {
        // Reads the first item of the primary clip; if nothing was copied, getPrimaryClip gives
        // null and this throws.
        return ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Puts WeChat on the device, signed as the SDK checks. */
    private static void installWeChat() throws Exception {
        // Reads the SDK's private expected-signature constant by reflection, so the registered
        // package passes the SDK's signature check; it depends on that class and field name in the
        // SDK in use.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // Registers WeChat's share activity so the intent the SDK builds can be resolved.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
    }

    /** The request that the share screen's SDK sent to WeChat, once the share picture has loaded. */
    private static Intent sentToWeChat(final H5ShareActivity share) throws Exception {
        // A one-element array because the lambda cannot assign to a local variable.
        final Intent[] sent = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first non-null one is kept
        // in the array and the wait ends.
        ShopServerRule.waitFor(() -> (sent[0] = shadowOf(share).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm", sent[0].getComponent().getPackageName());
        return sent[0];
    }

    /** WeChat answers the share, as it does, through the app's WXEntryActivity. */
    private static void weChatAnswers(int errCode, String transaction) throws Exception {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        resp.transaction = transaction;
        Bundle answer = new Bundle();
        // The response is written into a Bundle in the SDK's own format and completed with the
        // token key before it is sent.
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        Application app = RuntimeEnvironment.getApplication();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendreq";
        args.bundle = answer;
        // send addresses the message to the app's WXEntryActivity; Robolectric only records the
        // started intent.
        MMessageActV2.send(app, args);
        // The test builds WXEntryActivity from that recorded intent so the app handles the
        // response as it would when WeChat returns.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ShopServerRule.waitFor(() -> true);
    }

    /** QQ's screen, started for the share, answers; its result comes back to the share screen. */
    private static void qqAnswers(H5ShareActivity share, int requestCode) throws Exception {
        // Takes the recorded startActivityForResult, so a second call sees only later starts.
        ShadowActivity.IntentForResult toQq = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(requestCode, toQq.requestCode);
        // AssistActivity handles the QQ call and finishes at once, as the next check requires.
        Activity qq = Robolectric.buildActivity(AssistActivity.class, toQq.intent).setup().get();
        assertTrue(qq.isFinishing());
        // Passes AssistActivity's result code and data to the share screen's onActivityResult, as
        // the system would once it closes.
        shadowOf(share).receiveResult(toQq.intent, shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());
        ShopServerRule.waitFor(() -> true);
    }
}
