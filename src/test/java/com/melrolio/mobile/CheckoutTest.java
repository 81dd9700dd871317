/*
 * Drives the checkout screens under Robolectric against the test shop server. Each test seeds cart
 * lines and addresses in the server's store, opens CheckoutActivity for a cart type, and taps
 * through the address, delivery, invoice and coupon screens that checkout starts for a result. The
 * open helper builds each started screen from the intent checkout sent and records that start in
 * the shared started field. The answer helper waits for the screen to finish and hands its result
 * back through that same intent, so answer must follow the open of the screen it answers. Prices
 * are read from the checkout's text views once the server has repriced the order.
 */
package com.melrolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.melrolio.mobile.testing.Screens.text;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrolio.mobile.enums.OrderStatus;
import com.melrolio.mobile.model.Order;
import com.melrolio.mobile.payment.PaymentActivity;
import com.melrolio.mobile.testing.Screens;
import com.melrolio.mobile.testing.ShopServerRule;
import com.melrolio.mobile.ui.OrderListActivity;
import com.melrolio.mobile.ui.OrderTesting;
import com.melrolio.mobile.utils.HttpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

import cn.pelravex.shop.R;

/**
 * Checkout: its lines, address, shipping, invoice and the server's price, and the coupons at
 * checkout.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /**
     * The last start-for-result taken by open. The answer helper, and tests that read extras, use
     * its intent, so each open replaces what the previous screen's answer would need.
     */
    private ShadowActivity.IntentForResult started;

    @Test
    public void checkoutShowsTheSelectedLinesAndRepricesAsAddressShippingAndInvoiceChange() throws Exception {
        Screens.signIn();
        CartTest.cartLine(shop.server, 1, 11, 1);
        CartTest.cartLine(shop.server, 2, 21, 1);
        // A third line is in the cart but unselected, and the goods price still comes out at
        // ¥216.00 from the first two lines alone.
        CartTest.cartLine(shop.server, 3, 31, 1).addProperty("selected", 0);
        // Copies the default address and changes its id, city and default flag, so the list has
        // two addresses and checkout starts on the original one in 杭州市.
        JsonObject beijing = shop.server.getStore().list("addresses").get(0).getAsJsonObject().deepCopy();
        beijing.addProperty("addr_id", 2);
        beijing.addProperty("city", "北京市");
        beijing.addProperty("def_addr", 0);
        shop.server.getStore().list("addresses").add(beijing);
        CheckoutActivity checkout = checkout(0, "¥216.00");
        assertEquals(3, ((ViewGroup) checkout.findViewById(R.id.checkout_goods_container)).getChildCount());
        assertEquals("浙江省-杭州市-西湖区-文三路100号", text(checkout, R.id.textview_address_address_content));
        assertEquals("普通快递 ¥0.00 ¥216.00", text(checkout, R.id.textview_delivery_content) + " "
                + text(checkout, R.id.text_view_delivery) + " " + text(checkout, R.id.order_money));

        // Opening the freight choices shows the shipping options in a dialog. Its second row is
        // the ¥22 courier that is picked later.
        checkout.findViewById(R.id.freight_layout).performClick();
        assertEquals("顺丰速运：运费22.0元", ((TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.context_layout))
                .getChildAt(1).findViewById(R.id.text)).getText().toString());

        checkout.findViewById(R.id.layout_address_info).performClick();
        // Checkout starts the address list in selecting mode, which the select_address extra
        // carries.
        AddressActivity addresses = open(checkout, AddressActivity.class);
        assertTrue(started.intent.getBooleanExtra("select_address", false));
        ListView rows = (ListView) addresses.findViewById(R.id.address_list);
        ShopServerRule.waitFor(() -> rows.getChildCount() == 2);
        // Picks the second row, the copy added above, so the returned address differs only in its
        // city.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        answer(checkout, addresses);
        assertEquals("浙江省-北京市-西湖区-文三路100号", text(checkout, R.id.textview_address_address_content));
        // the new address's price is on its way: waits for it, so that it does not overtake the next one
        ShopServerRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        checkout.findViewById(R.id.layout_delivery).performClick();
        DeliverySelectActivity delivery = open(checkout, DeliverySelectActivity.class);
        ((ViewGroup) delivery.findViewById(R.id.shipping_radiogroup)).getChildAt(1).performClick();
        // Choosing the second shipping option shows its fee before it is confirmed.
        assertEquals("快递费用：22.0", text(delivery, R.id.tv_shipping_notice));
        delivery.findViewById(R.id.select_delivery_type_button).performClick();
        answer(checkout, delivery);
        // ¥238.00 is the ¥216.00 of goods plus the ¥22.00 freight. Waiting on the total makes sure
        // the repricing has come back.
        ShopServerRule.waitFor(() -> text(checkout, R.id.order_money).equals("¥238.00"));
        assertEquals("顺丰速运 ¥22.00", text(checkout, R.id.textview_delivery_content) + " " + text(checkout, R.id.text_view_delivery));

        checkout.findViewById(R.id.layout_receipt_info).performClick();
        ReceiptActivity receipt = open(checkout, ReceiptActivity.class);
        // Switching to a company invoice loads the invoice content choices, and the second of the
        // three is picked.
        receipt.findViewById(R.id.invoice_type_company).performClick();
        ViewGroup contents = (ViewGroup) receipt.findViewById(R.id.invoice_general_layout);
        ShopServerRule.waitFor(() -> contents.getChildCount() == 3);
        assertEquals("食品", ((TextView) contents.getChildAt(1)).getText().toString());
        contents.getChildAt(1).performClick();
        receipt.findViewById(R.id.save_txt).performClick();
        // Saving without a company title is refused with a toast, and the screen stays open.
        assertEquals("请输入发票抬头！", ShadowToast.getTextOfLatestToast());
        ((EditText) receipt.findViewById(R.id.company_name)).setText("示例科技有限公司");
        // A condition that already holds, as in the click helpers, so the screen takes the typed
        // title before save is tapped.
        ShopServerRule.waitFor(() -> true);
        receipt.findViewById(R.id.save_txt).performClick();
        answer(checkout, receipt);
        assertEquals("示例科技有限公司", text(checkout, R.id.textview_receipt_content));
    }

    @Test
    public void buyNowChecksOutOnlyTheBuyNowLine() throws Exception {
        Screens.signIn();
        CartTest.cartLine(shop.server, 1, 11, 1);
        // The second line is a buy-now line (cartType 1). Checkout on cart type 1 must show only
        // that line: ¥59.90 of goods plus ¥10.00 freight gives ¥69.90.
        CartTest.cartLine(shop.server, 2, 31, 1).addProperty("cartType", 1);
        CheckoutActivity checkout = checkout(1, "¥59.90");
        ViewGroup goods = (ViewGroup) checkout.findViewById(R.id.checkout_goods_container);
        assertEquals(1, goods.getChildCount());
        assertEquals("手工坚果礼盒 x1", text(goods, R.id.product_name) + " " + text(goods, R.id.product_num));
        assertEquals("¥10.00 ¥69.90", text(checkout, R.id.text_view_delivery) + " " + text(checkout, R.id.order_money));
    }

    @Test
    public void aCouponByIdOrByCodeOrNoneAndTheNameDiscountSetThePrice() throws Exception {
        Screens.signIn();
        CartTest.cartLine(shop.server, 1, 11, 1);
        CartTest.cartLine(shop.server, 2, 21, 1);
        CheckoutActivity checkout = checkout(0, "¥216.00");
        // Two coupons can be used on ¥216.00 of goods, and the name-discount row is shown.
        assertEquals("2 张", text(checkout, R.id.textview_bonus_content));
        assertTrue(checkout.findViewById(R.id.layout_bmzdz).isShown());

        BonusSelectActivity bonuses = bonuses(checkout);
        ViewGroup usable = (ViewGroup) bonuses.findViewById(R.id.layout_bonus_list);
        assertEquals("满100减20 不限商品 满100.0使用", text(usable.getChildAt(0), R.id.bonus_title) + " "
                + text(usable.getChildAt(0), R.id.bonus_content));
        assertEquals("有效期: 2026.01.01-2030.12.31", text(usable.getChildAt(0), R.id.bonus_valid));
        // Taking 满100减20 gives 216.00 − 20.00 = 196.00, and the coupon row turns red and shows its
        // amount.
        usable.getChildAt(0).performClick();
        answer(checkout, bonuses);
        ShopServerRule.waitFor(() -> text(checkout, R.id.order_money).equals("¥196.00"));
        assertEquals("满100减20 ¥-20.00", text(checkout, R.id.textview_bonus_content) + " " + text(checkout, R.id.text_view_bonus));
        assertEquals(Color.RED, ((TextView) checkout.findViewById(R.id.textview_bonus_content)).getCurrentTextColor());

        bonuses = bonuses(checkout);
        // Reopening the list marks the coupon that was taken before.
        assertTrue(((ViewGroup) bonuses.findViewById(R.id.layout_bonus_list)).getChildAt(0).findViewById(R.id.bonus_item_select_tag).isShown());
        ((EditText) bonuses.findViewById(R.id.bonus_code_input)).setText("SHOP15");
        // A code replaces the coupon rather than stacking with it: the total becomes ¥201.00,
        // which is ¥15.00 off 216.00.
        bonuses.findViewById(R.id.btn_use_code).performClick();
        answer(checkout, bonuses);
        ShopServerRule.waitFor(() -> text(checkout, R.id.order_money).equals("¥201.00"));
        assertEquals("SHOP15", text(checkout, R.id.textview_bonus_content));

        bonuses = bonuses(checkout);
        // Checkout passes the code in use to the coupon screen it starts.
        assertEquals("SHOP15", started.intent.getStringExtra("bonus_code"));
        // Choosing no coupon brings the total back to 216.00, restores the count and hides the
        // discount amount row.
        bonuses.findViewById(R.id.btn_not_use_bonus).performClick();
        answer(checkout, bonuses);
        ShopServerRule.waitFor(() -> text(checkout, R.id.order_money).equals("¥216.00"));
        assertEquals("2 张", text(checkout, R.id.textview_bonus_content));
        assertFalse(checkout.findViewById(R.id.layout_bonus_amount).isShown());

        ((EditText) checkout.findViewById(R.id.edit_bmzdz)).setText("张三");
        // The name discount takes 216.00 × 0.8 = 172.80 and turns the button into its cancel form.
        checkout.findViewById(R.id.btn_bmzdz).performClick();
        ShopServerRule.waitFor(() -> text(checkout, R.id.order_money).equals("¥172.80"));
        assertEquals("取消打折", text(checkout, R.id.btn_bmzdz));
        // While the name discount is on, opening the coupons is refused with a toast. Cancelling
        // the discount restores 216.00.
        checkout.findViewById(R.id.layout_bonus).performClick();
        assertEquals("不能同时使用多种优惠方式", ShadowToast.getTextOfLatestToast());
        checkout.findViewById(R.id.btn_bmzdz).performClick();
        ShopServerRule.waitFor(() -> text(checkout, R.id.order_money).equals("¥216.00"));
        assertEquals("马上打折", text(checkout, R.id.btn_bmzdz));
    }

    @Test
    public void aCouponOrCodeThatDoesNotApplyIsNotTaken() throws Exception {
        Screens.signIn();
        // Only product 31 (¥59.90) is in the cart, so no coupon is usable.
        CartTest.cartLine(shop.server, 1, 31, 1);
        CheckoutActivity checkout = checkout(0, "¥59.90");
        assertEquals("0 张", text(checkout, R.id.textview_bonus_content));

        BonusSelectActivity bonuses = bonuses(checkout);
        ViewGroup unusable = (ViewGroup) bonuses.findViewById(R.id.layout_unavailable_bonus_list);
        // All three coupons land in the unusable list, and its rows do not take taps.
        assertEquals(3, unusable.getChildCount());
        assertEquals("茶叶专享10元 限定商品 无门槛使用", text(unusable.getChildAt(2), R.id.bonus_title) + " "
                + text(unusable.getChildAt(2), R.id.bonus_content));
        assertFalse(unusable.getChildAt(1).hasOnClickListeners());

        ((EditText) bonuses.findViewById(R.id.bonus_code_input)).setText("SHOP15");
        // A known code that does not apply and an unknown code each give their own toast, and the
        // coupon screen stays open.
        bonuses.findViewById(R.id.btn_use_code).performClick();
        ShopServerRule.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("该优惠券不满足使用条件", ShadowToast.getTextOfLatestToast());
        ((EditText) bonuses.findViewById(R.id.bonus_code_input)).setText("NOSUCH");
        bonuses.findViewById(R.id.btn_use_code).performClick();
        ShopServerRule.waitFor(() -> "优惠码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bonuses.isFinishing());

        // The name discount with an empty name asks for a name instead of repricing.
        checkout.findViewById(R.id.btn_bmzdz).performClick();
        assertEquals("请输入推荐人姓名或猜一个姓名", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCodeTriedOverACouponThatCannotBeClearedLeavesTheCouponToDontUse() throws Exception {
        Screens.signIn();
        CheckoutActivity checkout = checkoutWithCoupon();
        BonusSelectActivity bonuses = bonuses(checkout);
        HttpUtils.get("/api/mobile/member!logout.do"); // the server's session ends behind the app's back
        EditText code = (EditText) bonuses.findViewById(R.id.bonus_code_input);
        code.setText("SHOP15");
        ShadowToast.reset();
        // The code request fails on the ended session. The toast says so, and the input stays
        // enabled for another try.
        bonuses.findViewById(R.id.btn_use_code).performClick();
        ShopServerRule.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("未登录或登录已过期", ShadowToast.getTextOfLatestToast());
        assertTrue(code.isEnabled());

        ShadowToast.reset();
        // With the session gone, the coupon cannot be cleared either, so the screen does not
        // finish.
        bonuses.findViewById(R.id.btn_not_use_bonus).performClick();
        // Waits for either outcome, a toast or finishing, so the assertion below sees which one
        // came.
        ShopServerRule.waitFor(() -> ShadowToast.getLatestToast() != null || bonuses.isFinishing());
        assertFalse(bonuses.isFinishing());
    }

    @Test
    public void aWrongCodeTriedOverACouponLeavesCheckoutWithoutTheCoupon() throws Exception {
        Screens.signIn();
        CheckoutActivity checkout = checkoutWithCoupon();
        BonusSelectActivity bonuses = bonuses(checkout);
        ((EditText) bonuses.findViewById(R.id.bonus_code_input)).setText("NOSUCH");
        bonuses.findViewById(R.id.btn_use_code).performClick();
        ShopServerRule.waitFor(() -> "优惠码无效".equals(ShadowToast.getTextOfLatestToast()));
        // Leaving by the back button after the failed code drops the coupon too: the total goes
        // back to ¥216.00 and the count to 2.
        bonuses.findViewById(R.id.title_back).performClick();
        answer(checkout, bonuses);
        ShopServerRule.waitFor(() -> text(checkout, R.id.order_money).equals("¥216.00"));
        assertEquals("2 张", text(checkout, R.id.textview_bonus_content));
    }

    @Test
    public void aCouponPickedWhileTheCodeCannotBeCancelledLeavesTheCodeToDontUse() throws Exception {
        Screens.signIn();
        CartTest.cartLine(shop.server, 1, 11, 1);
        CartTest.cartLine(shop.server, 2, 21, 1);
        CheckoutActivity checkout = checkout(0, "¥216.00");
        BonusSelectActivity bonuses = bonuses(checkout);
        ((EditText) bonuses.findViewById(R.id.bonus_code_input)).setText("SHOP15");
        bonuses.findViewById(R.id.btn_use_code).performClick();
        answer(checkout, bonuses);
        ShopServerRule.waitFor(() -> text(checkout, R.id.order_money).equals("¥201.00"));

        BonusSelectActivity again = bonuses(checkout);
        int port = Integer.parseInt(shop.server.getBaseUrl().replaceAll(".*:", ""));
        shop.server.stop(); // the connection is lost while the code is cancelled
        ((ViewGroup) again.findViewById(R.id.layout_bonus_list)).getChildAt(0).performClick();
        // Picking the coupon has to cancel the code first. With the server stopped that cancel
        // fails, and the wait is for its progress dialog to close.
        ShopServerRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        shop.server = ShopServer.start(port); // and comes back
        ShadowToast.reset();
        // With the server back, choosing no coupon finishes the screen and returns bonus_type 0.
        again.findViewById(R.id.btn_not_use_bonus).performClick();
        ShopServerRule.waitFor(() -> ShadowToast.getLatestToast() != null || again.isFinishing());
        assertTrue(again.isFinishing());
        assertEquals(0, shadowOf(again).getResultIntent().getIntExtra("bonus_type", -1));
    }

    @Test
    public void withoutAnAddressCheckoutAsksForOneAndTakesTheNewOne() throws Exception {
        Screens.signIn();
        // Removes the only address, so checkout shows the empty-address layout. Freight for
        // product 21 alone is ¥10.00.
        shop.server.getStore().list("addresses").remove(0);
        CartTest.cartLine(shop.server, 1, 21, 1);
        CheckoutActivity checkout = checkout(0, "¥88.00");
        assertTrue(checkout.findViewById(R.id.layout_address_empty).isShown());
        assertEquals("¥10.00", text(checkout, R.id.text_view_delivery));

        // Submitting without an address shows a dialog. Confirming it opens the address form,
        // which AddressTest.fill completes.
        checkout.findViewById(R.id.submit_order).performClick();
        assertEquals("您尚未填写收货地址", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_txt)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        AddressTest.fill(checkout, "小红", "13900139000", "天目山路1号");
        assertEquals("小红", text(checkout, R.id.textview_address_name_content));
        JsonObject saved = shop.server.getStore().list("addresses").get(0).getAsJsonObject();
        // The new address is saved as the default (def_addr 1).
        assertEquals("小红 1", saved.get("name").getAsString() + " " + saved.get("def_addr"));
    }

    @Test
    public void placingTheOrderOpensPaymentWithItAndTheOrderListShowsIt() throws Exception {
        Screens.signIn();
        // An unselected third line that placing the order must leave in the cart.
        CartTest.cartLine(shop.server, 3, 31, 1).addProperty("selected", 0);
        CheckoutActivity checkout = checkoutWithCoupon();
        ((EditText) checkout.findViewById(R.id.edittext_remark_content)).setText("工作日送货");

        checkout.findViewById(R.id.submit_order).performClick();
        // Submitting is asynchronous, so the wait for a started screen must come before open takes
        // it.
        ShopServerRule.waitFor(() -> shadowOf(checkout).peekNextStartedActivityForResult() != null);
        PaymentActivity payment = open(checkout, PaymentActivity.class);
        Order order = started.intent.getParcelableExtra("order");
        JsonObject stored = OrderTesting.stored(shop.server, order.getSn());
        // The order has 216.00 − 20.00 = 196.0 to pay for two lines, with no freight and 20.0 off.
        // The stored order keeps the remark and the address.
        assertEquals("196.0 2 0.0 20.0 工作日送货 小明 文三路100号", order.getNeed_pay_money() + " " + order.getItemList().size() + " "
                + order.getShipping_amount() + " " + order.getDiscount() + " " + stored.get("remark").getAsString() + " "
                + stored.get("ship_name").getAsString() + " " + stored.get("ship_addr").getAsString());
        ShopServerRule.waitFor(() -> payment.findViewById(R.id.payment_layout_alipay).isShown());
        assertEquals("196.00元", text(payment, R.id.order_amount_money));
        // Only the unselected line is left in the cart, and the coupon is marked used for this
        // order's number.
        assertEquals(1, shop.server.getStore().list("cart").size());
        JsonObject coupon = shop.server.getStore().list("bonuses").get(0).getAsJsonObject();
        assertEquals("1 " + order.getSn(), coupon.get("used") + " " + coupon.get("order_sn").getAsString());

        // The all-orders list shows the new order first, awaiting payment.
        OrderListActivity list = OrderTesting.openList(OrderStatus.全部);
        OrderTesting.waitRows(list, 7);
        assertEquals("订单号：" + order.getSn() + " 待付款", text(OrderTesting.row(list, 0), R.id.order_number) + " "
                + text(OrderTesting.row(list, 0), R.id.order_status));

        // A RESULT_OK from payment makes checkout open the order list and finish.
        shadowOf(checkout).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(OrderListActivity.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
        assertTrue(checkout.isFinishing());
    }

    /**
     * The cart type goes in the cartItems extra: 0 for the normal cart and 1 for buy now in these
     * tests. The wait ends once the goods price matches and the total is filled, that is, once the
     * server's price has arrived.
     */
    private CheckoutActivity checkout(int cartType, String goodsPrice) throws Exception {
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class,
                new Intent().putExtra("cartItems", cartType)).setup().get();
        ShopServerRule.waitFor(() -> text(checkout, R.id.text_view_goods_price).equals(goodsPrice)
                && !text(checkout, R.id.order_money).isEmpty());
        return checkout;
    }

    /** Checkout of two lines with the first coupon (满100减20) taken. */
    private CheckoutActivity checkoutWithCoupon() throws Exception {
        CartTest.cartLine(shop.server, 1, 11, 1);
        CartTest.cartLine(shop.server, 2, 21, 1);
        CheckoutActivity checkout = checkout(0, "¥216.00");
        BonusSelectActivity bonuses = bonuses(checkout);
        ((ViewGroup) bonuses.findViewById(R.id.layout_bonus_list)).getChildAt(0).performClick();
        answer(checkout, bonuses);
        ShopServerRule.waitFor(() -> text(checkout, R.id.order_money).equals("¥196.00"));
        return checkout;
    }

    private BonusSelectActivity bonuses(CheckoutActivity checkout) {
        // Tapping the coupon row starts BonusSelectActivity for a result, and open then builds it.
        checkout.findViewById(R.id.layout_bonus).performClick();
        return open(checkout, BonusSelectActivity.class);
    }

    /** The screen that the activity started for a result. */
    private <T extends Activity> T open(Activity from, Class<T> type) {
        // Takes and removes the oldest start-for-result, so each call must match exactly one start
        // made by the screen.
        started = shadowOf(from).getNextStartedActivityForResult();
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Hands the screen's result back to the one that started it, once it has finished. */
    private void answer(Activity from, Activity screen) throws Exception {
        // The result is read only once the screen is finishing, when its result code and intent
        // are set.
        ShopServerRule.waitFor(screen::isFinishing);
        shadowOf(from).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Lets checkout handle the result before the caller asserts on it.
        ShopServerRule.waitFor(() -> true);
    }
}
