/*
 * Covers the order details screen against the shop server: what it shows for a whole unpaid order
 * and for a completed package, how cancel, confirm-receipt and delete change the stored orders,
 * and how the server refuses an action the stored status no longer allows. Details are opened by
 * row from a status tab through OrderTesting, and stored reads or edits a server record by order
 * number, so a test can check or change server state around the screen's actions.
 */
package com.melrolio.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrolio.mobile.enums.OrderStatus;
import com.melrolio.mobile.testing.Screens;
import com.melrolio.mobile.testing.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.pelravex.shop.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderDetailsActivityTest {

    /**
     * A new rule, and so a new server, for each test method.
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Test
    public void detailsShowTheOrderOrPackageWithItsLinesPricesInvoiceAndButtons() throws Exception {
        Screens.signIn();
        // row 0 of all orders: the whole unpaid order
        OrderDetailsActivity order = OrderTesting.openDetails(OrderStatus.全部, 0, 6);
        assertEquals("202405010001", Screens.text(order, R.id.order_number_txt));
        assertEquals("待付款", Screens.text(order, R.id.order_status_txt));
        assertEquals("张三", Screens.text(order, R.id.name_txt));
        // The phone number is masked except for its first three and last four digits.
        assertEquals("138****8000", Screens.text(order, R.id.phone_number_txt));
        assertEquals("浙江省 杭州市 西湖区 文三路100号", Screens.text(order, R.id.address_txt));
        // The package header, then for each item its name, price, spec and quantity; the second
        // item has no spec, so eight texts in all.
        assertEquals(Arrays.asList("包裹1", "赤霞珠干红葡萄酒", "¥128.00", "750ml 2018", "x1", "手工坚果礼盒", "¥59.90", "x2"),
                Screens.texts(order.findViewById(R.id.goods_package_layout)));
        assertEquals("支付宝", Screens.text(order, R.id.pay_way_txt));
        assertEquals("发票抬头：个人", Screens.text(order, R.id.receipt_title_txt));
        assertEquals("发票内容：明细", Screens.text(order, R.id.receipt_context_txt));
        // goods_count_txt is also used elsewhere on the screen, so the lookup is limited to the
        // block holding the freight.
        View amounts = (View) order.findViewById(R.id.freight_txt).getParent().getParent();
        // The goods total is 128.00 + 2 × 59.90 = 247.80; adding 10.00 freight gives the 257.80
        // order amount checked below.
        assertEquals("¥247.80", ((TextView) amounts.findViewById(R.id.goods_count_txt)).getText().toString());
        assertEquals("¥10.00", Screens.text(order, R.id.freight_txt));
        assertEquals("¥257.80", Screens.text(order, R.id.order_amount_txt));
        assertEquals("去支付", Screens.text(order, R.id.bottom_btn_txt1));
        assertEquals("取消订单", Screens.text(order, R.id.bottom_btn_txt2));

        // row 5: the completed package, with its discount
        OrderDetailsActivity pack = OrderTesting.openDetails(OrderStatus.全部, 5, 6);
        assertEquals("202405010004-1", Screens.text(pack, R.id.order_number_txt));
        assertEquals("已完成", Screens.text(pack, R.id.order_status_txt));
        assertEquals("¥-5.00", Screens.text(pack, R.id.discount_amount_txt));
        assertEquals("¥126.90", Screens.text(pack, R.id.order_amount_txt));
        // The completed package has no invoice, so its invoice block is hidden.
        assertTrue(!pack.findViewById(R.id.receipt_layout).isShown());
        assertEquals(Arrays.asList("评价晒图", "查看物流", "申请退换"), Arrays.asList(Screens.text(pack, R.id.bottom_btn_txt1),
                Screens.text(pack, R.id.bottom_btn_txt2), Screens.text(pack, R.id.bottom_btn_txt3)));
    }

    @Test
    public void cancelConfirmAndDeleteChangeTheOrderOnTheServerAndTheScreen() throws Exception {
        Screens.signIn();
        // a paid package: cancelled with a reason's index, its refund progress opens
        OrderDetailsActivity pack = OrderTesting.openDetails(OrderStatus.全部, 1, 6);
        pack.findViewById(R.id.bottom_btn_txt1).performClick();
        OrderTesting.cancelWithReason(pack, 2);
        // The cancel opens the refund progress screen only after the server answers, so the test
        // waits for that start.
        ShopServerRule.waitFor(() -> shadowOf(pack).peekNextStartedActivity() != null);
        Intent progress = shadowOf(pack).getNextStartedActivity();
        assertEquals(OrderCancelProgActivity.class.getName(), progress.getComponent().getClassName());
        assertEquals("202405010002-1", progress.getStringExtra("sn"));
        JsonObject stored = OrderTesting.stored(shop.server, "202405010002-1");
        // The server marks the cancelled package with status 8 and is_cancel "1".
        assertEquals(8, stored.get("status").getAsInt());
        assertEquals("1", stored.get("is_cancel").getAsString());
        ShopServerRule.waitFor(() -> pack.findViewById(R.id.cancel_order_txt).isShown());
        // The screen reloads and shows the cancel-progress link, while the status text stays the
        // same.
        assertEquals("待发货", Screens.text(pack, R.id.order_status_txt));

        // the whole unpaid order: cancelled with the reason's text
        OrderDetailsActivity order = OrderTesting.openDetails(OrderStatus.全部, 0, 6);
        order.findViewById(R.id.bottom_btn_txt2).performClick();
        OrderTesting.cancelWithReason(order, 0);
        // Cancelling the whole order closes the details with RESULT_OK, and the server keeps the
        // text of reason 0.
        ShopServerRule.waitFor(order::isFinishing);
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
        assertEquals("我不想买了", OrderTesting.stored(shop.server, "202405010001").get("cancel_reason").getAsString());

        // a shipped package: receipt confirmed
        OrderDetailsActivity shipped = OrderTesting.openDetails(OrderStatus.全部, 4, 6);
        shipped.findViewById(R.id.bottom_btn_txt1).performClick();
        OrderTesting.confirm();
        ShopServerRule.waitFor(shipped::isFinishing);
        // Confirming receipt opens the success screen, and the server sets status 7.
        assertEquals(CommSuccessActivity.class.getName(), shadowOf(shipped).getNextStartedActivity().getComponent().getClassName());
        assertEquals(7, OrderTesting.stored(shop.server, "202405010003").get("status").getAsInt());

        // a cancelled order: deleted
        OrderDetailsActivity cancelled = OrderTesting.openDetails(OrderStatus.全部, 3, 6);
        // Row 3 of all orders is the cancelled order; deleting it removes its record from the
        // server.
        assertEquals("202405010005", Screens.text(cancelled, R.id.order_number_txt));
        cancelled.findViewById(R.id.bottom_btn_txt1).performClick();
        OrderTesting.confirm();
        ShopServerRule.waitFor(cancelled::isFinishing);
        assertNull(OrderTesting.stored(shop.server, "202405010005"));
    }

    @Test
    public void anActionTheStatusNoLongerAllowsIsRefused() throws Exception {
        Screens.signIn();
        OrderDetailsActivity shipped = OrderTesting.openDetails(OrderStatus.待收货, 0, 1);
        // The status is changed on the server after the screen has loaded, so the button is still
        // offered and only the server refuses it.
        OrderTesting.stored(shop.server, "202405010003-1").addProperty("status", 7);
        shipped.findViewById(R.id.bottom_btn_txt1).performClick();
        OrderTesting.confirm();
        ShopServerRule.waitFor(() -> "订单尚未发货，不能确认收货".equals(ShadowToast.getTextOfLatestToast()));
        // A refused action leaves the details open.
        assertTrue(!shipped.isFinishing());

        OrderDetailsActivity toShip = OrderTesting.openDetails(OrderStatus.待发货, 0, 1);
        OrderTesting.stored(shop.server, "202405010002-1").addProperty("status", 5);
        toShip.findViewById(R.id.bottom_btn_txt1).performClick();
        OrderTesting.cancelWithReason(toShip, 0);
        ShopServerRule.waitFor(() -> "该包裹当前状态不能取消".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal no refund progress screen is started.
        assertNull(shadowOf(toShip).getNextStartedActivity());
    }
}
