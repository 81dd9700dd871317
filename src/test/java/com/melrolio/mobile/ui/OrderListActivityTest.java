/*
 * Robolectric tests of the order list screen against the test shop server. Each test edits the
 * server's stored orders, opens the list through OrderTesting as the personal tab would, then
 * reads rows, taps their buttons and checks the screens started and the orders stored afterwards.
 * Rows are compared as one-line summaries of number, status and visible buttons. Every tab switch
 * waits on the adapter's row count before anything is read. Two tests point the app at a
 * one-answer HttpServer instead, and one counts the badges on the main screen's personal tab.
 */
package com.melrolio.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrolio.mobile.MainActivity;
import com.melrolio.mobile.enums.OrderStatus;
import com.melrolio.mobile.testing.Screens;
import com.melrolio.mobile.testing.ShopServerRule;
import com.melrolio.mobile.widget.BadgeView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.pelravex.shop.R;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The fixed 360x640dp xhdpi screen keeps the layout and scrolling the same in every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderListActivityTest {

    /**
     * JUnit builds a new instance per test, so each test gets its own rule; its server field
     * exposes the store that tests change before a screen loads and read after a tap.
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /** The row's number, status and the buttons it shows. */
    private static String summary(Activity list, int position) {
        // OrderTesting.row scrolls the position into view first, so rows below the screen can be
        // read too.
        View row = OrderTesting.row(list, position);
        StringBuilder text = new StringBuilder(((TextView) row.findViewById(R.id.order_number)).getText())
                .append(' ').append(((TextView) row.findViewById(R.id.order_status)).getText());
        // The three bottom buttons are read in a fixed order and hidden ones are skipped. Row 0 of
        // the all tab therefore reads 订单号：202405010001 待付款 去支付 取消订单, with its third button left
        // out.
        for (int id : new int[]{R.id.bottom_btn_txt1, R.id.bottom_btn_txt2, R.id.bottom_btn_txt3}) {
            if (row.findViewById(id).isShown()) {
                text.append(' ').append(((TextView) row.findViewById(id)).getText());
            }
        }
        return text.toString();
    }

    /**
     * Selects the tab by index and waits until the adapter holds exactly rows items. A stale tab
     * with the same count also passes, so callers that switch between equal counts must also wait
     * on the content.
     */
    private static void selectTab(OrderListActivity list, int tab, int rows) throws Exception {
        ((TabLayout) list.findViewById(R.id.head_tab_layout)).getTabAt(tab).select();
        OrderTesting.waitRows(list, rows);
    }

    @Test
    public void tabsShowTheServersOrdersWithTheButtonsOfTheirStatus() throws Exception {
        Screens.signIn();
        OrderListActivity list = OrderTesting.openList(OrderStatus.全部);
        OrderTesting.waitRows(list, 6);
        assertEquals("订单号：202405010001 待付款 去支付 取消订单", summary(list, 0));
        // Order 202405010002 is split into packages -1 and -2, each a row of its own, and only -1
        // offers cancelling.
        assertEquals("订单号：202405010002-1 待发货 取消订单", summary(list, 1));
        assertEquals("订单号：202405010002-2 待发货", summary(list, 2));
        assertEquals("订单号：202405010005 已取消 删除订单", summary(list, 3));
        assertEquals("订单号：202405010003-1 待收货 确认收货 查看物流", summary(list, 4));
        assertEquals("订单号：202405010004-1 已完成 评价晒图 查看物流", summary(list, 5));

        selectTab(list, 1, 1);
        assertEquals("订单号：202405010001 待付款 去支付 取消订单", summary(list, 0));
        selectTab(list, 3, 1);
        // the tab before shows one row too, so the count alone does not tell that this tab has loaded
        ShopServerRule.waitFor(() -> summary(list, 0).startsWith("订单号：202405010003-1"));
        assertEquals("订单号：202405010003-1 待收货 确认收货 查看物流", summary(list, 0));
        selectTab(list, 4, 2);
        // The review tab's rows are the two goods lines of the completed package, each with its
        // own review entry. Screens.texts reads every text of a row in order, and the second line
        // has no spec text.
        assertEquals(Arrays.asList("赤霞珠干红葡萄酒", "¥72.00", "375ml 2019", "x1", "评价晒图"), Screens.texts(OrderTesting.row(list, 0)));
        assertEquals(Arrays.asList("手工坚果礼盒", "¥59.90", "x1", "评价晒图"), Screens.texts(OrderTesting.row(list, 1)));
        selectTab(list, 2, 1);
        assertEquals("订单号：202405010002-1 待发货 取消订单", summary(list, 0));

        // Tapping the goods area opens the details with both numbers: os for the order and sos for
        // the package.
        OrderTesting.row(list, 0).findViewById(R.id.goods_item_layout).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("202405010002", details.getStringExtra("os"));
        assertEquals("202405010002-1", details.getStringExtra("sos"));

        // the shop ships the package; pulling the list down shows it has left the tab
        OrderTesting.stored(shop.server, "202405010002-1").addProperty("status", 5);
        // With the stored status changed, the refresh must fetch anew. The count falling to zero
        // and the empty layout showing prove the list was replaced by the new answer rather than
        // appended to.
        PtrFrameLayout ptr = (PtrFrameLayout) list.findViewById(R.id.ptr_frame_layout);
        ptr.setDurationToClose(0); // the pull's animations end at once: Robolectric's clock stands still
        ptr.setDurationToCloseHeader(0);
        ptr.autoRefresh(true);
        OrderTesting.waitRows(list, 0);
        assertTrue(list.findViewById(R.id.empty_layout).isShown());
    }

    @Test
    public void theEndOfTheListLoadsTheNextPageOnce() throws Exception {
        JsonArray orders = shop.server.getStore().list("orders");
        // Appends 24 copies of the first stored order with new ids and numbers. Together with the
        // seeded unpaid order, the unpaid tab then has 25 orders, of which the first page brings
        // 20.
        for (int i = 0; i < 24; i++) {
            JsonObject order = orders.get(0).getAsJsonObject().deepCopy();
            order.addProperty("order_id", 100 + i);
            order.addProperty("sn", "P" + i);
            order.getAsJsonArray("subOrders").get(0).getAsJsonObject().addProperty("sub_sn", "P" + i + "-1");
            orders.add(order);
        }
        Screens.signIn();
        OrderListActivity list = OrderTesting.openList(OrderStatus.待付款);
        OrderTesting.waitRows(list, 20);
        // Reaching the last row of the first page asks for page two, which brings the remaining 5
        // rows: 20 + 5 = 25.
        OrderTesting.recycler(list).smoothScrollToPosition(19);
        OrderTesting.settle();
        OrderTesting.waitRows(list, 25);
        // past the last page nothing more comes, and nothing comes twice
        OrderTesting.recycler(list).smoothScrollToPosition(24);
        OrderTesting.settle();
        // Real time passes so that a request running on a background thread could come back;
        // settle only moves the looper's clock and then runs what has arrived.
        Thread.sleep(500);
        OrderTesting.settle();
        assertEquals(25, OrderTesting.recycler(list).getAdapter().getItemCount());

        // the lines to review come all at once: the end of their list shows them once
        JsonArray items = OrderTesting.stored(shop.server, "202405010004-1").getAsJsonArray("items");
        // Nineteen copies make 21 lines, more than the 20 of a page. The count staying at 21 after
        // scrolling to the end shows that no further request adds rows.
        for (int i = 0; i < 19; i++) {
            items.add(items.get(0).deepCopy());
        }
        selectTab(list, 4, 21);
        OrderTesting.recycler(list).smoothScrollToPosition(20);
        OrderTesting.settle();
        Thread.sleep(500);
        OrderTesting.settle();
        assertEquals(21, OrderTesting.recycler(list).getAdapter().getItemCount());
    }

    @Test
    public void cancelConfirmAndDeleteFromTheListChangeTheServerAndTheRows() throws Exception {
        Screens.signIn();
        OrderListActivity list = OrderTesting.openList(OrderStatus.待付款);
        OrderTesting.waitRows(list, 1);
        // Button 2 of an unpaid row is the cancel entry; committing the sheet with no reason
        // ticked is refused with a toast.
        OrderTesting.row(list, 0).findViewById(R.id.bottom_btn_txt2).performClick();
        OrderTesting.settle();
        list.findViewById(R.id.commit_btn).performClick();
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        // Ticking reason 1 and committing stores the order with status 8 and that reason's text,
        // and the order leaves the unpaid tab.
        OrderTesting.cancelWithReason(list, 1);
        OrderTesting.waitRows(list, 0);
        JsonObject order = OrderTesting.stored(shop.server, "202405010001");
        assertEquals(8, order.get("status").getAsInt());
        assertEquals("信息填写错误，重新下单", order.get("cancel_reason").getAsString());

        selectTab(list, 2, 1);
        // In the wait-to-ship tab the cancel entry is button 1. Cancelling a package sets its
        // is_cancel to 1 and opens the cancel progress screen for that package number.
        OrderTesting.row(list, 0).findViewById(R.id.bottom_btn_txt1).performClick();
        OrderTesting.cancelWithReason(list, 2);
        OrderTesting.waitRows(list, 0);
        Intent progress = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderCancelProgActivity.class.getName(), progress.getComponent().getClassName());
        assertEquals("202405010002-1", progress.getStringExtra("sn"));
        assertEquals("1", OrderTesting.stored(shop.server, "202405010002-1").get("is_cancel").getAsString());

        selectTab(list, 3, 1);
        // Button 1 of the wait-to-receive row confirms receipt once the dialog's yes is pressed.
        OrderTesting.row(list, 0).findViewById(R.id.bottom_btn_txt1).performClick();
        OrderTesting.confirm();
        // The success screen starts only after the server answers, so the test waits for the
        // started intent before building it.
        ShopServerRule.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        CommSuccessActivity success = (CommSuccessActivity) OrderTesting.next(list);
        assertEquals("确认收货成功！", ((TextView) success.findViewById(R.id.success_txt)).getText().toString());
        success.findViewById(R.id.finish_btn).performClick();
        assertTrue(success.isFinishing());
        assertEquals(7, OrderTesting.stored(shop.server, "202405010003").get("status").getAsInt());
        OrderTesting.waitRows(list, 0);

        // The all tab still lists six rows, the cancelled order included. Deleting row 3, the
        // cancelled order, removes it from the store, so stored returns null and five rows remain.
        selectTab(list, 0, 6);
        assertEquals("订单号：202405010005 已取消 删除订单", summary(list, 3));
        OrderTesting.row(list, 3).findViewById(R.id.bottom_btn_txt1).performClick();
        OrderTesting.confirm();
        OrderTesting.waitRows(list, 5);
        assertNull(OrderTesting.stored(shop.server, "202405010005"));
    }

    @Test
    public void theReviewAndReturnEntriesOpenTheirScreens() throws Exception {
        Screens.signIn();
        OrderListActivity list = OrderTesting.openList(OrderStatus.全部);
        OrderTesting.waitRows(list, 6);
        // Row 5 is the completed package; its first button opens the goods picker in review mode
        // (listType false) for that package number.
        OrderTesting.row(list, 5).findViewById(R.id.bottom_btn_txt1).performClick();
        Intent review = shadowOf(list).getNextStartedActivity();
        assertEquals(SelectGoodsListActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(false, review.getBooleanExtra("listType", true));
        assertEquals("202405010004-1", review.getStringExtra("subOrderSn"));

        selectTab(list, 4, 2);
        // Each goods line's own comment entry opens the comment screen with the line, order and
        // goods ids as strings.
        OrderTesting.row(list, 0).findViewById(R.id.comment_txt).performClick();
        Intent comment = shadowOf(list).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals(Arrays.asList("4001", "4", "1"), Arrays.asList(comment.getStringExtra("itemId"),
                comment.getStringExtra("orderId"), comment.getStringExtra("goodsId")));

        // The return entry is button 3 of the details screen. It opens the same picker with
        // listType true, plus the receiver's name.
        OrderDetailsActivity details = OrderTesting.openDetails(OrderStatus.全部, 5, 6);
        details.findViewById(R.id.bottom_btn_txt3).performClick();
        Intent returns = shadowOf(details).getNextStartedActivity();
        assertEquals(SelectGoodsListActivity.class.getName(), returns.getComponent().getClassName());
        assertEquals(true, returns.getBooleanExtra("listType", false));
        assertEquals("张三", returns.getStringExtra("name"));
    }

    @Test
    public void anUnpaidOrderSentWithoutItsLinesStillGetsItsRow() throws Exception {
        // The stub's order has no subOrders key and a create_time of now in seconds. Its row must
        // still show the number, the status and both unpaid buttons.
        HttpServer answers = OrderTesting.answering("{\"result\":1,\"data\":{\"orderList\":[{\"order_id\":9,\"sn\":\"202405010009\","
                + "\"status\":0,\"pay_status\":0,\"payment_id\":1,\"create_time\":" + System.currentTimeMillis() / 1000 + "}]}}");
        OrderListActivity list = OrderTesting.openList(OrderStatus.待付款);
        OrderTesting.waitRows(list, 1);
        assertEquals("订单号：202405010009 待付款 去支付 取消订单", summary(list, 0));
        answers.stop(0);
    }

    @Test
    public void aRefusedPackageListIsToldAndLeavesNoLoadingDialog() throws Exception {
        // A result of 0 with a message is a refusal. The message must appear as a toast, and the
        // check accepts either no dialog at all or one that is no longer showing.
        HttpServer answers = OrderTesting.answering("{\"result\":0,\"message\":\"系统繁忙，请稍后再试\"}");
        OrderTesting.openList(OrderStatus.待发货);
        ShopServerRule.waitFor(() -> "系统繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        answers.stop(0);
    }

    @Test
    public void thePersonalTabsBadgesCountTheServersOrders() throws Exception {
        // Before the app starts, the unpaid order's status is set to 8 and a second goods line is
        // marked uncommented. The expected badges are therefore wait-to-ship 1, wait-to-receive 1
        // and review 2, with no unpaid badge.
        OrderTesting.stored(shop.server, "202405010001").addProperty("status", 8);
        OrderTesting.stored(shop.server, "202405010004-1").getAsJsonArray("items").get(1).getAsJsonObject().addProperty("commented", false);
        MainActivity main = (MainActivity) Screens.startApp();
        Screens.signIn();
        main.selectTab(5);
        // a badge joins the screen when its count is above zero, beside its status's icon
        List<BadgeView> badges = new ArrayList<>();
        // The list is cleared on each poll, so a half-loaded screen leaves no stale or doubled
        // entries.
        ShopServerRule.waitFor(() -> {
            badges.clear();
            findBadges(main.getWindow().getDecorView(), badges);
            return badges.size() == 3;
        });
        List<String> shown = new ArrayList<>();
        for (BadgeView badge : badges) {
            // A badge sits in a group whose first child is the status icon. That icon's resource
            // entry name labels the badge, as in order_status_wait_send_btn 1.
            int icon = ((ViewGroup) badge.getParent()).getChildAt(0).getId();
            shown.add(main.getResources().getResourceEntryName(icon) + " " + badge.getText());
        }
        assertEquals(Arrays.asList("order_status_wait_send_btn 1", "order_status_wait_receive_btn 1",
                "order_status_wait_appraise_btn 2"), shown);
    }

    /**
     * Searches depth first in child order, so badges are collected in layout order, which the
     * expected list follows; a BadgeView's own children are not searched.
     */
    private static void findBadges(View view, List<BadgeView> badges) {
        if (view instanceof BadgeView) {
            badges.add((BadgeView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findBadges(((ViewGroup) view).getChildAt(i), badges);
            }
        }
    }
}
