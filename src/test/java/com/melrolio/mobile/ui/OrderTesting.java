package com.melrolio.mobile.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrolio.mobile.enums.OrderStatus;
import com.melrolio.mobile.testing.ShopServerRule;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import cn.pelravex.shop.R;
import shopserver.ShopServer;

/**
 * Drives the order screens in tests: opens them as the app does, reads their rows, answers their
 * dialogs, and reads the server's orders.
 */
public final class OrderTesting {

    /** The order list as the personal tab opens it. */
    public static OrderListActivity openList(OrderStatus status) throws Exception {
        // A bare host to start from. next then builds the list the way the app's start call asked
        // for it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OrderListActivity.start(host, status.getLabel(), status);
        return (OrderListActivity) next(host);
    }

    /** The details of the row at position of the list of status, opened by tapping the row. */
    public static OrderDetailsActivity openDetails(OrderStatus status, int position, int rows) throws Exception {
        OrderListActivity list = openList(status);
        waitRows(list, rows);
        // The row's goods block is what opens the details, as a user's tap would.
        row(list, position).findViewById(R.id.goods_item_layout).performClick();
        OrderDetailsActivity details = (OrderDetailsActivity) next(list);
        // Filled package lines show the details have loaded from the server.
        ShopServerRule.waitFor(() -> ((ViewGroup) details.findViewById(R.id.goods_package_layout)).getChildCount() > 0);
        settle();
        return details;
    }

    /**
     * The goods picker, as a button of the completed package's details opens it: bottom_btn_txt1 in
     * review mode, bottom_btn_txt3 in return mode.
     */
    public static SelectGoodsListActivity openPicker(int button) throws Exception {
        OrderDetailsActivity details = openDetails(OrderStatus.全部, 5, 6);
        details.findViewById(button).performClick();
        SelectGoodsListActivity picker = (SelectGoodsListActivity) next(details);
        // The package has two goods lines, so two children mean the picker has loaded.
        ShopServerRule.waitFor(() -> ((ViewGroup) picker.findViewById(R.id.item_context_layout)).getChildCount() == 2);
        return picker;
    }

    /** Hands the finished screen's result back to the screen that started it. */
    public static void returnResult(Activity to, Activity from) {
        // from's own intent is passed as the request that produced the result.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Builds the screen that from started next, as Android would, or fails. */
    public static Activity next(Activity from) throws Exception {
        // This call takes the intent off the queue, so a second call returns the screen started
        // after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the screen through create, start and resume, so it is visible and has laid
        // out.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static RecyclerView recycler(Activity list) {
        return (RecyclerView) list.findViewById(R.id.order_list_rcv);
    }

    /** Waits until the list shows count rows. */
    public static void waitRows(Activity list, int count) throws Exception {
        // The count must match exactly, not just reach count.
        ShopServerRule.waitFor(() -> recycler(list).getAdapter().getItemCount() == count);
        settle();
    }

    /** Runs the main looper, frames and animations for a while. */
    public static void settle() {
        // This advances the paused clock by 500 ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The row at position, scrolled into view. */
    public static View row(Activity list, int position) {
        // findViewHolderForAdapterPosition gives null for rows not laid out, so scroll there
        // first.
        recycler(list).scrollToPosition(position);
        settle();
        return recycler(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Ticks the reason in the cancel sheet and commits it. */
    public static void cancelWithReason(Activity screen, int reason) {
        settle(); // ButterKnife takes one click per frame
        RadioGroup reasons = (RadioGroup) screen.findViewById(R.id.reason_rdg);
        // reason is a child index in the radio group, counted from 0.
        reasons.check(reasons.getChildAt(reason).getId());
        screen.findViewById(R.id.commit_btn).performClick();
    }

    /** Answers the confirmation dialog showing last with its "yes" button. */
    public static void confirm() {
        // The latest dialog must be the confirmation, or confirm_btn is not found.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
    }

    /**
     * Points the app's server setting at a server that answers every path with body, as a shop
     * out of order might; the test's shop stays up for what the test reads. Stop it when done.
     */
    public static HttpServer answering(String body) throws IOException {
        // Port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("shop.base.url", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /** The server's order or package numbered sn, or null. */
    public static JsonObject stored(ShopServer server, String sn) {
        // The first match wins, orders before their packages. Every order needs an sn and a
        // subOrders array.
        for (JsonElement element : server.getStore().list("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (order.get("sn").getAsString().equals(sn)) {
                return order;
            }
            for (JsonElement sub : order.getAsJsonArray("subOrders")) {
                if (sub.getAsJsonObject().get("sub_sn").getAsString().equals(sn)) {
                    return sub.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
