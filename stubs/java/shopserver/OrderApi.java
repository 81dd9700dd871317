/*
 * Part of the replacement shop server (see ShopServer): the signed-in member's orders, their
 * packages (sub-orders) and goods lines, the actions on them, logistics and refund records, and the
 * logistics web page.
 *
 * The order schema (seed key "orders"; createOrder below makes one, e.g. from the cart):
 *   order: order_id, sn, member_id, status (0 to pay, 1 to confirm, 2 to ship, 5 to receive,
 *     7 completed, 8 cancelled), pay_status (0 unpaid, 2 paid), payment_id, payment_name (of seed
 *     "payments"), create_time (seconds; in the seed file a value <= 0 counts from the server's
 *     start), discount, ship_name, ship_mobile, shipping_area, ship_addr, receipt ({title, content}
 *     or null: the invoice), cancel_reason, subOrders.
 *   subOrders (packages): sub_order_id, sub_sn, status and pay_status (codes as the order's),
 *     ship_status ("2" not shipped, "3" shipped, "9" received), shipping_amount, logi_name, ship_no
 *     (the waybill: seed "logistics" holds its traces {ship_no, time, context}), is_cancel ("1"
 *     once a paid package is cancelled and its refund is under way: seed "refundLogs" holds its
 *     steps {returnsn = sub_sn, logdetail, logtime}), items.
 *   items: item_id, goods_id, product_id (of seed "products"), num, price, actual_unit_price,
 *     commented, return_num (pieces returned).
 * Computed, not stored: goods_amount (sum of price x num), shipping (sum of the packages'),
 * order_amount (goods + shipping - discount), need_pay_money (order_amount while unpaid, else 0).
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class OrderApi {

    static final int PAGE_SIZE = 20;

    static void register(final ShopServer server) {
        final Store store = server.getStore();
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement element : store.list("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (order.get("create_time").getAsLong() <= 0) {
                order.addProperty("create_time", now + order.get("create_time").getAsLong());
            }
        }
        // Whole orders of a status ("" all), twenty a page, newest first.
        server.route("/api/mobile/order!list.do", ShopServer.signedIn((request, member) -> {
            String status = request.param("status", "");
            String keyword = request.param("keyword", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject order : orders(store, member)) {
                if ((status.isEmpty() || status.equals(order.get("status").getAsString()))
                        && (order.get("sn").getAsString().contains(keyword) || itemNames(store, order).contains(keyword))) {
                    found.add(order);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject order : page(found, request)) {
                list.add(orderJson(server, order));
            }
            JsonObject data = new JsonObject();
            data.add("orderList", list);
            return ShopServer.ok(data);
        }));
        // Packages of a status, twenty a page, newest first.
        server.route("/api/mobile/order!subList.do", ShopServer.signedIn((request, member) -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject order : orders(store, member)) {
                for (JsonObject sub : subOrders(order)) {
                    if (sub.get("status").getAsString().equals(request.param("status", ""))) {
                        found.add(subOrderJson(server, order, sub));
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("suborderList", Store.GSON.toJsonTree(page(found, request)));
            data.addProperty("page", request.intParam("page", 1));
            data.addProperty("pageSize", PAGE_SIZE);
            data.addProperty("totalCount", found.size());
            return ShopServer.ok(data);
        }));
        // The lines of an order (sn), of a package (subSn), or with neither of every completed package.
        server.route("/api/mobile/order!items.do", ShopServer.signedIn((request, member) -> {
            String sn = request.param("sn", "");
            String subSn = request.param("subSn", "");
            JsonArray items = new JsonArray();
            for (JsonObject order : orders(store, member)) {
                for (JsonObject sub : subOrders(order)) {
                    if (!sn.isEmpty() ? sn.equals(order.get("sn").getAsString())
                            : !subSn.isEmpty() ? subSn.equals(sub.get("sub_sn").getAsString()) : sub.get("status").getAsInt() == 7) {
                        items.addAll(itemsJson(server, order, sub));
                    }
                }
            }
            return ShopServer.ok(items);
        }));
        // The lines of the order or package numbered keyword, or whose goods name holds it.
        server.route("/api/mobile/order!searchItems.do", ShopServer.signedIn((request, member) -> {
            String keyword = request.param("keyword", "");
            JsonArray items = new JsonArray();
            for (JsonObject order : orders(store, member)) {
                for (JsonObject sub : subOrders(order)) {
                    for (JsonElement item : itemsJson(server, order, sub)) {
                        if (keyword.equals(order.get("sn").getAsString()) || keyword.equals(sub.get("sub_sn").getAsString())
                                || item.getAsJsonObject().get("name").getAsString().contains(keyword)) {
                            items.add(item);
                        }
                    }
                }
            }
            return ShopServer.ok(items);
        }));
        // The whole order of an order or package number, its packages and their lines, and the invoice.
        server.route("/api/mobile/order!detailInfo.do", ShopServer.signedIn((request, member) -> {
            JsonObject[] found = find(store, member, request.param("sn", ""));
            if (found == null) {
                return ShopServer.fail("订单不存在");
            }
            JsonObject data = new JsonObject();
            JsonArray subs = new JsonArray();
            JsonObject packages = new JsonObject();
            for (JsonObject sub : subOrders(found[0])) {
                subs.add(subOrderJson(server, found[0], sub));
                packages.add(sub.get("sub_sn").getAsString(), itemsJson(server, found[0], sub));
            }
            data.add("order", orderJson(server, found[0]));
            data.add("subOrderList", subs);
            data.add("packages", packages);
            data.add("receipt", found[0].get("receipt"));
            data.addProperty("now", System.currentTimeMillis() / 1000);
            return ShopServer.ok(data);
        }));
        server.route("/api/mobile/order!detail.do", ShopServer.signedIn((request, member) -> {
            JsonObject order = store.find("orders", "order_id", request.intParam("orderid", 0));
            if (order == null || order.get("member_id").getAsInt() != member) {
                return ShopServer.fail("订单不存在");
            }
            JsonObject data = new JsonObject();
            data.add("order", orderJson(server, order));
            return ShopServer.ok(data);
        }));
        // Receipt of a shipped package (sub sn), or of every shipped package of an order (order sn).
        server.route("/api/mobile/order!confirmReceipt.do", ShopServer.signedIn((request, member) -> {
            JsonObject[] found = find(store, member, request.param("sn", ""));
            return found == null ? ShopServer.fail("订单不存在") : confirmReceipt(found[0], found[1]);
        }));
        server.route("/api/mobile/order!rogConfirm.do", ShopServer.signedIn((request, member) -> {
            JsonObject order = store.find("orders", "order_id", request.intParam("orderid", 0));
            return order == null || order.get("member_id").getAsInt() != member ? ShopServer.fail("订单不存在") : confirmReceipt(order, null);
        }));
        // Cancels a whole unpaid order by its sn, with the reason's text.
        server.route("/api/mobile/order!cancel.do", ShopServer.signedIn((request, member) -> {
            JsonObject[] found = find(store, member, request.param("sn", ""));
            if (found == null || found[1] != null) {
                return ShopServer.fail("订单不存在");
            }
            if (found[0].get("status").getAsInt() != 0) {
                return ShopServer.fail("该订单当前状态不能取消");
            }
            found[0].addProperty("cancel_reason", request.param("reason", ""));
            for (JsonObject sub : subOrders(found[0])) {
                sub.addProperty("status", 8);
            }
            found[0].addProperty("status", 8);
            return ShopServer.ok(null);
        }));
        // Cancels a package not yet shipped by its id, with the index of the reason; a paid one is refunded.
        server.route("/api/mobile/order!cancelSub.do", ShopServer.signedIn((request, member) -> {
            JsonArray reasons = store.list("cancelReasons");
            int reason = request.intParam("reason", -1);
            for (JsonObject order : orders(store, member)) {
                for (JsonObject sub : subOrders(order)) {
                    if (sub.get("sub_order_id").getAsInt() != request.intParam("subOrderId", 0)) {
                        continue;
                    }
                    int status = sub.get("status").getAsInt();
                    if (status != 0 && status != 2) {
                        return ShopServer.fail("该包裹当前状态不能取消");
                    }
                    if (reason < 0 || reason >= reasons.size()) {
                        return ShopServer.fail("请选择取消原因");
                    }
                    sub.addProperty("status", 8);
                    String log = "取消原因：" + reasons.get(reason).getAsString();
                    if (sub.get("pay_status").getAsInt() == 2) {
                        sub.addProperty("is_cancel", "1");
                        log += String.format("，退款%.2f元将原路退回", goodsAmount(sub) + sub.get("shipping_amount").getAsDouble());
                    }
                    JsonObject refundLog = new JsonObject();
                    refundLog.addProperty("id", store.nextId("refundLogs", "id"));
                    refundLog.add("returnsn", sub.get("sub_sn"));
                    refundLog.addProperty("operator", "会员");
                    refundLog.addProperty("logdetail", log);
                    refundLog.addProperty("logtime", System.currentTimeMillis() / 1000);
                    store.list("refundLogs").add(refundLog);
                    if (allIn(order, 8)) {
                        order.addProperty("status", 8);
                    }
                    return ShopServer.ok(null);
                }
            }
            return ShopServer.fail("订单不存在");
        }));
        server.route("/api/mobile/order!delete.do", ShopServer.signedIn((request, member) -> {
            JsonObject[] found = find(store, member, request.param("sn", ""));
            if (found == null || found[1] != null) {
                return ShopServer.fail("订单不存在");
            }
            if (found[0].get("status").getAsInt() != 8) {
                return ShopServer.fail("只能删除已取消的订单");
            }
            store.list("orders").remove(found[0]);
            return ShopServer.ok(null);
        }));
        // The number of pieces returned from an order or package.
        server.route("/api/mobile/order!sallBackInfo.do", ShopServer.signedIn((request, member) -> {
            JsonObject[] found = find(store, member, request.param("sn", ""));
            if (found == null) {
                return ShopServer.fail("订单不存在");
            }
            int total = 0;
            for (JsonObject sub : subOrders(found[0])) {
                for (JsonElement item : sub.getAsJsonArray("items")) {
                    total += found[1] == null || found[1] == sub ? item.getAsJsonObject().get("return_num").getAsInt() : 0;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("sn", request.param("sn"));
            data.addProperty("total", total);
            return ShopServer.ok(data);
        }));
        server.route("/api/mobile/order!logistics.do", ShopServer.signedIn((request, member) -> {
            JsonObject[] found = find(store, member, request.param("subSn", ""));
            if (found == null || found[1] == null) {
                return ShopServer.fail("订单不存在");
            }
            if (found[1].get("ship_no").isJsonNull()) {
                return ShopServer.fail("该包裹尚未发货");
            }
            JsonArray traces = new JsonArray();
            for (JsonObject trace : traces(store, found[1])) {
                JsonObject info = new JsonObject();
                info.add("context", trace.get("context"));
                info.addProperty("format_time", format(trace.get("time").getAsLong(), "yyyy-MM-dd HH:mm:ss"));
                traces.add(info);
            }
            JsonObject data = new JsonObject();
            data.add("orderItemList", itemsJson(server, found[0], found[1]));
            data.add("expressInfoList", traces);
            data.add("suborder", subOrderJson(server, found[0], found[1]));
            return ShopServer.ok(data);
        }));
        // The cancel and refund steps of a package, or of every package of an order, newest first.
        server.route("/api/mobile/order!refundLogs.do", ShopServer.signedIn((request, member) -> {
            JsonObject[] found = find(store, member, request.param("sn", ""));
            if (found == null) {
                return ShopServer.fail("订单不存在");
            }
            JsonArray logs = new JsonArray();
            JsonArray all = store.list("refundLogs");
            for (int i = all.size() - 1; i >= 0; i--) {
                for (JsonObject sub : subOrders(found[0])) {
                    if ((found[1] == null || found[1] == sub) && all.get(i).getAsJsonObject().get("returnsn").equals(sub.get("sub_sn"))) {
                        logs.add(all.get(i));
                    }
                }
            }
            return ShopServer.ok(logs);
        }));
        // The personal tab's badges: orders to pay, packages to ship and to receive, lines to review.
        server.route("/api/mobile/order!statusCount.do", ShopServer.signedIn((request, member) -> {
            int toPay = 0, toShip = 0, toReceive = 0, toReview = 0;
            for (JsonObject order : orders(store, member)) {
                toPay += order.get("status").getAsInt() == 0 ? 1 : 0;
                for (JsonObject sub : subOrders(order)) {
                    int status = sub.get("status").getAsInt();
                    toShip += status == 2 ? 1 : 0;
                    toReceive += status == 5 ? 1 : 0;
                    for (JsonElement item : status == 7 ? sub.getAsJsonArray("items") : new JsonArray()) {
                        toReview += item.getAsJsonObject().get("commented").getAsBoolean() ? 0 : 1;
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("0", toPay);
            data.addProperty("2", toShip);
            data.addProperty("5", toReceive);
            data.addProperty("waitCommentTotal", toReview);
            return ShopServer.ok(data);
        }));
        // The logistics web page of an order (or of one package), built from its waybills' traces.
        server.route("/chakan_wuliu.html", request -> {
            JsonObject[] found = request.memberId == null ? null : find(store, request.memberId, request.param("ordersn", ""));
            if (found == null) {
                return Pages.page("物流详情", "<p>订单不存在</p>");
            }
            StringBuilder html = new StringBuilder();
            for (JsonObject sub : subOrders(found[0])) {
                if (found[1] != null && found[1] != sub) {
                    continue;
                }
                html.append("<h4>包裹 ").append(sub.get("sub_sn").getAsString()).append("</h4>");
                if (sub.get("ship_no").isJsonNull()) {
                    html.append("<p>尚未发货</p>");
                    continue;
                }
                html.append("<p>").append(Pages.escape(sub.get("logi_name").getAsString())).append(" 运单号：")
                        .append(Pages.escape(sub.get("ship_no").getAsString())).append("</p><ul>");
                for (JsonObject trace : traces(store, sub)) {
                    html.append("<li>").append(format(trace.get("time").getAsLong(), "yyyy-MM-dd HH:mm")).append(" ")
                            .append(Pages.escape(trace.get("context").getAsString())).append("</li>");
                }
                html.append("</ul>");
            }
            return Pages.page("物流详情", html.toString());
        });
    }

    /**
     * Creates an unpaid order of the member in one package from cart lines ({product_id, num}), the
     * address (as the app's Address: name, mobile, province, city, region, addr), the shipping and
     * discount amounts and the invoice ({title, content} or null); answers the stored order.
     */
    static JsonObject createOrder(Store store, int memberId, List<JsonObject> lines, JsonObject address,
                                  double shipping, double discount, JsonObject receipt) {
        int orderId = 0, subId = 0, itemId = 0;
        for (JsonElement element : store.list("orders")) {
            orderId = Math.max(orderId, element.getAsJsonObject().get("order_id").getAsInt());
            for (JsonObject sub : subOrders(element.getAsJsonObject())) {
                subId = Math.max(subId, sub.get("sub_order_id").getAsInt());
                for (JsonElement item : sub.getAsJsonArray("items")) {
                    itemId = Math.max(itemId, item.getAsJsonObject().get("item_id").getAsInt());
                }
            }
        }
        JsonArray items = new JsonArray();
        for (JsonObject line : lines) {
            JsonObject product = store.find("products", "product_id", line.get("product_id").getAsInt());
            JsonObject item = new JsonObject();
            item.addProperty("item_id", ++itemId);
            item.add("goods_id", product.get("goods_id"));
            item.add("product_id", product.get("product_id"));
            item.add("num", line.get("num"));
            item.add("price", product.get("price"));
            item.add("actual_unit_price", product.get("price"));
            item.addProperty("commented", false);
            item.addProperty("return_num", 0);
            items.add(item);
        }
        JsonObject order = new JsonObject();
        order.addProperty("order_id", ++orderId);
        order.addProperty("sn", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", orderId));
        order.addProperty("member_id", memberId);
        order.addProperty("status", 0);
        order.addProperty("pay_status", 0);
        JsonObject payment = store.list("payments").get(0).getAsJsonObject();
        order.add("payment_id", payment.get("id"));
        order.add("payment_name", payment.get("name"));
        order.addProperty("create_time", System.currentTimeMillis() / 1000);
        order.addProperty("discount", discount);
        order.add("ship_name", address.get("name"));
        order.add("ship_mobile", address.get("mobile"));
        order.addProperty("shipping_area", address.get("province").getAsString() + " " + address.get("city").getAsString()
                + " " + address.get("region").getAsString());
        order.add("ship_addr", address.get("addr"));
        order.add("receipt", receipt);
        JsonObject sub = new JsonObject();
        sub.addProperty("sub_order_id", ++subId);
        sub.addProperty("sub_sn", order.get("sn").getAsString() + "-1");
        sub.addProperty("status", 0);
        sub.addProperty("pay_status", 0);
        sub.addProperty("ship_status", "2");
        sub.addProperty("shipping_amount", shipping);
        sub.add("logi_name", null);
        sub.add("ship_no", null);
        sub.addProperty("is_cancel", "0");
        sub.add("items", items);
        JsonArray subs = new JsonArray();
        subs.add(sub);
        order.add("subOrders", subs);
        store.list("orders").add(order);
        return order;
    }

    /** The member's orders, newest first. */
    static List<JsonObject> orders(Store store, int memberId) {
        List<JsonObject> orders = store.findAll("orders", "member_id", memberId);
        orders.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
        return orders;
    }

    static List<JsonObject> subOrders(JsonObject order) {
        List<JsonObject> subs = new ArrayList<>();
        for (JsonElement element : order.getAsJsonArray("subOrders")) {
            subs.add(element.getAsJsonObject());
        }
        return subs;
    }

    /** {order, null} for the member's order numbered sn, {order, package} for its package numbered sn, or null. */
    static JsonObject[] find(Store store, int memberId, String sn) {
        for (JsonObject order : orders(store, memberId)) {
            if (order.get("sn").getAsString().equals(sn)) {
                return new JsonObject[]{order, null};
            }
            for (JsonObject sub : subOrders(order)) {
                if (sub.get("sub_sn").getAsString().equals(sn)) {
                    return new JsonObject[]{order, sub};
                }
            }
        }
        return null;
    }

    private static <T> List<T> page(List<T> all, Request request) {
        int from = Math.min((Math.max(request.intParam("page", 1), 1) - 1) * PAGE_SIZE, all.size());
        return all.subList(from, Math.min(from + PAGE_SIZE, all.size()));
    }

    private static boolean allIn(JsonObject order, int status) {
        for (JsonObject sub : subOrders(order)) {
            if (sub.get("status").getAsInt() != status) {
                return false;
            }
        }
        return true;
    }

    /** Receipt of the package, or with none of every shipped package of the order. */
    private static JsonObject confirmReceipt(JsonObject order, JsonObject only) {
        boolean received = false;
        for (JsonObject sub : subOrders(order)) {
            if ((only == null || only == sub) && sub.get("status").getAsInt() == 5) {
                sub.addProperty("status", 7);
                sub.addProperty("ship_status", "9");
                received = true;
            }
        }
        if (!received) {
            return ShopServer.fail("订单尚未发货，不能确认收货");
        }
        boolean done = true;
        for (JsonObject sub : subOrders(order)) {
            done &= sub.get("status").getAsInt() == 7 || sub.get("status").getAsInt() == 8;
        }
        if (done) {
            order.addProperty("status", 7);
        }
        return ShopServer.ok(null);
    }

    /** The traces of the package's waybill, newest first. */
    private static List<JsonObject> traces(Store store, JsonObject sub) {
        List<JsonObject> traces = new ArrayList<>();
        for (JsonElement element : store.list("logistics")) {
            if (element.getAsJsonObject().get("ship_no").equals(sub.get("ship_no"))) {
                traces.add(0, element.getAsJsonObject());
            }
        }
        return traces;
    }

    private static String format(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    private static String itemNames(Store store, JsonObject order) {
        StringBuilder names = new StringBuilder();
        for (JsonObject sub : subOrders(order)) {
            for (JsonElement item : sub.getAsJsonArray("items")) {
                names.append(store.find("goods", "goods_id", item.getAsJsonObject().get("goods_id").getAsInt()).get("name").getAsString());
            }
        }
        return names.toString();
    }

    static double goodsAmount(JsonObject sub) {
        double amount = 0;
        for (JsonElement element : sub.getAsJsonArray("items")) {
            amount += element.getAsJsonObject().get("price").getAsDouble() * element.getAsJsonObject().get("num").getAsInt();
        }
        return amount;
    }

    /** An order as the app's Order reads it, with its lines and its packages. */
    static JsonObject orderJson(ShopServer server, JsonObject order) {
        JsonObject json = new JsonObject();
        for (String field : new String[]{"order_id", "sn", "status", "pay_status", "payment_id", "payment_name", "create_time",
                "discount", "ship_name", "ship_mobile", "shipping_area", "ship_addr"}) {
            json.add(field, order.get(field));
        }
        double goods = 0, shipping = 0;
        boolean evaluate = true;
        JsonArray items = new JsonArray(), subs = new JsonArray();
        for (JsonObject sub : subOrders(order)) {
            goods += goodsAmount(sub);
            shipping += sub.get("shipping_amount").getAsDouble();
            JsonArray subItems = itemsJson(server, order, sub);
            for (JsonElement item : subItems) {
                evaluate &= item.getAsJsonObject().get("commented").getAsBoolean();
            }
            items.addAll(subItems);
            JsonObject vo = new JsonObject();
            vo.add("orderItemList", subItems);
            vo.add("suborder", subOrderJson(server, order, sub));
            subs.add(vo);
        }
        double amount = goods + shipping - order.get("discount").getAsDouble();
        json.addProperty("goods_amount", goods);
        json.addProperty("shipping_amount", shipping);
        json.addProperty("order_amount", amount);
        json.addProperty("need_pay_money", order.get("pay_status").getAsInt() == 0 ? amount : 0);
        json.addProperty("evaluate", evaluate);
        json.add("itemList", items);
        json.add("subOrderMessage", subs);
        return json;
    }

    /** A package as the app's SubOrder reads it: sn is its order's, payment_id a text. */
    static JsonObject subOrderJson(ShopServer server, JsonObject order, JsonObject sub) {
        JsonObject json = new JsonObject();
        for (String field : new String[]{"sub_order_id", "sub_sn", "status", "pay_status", "ship_status", "shipping_amount",
                "logi_name", "ship_no", "is_cancel"}) {
            json.add(field, sub.get(field));
        }
        json.add("order_id", order.get("order_id"));
        json.add("sn", order.get("sn"));
        json.add("create_time", order.get("create_time"));
        json.addProperty("payment_id", order.get("payment_id").getAsString());
        json.add("orderItemList", itemsJson(server, order, sub));
        return json;
    }

    /** A package's lines as the app's OrderItem reads them: name and specs of the goods, sn of the product. */
    static JsonArray itemsJson(ShopServer server, JsonObject order, JsonObject sub) {
        JsonArray items = new JsonArray();
        for (JsonElement element : sub.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            JsonObject product = server.getStore().find("products", "product_id", item.get("product_id").getAsInt());
            JsonObject goods = server.getStore().find("goods", "goods_id", item.get("goods_id").getAsInt());
            item.add("order_id", order.get("order_id"));
            item.add("name", goods.get("name"));
            item.add("sn", product.get("sn"));
            item.add("specs", product.get("specs"));
            item.addProperty("image", server.getBaseUrl() + goods.get("thumbnail").getAsString());
            item.addProperty("canReturn", sub.get("status").getAsInt() == 7 && item.get("return_num").getAsInt() < item.get("num").getAsInt());
            items.add(item);
        }
        return items;
    }
}
