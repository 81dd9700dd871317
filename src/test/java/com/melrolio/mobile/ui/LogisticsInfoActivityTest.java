/*
 * Checks two read-only timelines reached from orders: the logistics of a shipped package, and the
 * refund progress of a cancelled one. Both are read through steps, which waits for the given
 * layout to have rows and joins the texts of each row.
 */
package com.melrolio.mobile.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import com.melrolio.mobile.enums.OrderStatus;
import com.melrolio.mobile.testing.Screens;
import com.melrolio.mobile.testing.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import cn.pelravex.shop.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LogisticsInfoActivityTest {

    /**
     * A new rule, and so a new server, for each test method.
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /** The first text of each row of the layout (the step), newest first. */
    private static String[] steps(Activity screen, int layout) throws Exception {
        ViewGroup rows = (ViewGroup) screen.findViewById(layout);
        // Waits only until the first row exists, so rows added after that are not counted.
        ShopServerRule.waitFor(() -> rows.getChildCount() > 0);
        String[] steps = new String[rows.getChildCount()];
        for (int i = 0; i < steps.length; i++) {
            // Joins all texts of a row with single spaces: a row with texts "A" and "B" becomes "A
            // B".
            steps[i] = String.join(" ", Screens.texts(rows.getChildAt(i)));
        }
        return steps;
    }

    @Test
    public void aShippedPackagesLogisticsShowItsCarrierWaybillAndTraces() throws Exception {
        Screens.signIn();
        OrderListActivity list = OrderTesting.openList(OrderStatus.待收货);
        OrderTesting.waitRows(list, 1);
        // On a row awaiting receipt, the second bottom button opens the package's logistics.
        OrderTesting.row(list, 0).findViewById(R.id.bottom_btn_txt2).performClick();
        LogisticsInfoActivity logistics = (LogisticsInfoActivity) OrderTesting.next(list);
        String[] traces = steps(logistics, R.id.express_log_layout);
        assertEquals("物流公司：顺丰速运", Screens.text(logistics, R.id.express_name));
        assertEquals("运单编号：SF1000000003", Screens.text(logistics, R.id.express_number));
        assertEquals("共1件商品", Screens.text(logistics, R.id.goods_count_txt));
        assertEquals(3, traces.length);
        // Only the start is compared, because each trace's time follows after a space.
        assertEquals(true, traces[0].startsWith("【杭州市】快件正在派送中，派送员：李四 "));
        assertEquals(true, traces[2].startsWith("【杭州市】快件已由顺丰速运揽收 "));
    }

    @Test
    public void aCancelledPackagesProgressShowsItsRefundRecords() throws Exception {
        Screens.signIn();
        // Row 2 of all orders is the cancelled package, and its cancel link opens the refund
        // progress.
        OrderDetailsActivity details = OrderTesting.openDetails(OrderStatus.全部, 2, 6);
        details.findViewById(R.id.cancel_order_txt).performClick();
        OrderCancelProgActivity progress = (OrderCancelProgActivity) OrderTesting.next(details);
        assertEquals(Arrays.asList("商家已同意取消，退款处理中 2024-05-01", "取消原因：卖家缺货，退款88.00元将原路退回 2024-04-30"),
                Arrays.asList(steps(progress, R.id.context_layout)));
    }
}
