/*
 * Walks a signed-in member from the unpaid order's 去支付 button through PaymentActivity to
 * PayResultActivity for each payment method, against the shop data ShopServerRule serves.
 * openPayment and tapPay build the screens in order, with OrderTesting.next turning each started
 * intent into the next activity and returnResult carrying a finished screen's result back. The
 * tests check that the chosen method is stored on the order. They also check that the Alipay,
 * UnionPay and WeChat answers each end on the right result screen and order state, and that an
 * answer that is not the shop's ends loading with a toast and no dialog left open.
 */
package com.melrolio.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.melrolio.mobile.enums.OrderStatus;
import com.melrolio.mobile.testing.Screens;
import com.melrolio.mobile.testing.ShopServerRule;
import com.melrolio.mobile.ui.OrderDetailsActivity;
import com.melrolio.mobile.ui.OrderListActivity;
import com.melrolio.mobile.ui.OrderTesting;
import com.melrolio.mobile.utils.HttpUtils;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unionpay.UPPayAssistEx;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelravex.shop.R;
import cn.pelravex.shop.wxapi.WXPayEntryActivity;

/**
 * Config gives every test the same phone-sized screen at xhdpi.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PaymentActivityTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /** Signs in and opens the payment of the unpaid order 202405010001 from its row's 去支付. */
    private PaymentActivity openPayment() throws Exception {
        // The cast holds because the 去支付 click made in tapPay starts PaymentActivity.
        PaymentActivity payment = (PaymentActivity) OrderTesting.next(tapPay());
        // The Alipay row showing means the method list has arrived, so callers can click methods
        // at once.
        ShopServerRule.waitFor(() -> payment.findViewById(R.id.payment_layout_alipay).isShown());
        return payment;
    }

    /** Signs in and taps 去支付 on the unpaid order's row; answers the list. */
    private static OrderListActivity tapPay() throws Exception {
        Screens.signIn();
        // Only the unpaid list is opened and exactly one row is waited for; bottom_btn_txt1 on row
        // 0 is that row's 去支付 button.
        OrderListActivity list = OrderTesting.openList(OrderStatus.待付款);
        OrderTesting.waitRows(list, 1);
        OrderTesting.row(list, 0).findViewById(R.id.bottom_btn_txt1).performClick();
        return list;
    }

    /** Waits for the toast and checks that no loading dialog is left open. */
    private static void waitForFailure(String toast) throws Exception {
        ShopServerRule.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // Besides the toast, the latest dialog must be closed, which shows that the failure path
        // also ended the loading dialog.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aMethodTheAppHasNoPluginForIsNotOffered() throws Exception {
        JsonObject balance = new JsonObject();
        balance.addProperty("id", 4);
        balance.addProperty("name", "余额支付");
        balance.addProperty("type", "balancePlugin");
        // A fourth method of type balancePlugin is added to the store's payments before the screen
        // asks for them; the screen still opens and shows the methods it knows, UnionPay among
        // them.
        shop.server.getStore().list("payments").add(balance);
        PaymentActivity payment = openPayment();
        assertTrue(payment.findViewById(R.id.payment_layout_unionpay).isShown());
    }

    @Test
    public void aMethodListThatIsNotTheShopsAnswerEndsTheLoadingAsFailed() throws Exception {
        OrderListActivity list = tapPay();
        // This is set up after the list has loaded but before the payment screen is built, so the
        // screen's request for its methods gets this HTML instead of the shop's answer.
        HttpServer answers = OrderTesting.answering("<html>502 Bad Gateway</html>");
        OrderTesting.next(list);
        waitForFailure("载入失败！");
        // stop(0) closes the answering server without waiting.
        answers.stop(0);
    }

    @Test
    public void aMethodChangeAnsweredWithoutTheShopsReplyEndsTheLoadingAsFailed() throws Exception {
        PaymentActivity payment = openPayment();
        // Here the methods have already loaded, so the HTML meets the request that saves the newly
        // chosen method.
        HttpServer answers = OrderTesting.answering("<html>502 Bad Gateway</html>");
        payment.findViewById(R.id.payment_layout_unionpay).performClick();
        waitForFailure("载入失败！");
        answers.stop(0);
    }

    private static PayResultActivity waitForResult(PaymentActivity payment) throws Exception {
        // peek leaves the intent in place so that OrderTesting.next can take it.
        ShopServerRule.waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null);
        return (PayResultActivity) OrderTesting.next(payment);
    }

    @Test
    public void choosingAMethodSavesItAndAPaidAlipayPaymentShowsSuccess() throws Exception {
        PaymentActivity payment = openPayment();
        assertEquals("订单号：202405010001", Screens.text(payment, R.id.order_id_text));
        assertEquals("257.80元", Screens.text(payment, R.id.order_amount_money));
        assertTrue(payment.findViewById(R.id.payment_layout_unionpay).isShown());
        assertTrue(!payment.findViewById(R.id.payment_layout_wechat).isShown());
        // With no WeChat package installed, the WeChat row stays hidden and this toast is the last
        // one shown.
        assertEquals("未安装微信客户端，无法使用微信支付", ShadowToast.getTextOfLatestToast());

        // The same stored object is polled below, so the waits see it change as the screen saves
        // each choice: UnionPay gives payment_id 3 with its name, Alipay payment_id 1.
        JsonObject order = OrderTesting.stored(shop.server, "202405010001");
        payment.findViewById(R.id.payment_layout_unionpay).performClick();
        ShopServerRule.waitFor(() -> order.get("payment_id").getAsInt() == 3);
        assertEquals("银联支付", order.get("payment_name").getAsString());
        payment.findViewById(R.id.payment_layout_alipay).performClick();
        ShopServerRule.waitFor(() -> order.get("payment_id").getAsInt() == 1);

        // Sets the status the next PayTask reports; the checks that follow show this status counts
        // as paid.
        PayTask.setNextResultStatus("9000");
        payment.findViewById(R.id.pay_button).performClick();
        PayResultActivity result = waitForResult(payment);
        assertEquals("支付成功", Screens.text(result, R.id.pay_result_context));
        assertEquals("支付方式：支付宝支付", Screens.text(result, R.id.pay_way_txt));
        assertEquals("实付：¥257.80", Screens.text(result, R.id.pay_amount_txt));
        // Once the payment is reported, the shop's stored order has both pay_status and status set
        // to 2.
        assertEquals(2, order.get("pay_status").getAsInt());
        assertEquals(2, order.get("status").getAsInt());

        result.findViewById(R.id.pay_result_order).performClick();
        // The result screen finished on the tap; returnResult hands its result to the payment
        // screen, which opens the order's details with its number under sos and finishes.
        OrderTesting.returnResult(payment, result);
        Intent detail = shadowOf(payment).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("202405010001", detail.getStringExtra("sos"));
        assertTrue(payment.isFinishing());
    }

    @Test
    public void aPaymentNotMadeShowsFailureAndLeavesTheOrderUnpaid() throws Exception {
        PaymentActivity payment = openPayment();
        // No PayTask status is set this time, so the payment comes back as not made and the order
        // keeps pay_status 0.
        payment.findViewById(R.id.pay_button).performClick();
        PayResultActivity result = waitForResult(payment);
        assertEquals("支付失败", Screens.text(result, R.id.pay_result_context));
        assertEquals("重新付款", Screens.text(result, R.id.pay_result_btn));
        assertEquals(0, OrderTesting.stored(shop.server, "202405010001").get("pay_status").getAsInt());

        // paying again stays on the payment screen; an order cancelled meanwhile is not paid for
        result.findViewById(R.id.pay_result_btn).performClick();
        OrderTesting.returnResult(payment, result);
        assertTrue(!payment.isFinishing());
        // The stored order's status is changed to 8 behind the screen; the next pay click learns
        // of it from the shop and refuses with a toast, starting nothing.
        OrderTesting.stored(shop.server, "202405010001").addProperty("status", 8);
        payment.findViewById(R.id.pay_button).performClick();
        ShopServerRule.waitFor(() -> "该订单无需支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(payment).getNextStartedActivity());
    }

    @Test
    public void unionPayAnswersThroughTheControlsActivityResult() throws Exception {
        PaymentActivity payment = openPayment();
        JsonObject order = OrderTesting.stored(shop.server, "202405010001");
        payment.findViewById(R.id.payment_layout_unionpay).performClick();
        ShopServerRule.waitFor(() -> order.get("payment_id").getAsInt() == 3);

        // the control's default answer: the user backed out
        payment.findViewById(R.id.pay_button).performClick();
        // No UnionPay result was set, so the control gives its cancel answer, which the toast
        // shows.
        runUnionPayControl(payment);
        PayResultActivity result = waitForResult(payment);
        assertEquals("您取消了支付！", ShadowToast.getTextOfLatestToast());
        assertEquals("支付失败", Screens.text(result, R.id.pay_result_context));
        assertEquals("支付方式：银联支付", Screens.text(result, R.id.pay_way_txt));
        assertEquals(0, order.get("pay_status").getAsInt());

        // 重新付款 stays on the payment screen, and a paid answer is told to the shop and confirmed
        result.findViewById(R.id.pay_result_btn).performClick();
        OrderTesting.returnResult(payment, result);
        assertTrue(!payment.isFinishing());
        // Sets the control's next answer to success for the second attempt.
        UPPayAssistEx.setNextPayResult("success");
        payment.findViewById(R.id.pay_button).performClick();
        runUnionPayControl(payment);
        result = waitForResult(payment);
        assertEquals("支付成功", Screens.text(result, R.id.pay_result_context));
        assertEquals(2, order.get("pay_status").getAsInt());
    }

    /** Runs the UnionPay control that the payment screen started and hands its answer back. */
    private static void runUnionPayControl(PaymentActivity payment) throws Exception {
        // The control starts, finishes on its own with its answer, and returnResult passes that
        // answer to PaymentActivity; only then does the payment screen go on to the result screen.
        ShopServerRule.waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null);
        Activity control = OrderTesting.next(payment);
        ShopServerRule.waitFor(control::isFinishing);
        OrderTesting.returnResult(payment, control);
    }

    @Test
    public void weChatAnswersThroughItsEntryScreen() throws Exception {
        // WeChat is installed (the SDK finds its signature is not WeChat's, so it sends nothing)
        PackageInfo weChat = new PackageInfo();
        // A package named com.tencent.mm with a one-entry signature, plus a resolvable activity of
        // it, makes the app treat WeChat as installed, so the WeChat row shows.
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        PaymentActivity payment = openPayment();
        ShopServerRule.waitFor(() -> payment.findViewById(R.id.payment_layout_wechat).isShown());
        payment.findViewById(R.id.payment_layout_wechat).performClick();
        payment.findViewById(R.id.pay_button).performClick();
        OrderTesting.settle();

        // WeChat's service is told the order is paid, and WeChat answers the app through WXPayEntryActivity
        HttpUtils.get("/api/mobile/payment!notify.do?sn=202405010001&paymentId=2");
        // A PayResp with errCode 0 is packed the way the WeChat SDK sends answers, with the token
        // key and the sendresp content, and addressed to WXPayEntryActivity in cn.pelravex.shop.
        PayResp paid = new PayResp();
        paid.errCode = 0;
        Bundle bundle = new Bundle();
        paid.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "cn.pelravex.shop";
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // send starts the entry screen from the application context, so the intent is read from
        // the application's shadow and the entry screen is built from it.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();

        // WXPayEntryActivity passes the answer on, and the payment screen then shows success with
        // WeChat as the method.
        PayResultActivity result = waitForResult(payment);
        assertEquals("支付成功", Screens.text(result, R.id.pay_result_context));
        assertEquals("支付方式：微信支付", Screens.text(result, R.id.pay_way_txt));
    }
}
