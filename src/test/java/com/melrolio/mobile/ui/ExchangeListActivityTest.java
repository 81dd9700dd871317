/*
 * Drives the return-request screens under Robolectric against the shop server held by the rule. It
 * reaches the request list either from the personal tab or from a completed package's details,
 * then covers the request details with their cancel action and the progress log where the return
 * shipment is entered. The helpers chain in order: openList (or the tab path) yields a list whose
 * single row has been waited for, row reads that row, and openDetails clicks through from it.
 * request reads the first stored sellback, so a test can set its tradestatus before a screen
 * fetches it, or after, to stand for a change made on the server meanwhile.
 */
package com.melrolio.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.melrolio.mobile.testing.Screens.text;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.melrolio.mobile.MainActivity;
import com.melrolio.mobile.enums.OrderStatus;
import com.melrolio.mobile.testing.Screens;
import com.melrolio.mobile.testing.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import cn.pelravex.shop.R;

/**
 * Pins screen size and density so layout, and therefore every isShown and getChildAt check below,
 * is the same on each run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExchangeListActivityTest {

    /**
     * JUnit creates a new test instance, and so a new rule, for each test method; no server state
     * is shared through this field between tests.
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /** The requests of the completed package, from its details' link to them. */
    private static ExchangeListActivity openList() throws Exception {
        // Row 5 of all orders is the completed package, as OrderDetailsActivityTest's checks show.
        // Its link to the return requests appears only after the details have loaded, so the test
        // waits for it to be shown before clicking.
        OrderDetailsActivity details = OrderTesting.openDetails(OrderStatus.全部, 5, 6);
        ShopServerRule.waitFor(() -> details.findViewById(R.id.return_list_layout).isShown());
        details.findViewById(R.id.return_list_layout).performClick();
        // The list is handed back only after waitRow, so callers can read its row at once.
        return waitRow((ExchangeListActivity) OrderTesting.next(details));
    }

    private static ExchangeListActivity waitRow(ExchangeListActivity list) throws Exception {
        // Requires exactly one item: a second stored request would never satisfy this wait, so
        // every test here relies on the store holding a single sellback.
        ShopServerRule.waitFor(() -> ((RecyclerView) list.findViewById(R.id.exchange_rcv)).getAdapter().getItemCount() == 1);
        // The adapter count can reach one before the RecyclerView has laid out a child, so settle
        // runs before row calls getChildAt(0).
        OrderTesting.settle();
        return list;
    }

    private static View row(ExchangeListActivity list) {
        // Child 0 is the first attached row view rather than adapter position 0; with a single
        // request the two are the same.
        return ((RecyclerView) list.findViewById(R.id.exchange_rcv)).getChildAt(0);
    }

    private static ExchangeOrderDetailsActivity openDetails(ExchangeListActivity list) throws Exception {
        row(list).findViewById(R.id.exchange_detail_btn).performClick();
        ExchangeOrderDetailsActivity details = (ExchangeOrderDetailsActivity) OrderTesting.next(list);
        // An empty goods name means the request data has not arrived yet, so the fields are read
        // only once it is filled.
        ShopServerRule.waitFor(() -> text(details, R.id.goods_name_txt).length() > 0);
        return details;
    }

    private JsonObject request() {
        // Tests set tradestatus on this object before opening screens and read it back after
        // actions to see what the server stored.
        return shop.server.getStore().list("sellbacks").get(0).getAsJsonObject();
    }

    @Test
    public void thePersonalTabListsTheRequestsAndATapOpensTheDetails() throws Exception {
        MainActivity main = (MainActivity) Screens.startApp();
        Screens.signIn();
        main.selectTab(5);
        OrderTesting.settle();
        main.findViewById(R.id.order_status_return).performClick();
        ExchangeListActivity list = waitRow((ExchangeListActivity) OrderTesting.next(main));
        // create_time is stored in seconds while Date takes milliseconds, so a stored 1000 becomes
        // 1000000 ms before it is formatted as yyyy-MM-dd in the default time zone.
        String ordered = new SimpleDateFormat("yyyy-MM-dd").format(new Date(OrderTesting.stored(shop.server, "202405010004")
                .get("create_time").getAsLong() * 1000));
        // The row's texts in view order: goods name, service number, order date, status, then its
        // two buttons.
        assertEquals(Arrays.asList("手工坚果礼盒", "服务单号：TH202405010004001", ordered, "待寄回商品", "查看详情", "查看进度"),
                Screens.texts(row(list)));
        ExchangeOrderDetailsActivity details = openDetails(list);
        // The details screen gets the request's id as a string extra, not as a number.
        assertEquals("1", details.getIntent().getStringExtra("returnId"));
    }

    @Test
    public void aRequestUnderReviewShowsItsDetailsAndIsCancelled() throws Exception {
        // Set before any screen loads, so the list row shows the under-review status and the
        // details offer the cancel button.
        request().addProperty("tradestatus", 0);
        Screens.signIn();
        ExchangeListActivity list = openList();
        assertEquals("待客服审核", text(row(list), R.id.status_txt));
        ExchangeOrderDetailsActivity details = openDetails(list);
        assertEquals(Arrays.asList("申请单号：TH202405010004001", "订单号：202405010004", "手工坚果礼盒", "¥59.90", "数量：1件",
                "申请服务类型：退货/退款", "原因：商品质量问题", "盒子里有一袋坚果漏气了。", "张三", "13800138000"),
                Arrays.asList(text(details, R.id.apply_number_txt), text(details, R.id.order_number_txt),
                        text(details, R.id.goods_name_txt), text(details, R.id.application_date_txt),
                        text(details, R.id.goods_count_txt), text(details, R.id.services_type),
                        text(details, R.id.reason_txt), text(details, R.id.details_txt),
                        text(details, R.id.user_name_txt), text(details, R.id.user_phone_txt)));
        assertFalse(details.findViewById(R.id.goods_img_layout).isShown());
        details.findViewById(R.id.cancel_btn).performClick();
        // The cancel asks for confirmation first; the request is sent only after confirm.
        OrderTesting.confirm();
        ShopServerRule.waitFor(details::isFinishing);
        assertEquals("取消申请成功", ShadowToast.getTextOfLatestToast());
        // On cancel the server records tradestatus 9 and sets return_num back to 0 on the
        // package's second item line.
        assertEquals(9, request().get("tradestatus").getAsInt());
        assertEquals(0, OrderTesting.stored(shop.server, "202405010004-1").getAsJsonArray("items").get(1).getAsJsonObject()
                .get("return_num").getAsInt());
        // Hands the finished details' result to the list, which then reloads its row and shows the
        // cancelled status.
        OrderTesting.returnResult(list, details);
        ShopServerRule.waitFor(() -> "已取消".equals(text(row(list), R.id.status_txt)));
    }

    @Test
    public void aRequestNoLongerUnderReviewIsNotCancelled() throws Exception {
        Screens.signIn();
        ExchangeListActivity list = openList();
        // With the tradestatus the store starts with, the details hide the cancel button.
        assertFalse(openDetails(list).findViewById(R.id.cancel_btn).isShown());

        request().addProperty("tradestatus", 0);
        // Opened again from the same list row; the details fetch the request afresh, so the cancel
        // button now shows.
        ExchangeOrderDetailsActivity details = openDetails(list);
        request().addProperty("tradestatus", 1); // approved meanwhile
        // The screen still holds the under-review state, so the click is allowed locally and only
        // the server refuses it.
        details.findViewById(R.id.cancel_btn).performClick();
        OrderTesting.confirm();
        ShopServerRule.waitFor(() -> "该申请已审核，不能取消".equals(ShadowToast.getTextOfLatestToast()));
        // A refused cancel leaves the details open and the stored status at 1.
        assertFalse(details.isFinishing());
        assertEquals(1, request().get("tradestatus").getAsInt());
    }

    @Test
    public void theProgressTakesTheReturnShipmentWhenTheLogAsksForIt() throws Exception {
        Screens.signIn();
        ExchangeListActivity list = openList();
        row(list).findViewById(R.id.progress_btn).performClick();
        ExchangeProgressActivity progress = (ExchangeProgressActivity) OrderTesting.next(list);
        ViewGroup log = (ViewGroup) progress.findViewById(R.id.return_info_layout);
        // Two log entries: the newest, asking for the return shipment, is first, and the older one
        // has no shipping form shown.
        ShopServerRule.waitFor(() -> log.getChildCount() == 2);
        View asks = log.getChildAt(0);
        assertEquals(Arrays.asList("客服审核通过，请将商品寄回并填写退货物流信息", "收件人：示例商城售后部", "0571-88886666"),
                Arrays.asList(Screens.texts(asks).get(0), text(progress, R.id.receiver_txt), text(progress, R.id.tel_txt)));
        assertFalse(log.getChildAt(1).findViewById(R.id.return_shipping_layout).isShown());

        asks.findViewById(R.id.submit_btn).performClick();
        // With the carrier left empty the submit is stopped on the device with a toast, before
        // anything is sent.
        assertEquals("物流公司不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) asks.findViewById(R.id.return_shipping_name_edt)).setText("顺丰速运");
        ((EditText) asks.findViewById(R.id.return_shipping_num_edt)).setText("SF9000000001");
        OrderTesting.settle();
        asks.findViewById(R.id.submit_btn).performClick();
        // After the submit the log reloads with a third entry placed first, so the approval entry
        // that asked for the shipment moves to index 1 and now shows the carrier and waybill
        // entered.
        ShopServerRule.waitFor(() -> log.getChildCount() == 3);
        // The server moves the request to tradestatus 3 once the shipment is recorded.
        assertEquals(3, request().get("tradestatus").getAsInt());
        View shipped = log.getChildAt(1);
        assertEquals(Arrays.asList("客服审核通过，请将商品寄回并填写退货物流信息", "退货快递公司：顺丰速运", "退货快递单号：SF9000000001"),
                Arrays.asList(Screens.texts(shipped).get(0), Screens.texts(shipped).get(2), Screens.texts(shipped).get(3)));

        progress.findViewById(R.id.title_back).performClick();
        // Leaving the progress screen reports RESULT_OK, which the list uses to reload its row and
        // show the awaiting-receipt status.
        assertEquals(Activity.RESULT_OK, shadowOf(progress).getResultCode());
        OrderTesting.returnResult(list, progress);
        ShopServerRule.waitFor(() -> "待客服收货".equals(text(row(list), R.id.status_txt)));
    }
}
