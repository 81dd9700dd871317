/*
 * Drives the order actions a web page reaches through the JavaScript bridge that
 * SimpleWebViewActivity registers as "app", against the shop server that ShopServerRule runs for
 * each test. Each case builds a page, takes the bridge from the shadow WebView and calls one
 * action. Where the action asks first, confirmAndWaitFor clicks the positive button and polls for
 * the resulting toast. Outcomes are read from started intents, toasts, dialogs and the server's
 * stored orders via OrderTesting.stored. The failure cases give OrderTesting.answering a body that
 * is not a normal shop reply and stop the returned HttpServer at the end.
 */
package com.melrolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.ShopWebView;
import com.melrolio.mobile.base.Constants;
import com.melrolio.mobile.model.Order;
import com.melrolio.mobile.payment.PaymentActivity;
import com.melrolio.mobile.testing.Screens;
import com.melrolio.mobile.testing.ShopServerRule;
import com.melrolio.mobile.ui.OrderTesting;
import com.melrolio.mobile.utils.HttpUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelravex.shop.R;
import cn.pelravex.shop.ShopJsBridge;

@RunWith(RobolectricTestRunner.class)
public class OrderManagerTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /**
     * setup() takes the activity through create, start and resume, so the WebView and its bridge
     * exist on return; the "url" extra is a path, not a full URL.
     */
    private static SimpleWebViewActivity page(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleWebViewActivity.class);
        intent.putExtra("title", "物流详情");
        intent.putExtra("url", path);
        return Robolectric.buildActivity(SimpleWebViewActivity.class, intent).setup().get();
    }

    private static WebView webView(SimpleWebViewActivity page) {
        // R.id.web_view is a pull-to-refresh wrapper; the JavaScript interface sits on the inner
        // WebView that getRefreshableView returns.
        return (WebView) ((ShopWebView) page.findViewById(R.id.web_view)).getRefreshableView();
    }

    /** Answers the page's question with 确定 and waits for the outcome's toast. */
    private static void confirmAndWaitFor(String toast) throws Exception {
        // Without the reset, a toast left by an earlier action would satisfy the wait at once and
        // the assertion would compare the old text.
        ShadowToast.reset();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The request runs off the main thread, so the toast can only be polled for, not read
        // right after the click.
        ShopServerRule.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static ShopJsBridge bridge(SimpleWebViewActivity page) {
        return (ShopJsBridge) shadowOf(webView(page)).getJavascriptInterface("app");
    }

    @Test
    public void theWebPagesOrderActionsRunThroughOrderManager() throws Exception {
        Screens.signIn();
        SimpleWebViewActivity page = page("/chakan_wuliu.html?ordersn=202405010003");
        ShopJsBridge app = bridge(page);

        // watchDelivery starts another SimpleWebViewActivity; OrderTesting.next builds it from the
        // page's started intent, and its WebView loads the base URL plus the path.
        app.watchDelivery("202405010004");
        SimpleWebViewActivity logistics = (SimpleWebViewActivity) OrderTesting.next(page);
        String url = "/chakan_wuliu.html?ordersn=202405010004";
        assertEquals(Constants.getBaseUrl() + url, shadowOf(webView(logistics)).getLastLoadedUrl());
        // The path is fetched directly so the delivery text is checked in the server's page
        // itself, not in the WebView.
        String html = HttpUtils.get(url);
        assertTrue(html, html.contains("中通快递 运单号：ZT2000000004") && html.contains("已签收，签收人：本人"));

        // The bridge gets "1", yet the intent carries the Order with sn 202405010001, so payment
        // starts only after that order has been loaded.
        app.payOrder("1");
        // peek leaves the intent in place; only after it shows up does getNextStartedActivity
        // consume it.
        ShopServerRule.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent payment = shadowOf(page).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("202405010001", ((Order) payment.getParcelableExtra("order")).getSn());

        app.cancelOrder("202405010001", 0);
        confirmAndWaitFor("取消订单成功");
        // After the confirmed cancel, the server's record for that sn holds status 8.
        assertEquals(8, OrderTesting.stored(shop.server, "202405010001").get("status").getAsInt());
        // As with payOrder, the argument is "3", and the record that changes is 202405010003, now
        // status 7.
        app.confirmOrder("3");
        confirmAndWaitFor("确认收货成功");
        assertEquals(7, OrderTesting.stored(shop.server, "202405010003").get("status").getAsInt());
        app.deleteOrder("202405010005");
        confirmAndWaitFor("删除成功!");
        // A successful delete removes the record, so stored returns null.
        assertNull(OrderTesting.stored(shop.server, "202405010005"));
        // an order that is not cancelled stays
        app.deleteOrder("202405010004");
        confirmAndWaitFor("删除失败!");
    }

    @Test
    public void aCancelAnsweredWithoutTheShopsReplyEndsAsFailed() throws Exception {
        ShopJsBridge app = bridge(page("/chakan_wuliu.html?ordersn=202405010001"));
        // No signIn here; the fixed body is all the cancel gets back, so it ends in the failure
        // toast.
        HttpServer answers = OrderTesting.answering("<html>502 Bad Gateway</html>");
        app.cancelOrder("202405010001", 0);
        confirmAndWaitFor("取消失败！");
        // The latest dialog must be closed once the failure is shown.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        answers.stop(0);
    }

    @Test
    public void aReceiptAnsweredWithoutTheShopsReplyEndsAsFailed() throws Exception {
        ShopJsBridge app = bridge(page("/chakan_wuliu.html?ordersn=202405010003"));
        HttpServer answers = OrderTesting.answering("<html>502 Bad Gateway</html>");
        app.confirmOrder("3");
        confirmAndWaitFor("确认收货失败！");
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        answers.stop(0);
    }

    @Test
    public void anOrderDetailWithoutItsOrderOpensNoPayment() throws Exception {
        SimpleWebViewActivity page = page("/chakan_wuliu.html?ordersn=202405010001");
        // result 1 with an empty data object gives an order detail with no order, so payOrder
        // shows 载入失败！ and starts nothing.
        HttpServer answers = OrderTesting.answering("{\"result\":1,\"message\":\"\",\"data\":{}}");
        bridge(page).payOrder("1");
        ShopServerRule.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("载入失败！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
        answers.stop(0);
    }
}
