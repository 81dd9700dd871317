/*
 * Part of the replacement shop server (see ShopServer): the members' return and exchange requests
 * for the lines of their completed orders, their progress logs, and the return policy page.
 *
 * Seed key "sellbacks" (a request): id, tradeno, tradestatus (0 under review, 1 approved: send the
 * goods back, 3 sent back, 4 refunding, 6 done, 7 refused, 9 cancelled), member_id, orderid
 * (order_id), ordersn, sub_sn, regtime (seconds; a value <= 0 counts from the server's start),
 * service_type ("1" return, "2" exchange), reason, remark, sndto, tel, images [{name, path}],
 * goods {id, item_id, goods_id, product_id, price, return_num (pieces in this request), ship_num,
 * storage_num, logi_name, ship_no (the return shipment)}.
 * Seed key "sellbackLogs": id, recid (the request), operator, logdetail, logtime, logi_flag ("1"
 * asks the member for the return shipment). Seed object "returnPolicy": days, rules, and the
 * address the goods go back to (addressee, addressee_tel, address).
 * A request adds its pieces to its line's return_num; cancelling it takes them off again.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

class SellbackApi {

    static void register(final ShopServer server) {
        final Store store = server.getStore();
        long now = System.currentTimeMillis() / 1000;
        for (String[] list : new String[][]{{"sellbacks", "regtime"}, {"sellbackLogs", "logtime"}}) {
            for (JsonElement element : store.list(list[0])) {
                long time = element.getAsJsonObject().get(list[1]).getAsLong();
                element.getAsJsonObject().addProperty(list[1], time <= 0 ? now + time : time);
            }
        }
        // A new request for a line of a completed package, with up to four photos
        // (desc_image_file_N); answers {"result":1,"id":"..."} without the envelope.
        server.route("/api/mobile/sellback!apply.do", ShopServer.signedIn((request, member) -> {
            JsonObject order = store.find("orders", "order_id", request.intParam("orderId", 0));
            if (order == null || order.get("member_id").getAsInt() != member) {
                return ShopServer.fail("订单不存在");
            }
            // the line of the product in the package sub_sn, or in any package when sub_sn is the order's
            JsonObject[] pack = OrderApi.find(store, member, request.param("sub_sn", ""));
            JsonObject line = null, lineSub = null;
            for (JsonObject[] found : CommentApi.lines(order, "product_id", request.param("productId", ""))) {
                if (line == null && (pack == null || pack[1] == null || pack[1] == found[1])) {
                    line = found[0];
                    lineSub = found[1];
                }
            }
            if (line == null) {
                return ShopServer.fail("未获取到商品信息");
            }
            if (lineSub.get("status").getAsInt() != 7) {
                return ShopServer.fail("订单完成后才能申请退换");
            }
            int num = request.intParam("goodsNum", 0);
            if (num < 1) {
                return ShopServer.fail("最少需要一件商品");
            }
            if (num > line.get("num").getAsInt() - line.get("return_num").getAsInt()) {
                return ShopServer.fail("退货商品数量不能大于购买数量");
            }
            String[][] required = {{"service_type", "请选择服务类型"}, {"reason", "请选择退货原因"}, {"sndto", "请填写联系人姓名"},
                    {"tel", "请填写联系人手机号码"}};
            for (String[] field : required) {
                if (request.param(field[0], "").trim().isEmpty()) {
                    return ShopServer.fail(field[1]);
                }
            }
            int id = store.nextId("sellbacks", "id");
            JsonObject sellback = new JsonObject();
            sellback.addProperty("id", id);
            sellback.addProperty("tradeno", "TH" + order.get("sn").getAsString() + String.format("%03d", id));
            sellback.addProperty("tradestatus", 0);
            sellback.addProperty("member_id", member);
            sellback.add("orderid", order.get("order_id"));
            sellback.add("ordersn", order.get("sn"));
            sellback.add("sub_sn", lineSub.get("sub_sn"));
            sellback.addProperty("regtime", System.currentTimeMillis() / 1000);
            for (String field : new String[]{"service_type", "reason", "remark", "sndto", "tel"}) {
                sellback.addProperty(field, request.param(field, ""));
            }
            sellback.add("images", CommentApi.saveImages(server, request, "desc_image_", 4, "sellback"));
            JsonObject goods = new JsonObject();
            goods.addProperty("id", id);
            for (String field : new String[]{"item_id", "goods_id", "product_id", "price"}) {
                goods.add(field, line.get(field));
            }
            goods.addProperty("return_num", num);
            goods.addProperty("ship_num", 0);
            goods.addProperty("storage_num", 0);
            goods.add("logi_name", null);
            goods.add("ship_no", null);
            sellback.add("goods", goods);
            store.list("sellbacks").add(sellback);
            line.addProperty("return_num", line.get("return_num").getAsInt() + num);
            log(store, sellback, "会员", "退换申请已提交，等待客服审核", "0");
            JsonObject answer = new JsonObject();
            answer.addProperty("result", 1);
            answer.addProperty("id", String.valueOf(id));
            return answer;
        }));
        // The member's requests, of one order or package when sn is given, newest first.
        server.route("/api/mobile/sellback!list.do", ShopServer.signedIn((request, member) -> {
            String sn = request.param("sn", "");
            JsonArray list = new JsonArray();
            JsonArray all = store.list("sellbacks");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject sellback = all.get(i).getAsJsonObject();
                if (sellback.get("member_id").getAsInt() == member
                        && (sn.isEmpty() || sn.equals(sellback.get("ordersn").getAsString()) || sn.equals(sellback.get("sub_sn").getAsString()))) {
                    list.add(sellbackJson(server, sellback));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("page", "1");
            data.addProperty("pageSize", list.size());
            data.addProperty("totalCount", list.size());
            data.add("resultList", list);
            return ShopServer.ok(data);
        }));
        // A request and its goods line; goodsList's return_num is the pieces of this request.
        server.route("/api/mobile/sellback!detail.do", ofRequest(store, (request, member, sellback) -> {
            JsonArray goodsList = new JsonArray();
            JsonObject[] found = OrderApi.find(store, member, sellback.get("sub_sn").getAsString());
            for (JsonElement item : found == null ? new JsonArray() : OrderApi.itemsJson(server, found[0], found[1])) {
                if (item.getAsJsonObject().get("item_id").equals(sellback.getAsJsonObject("goods").get("item_id"))) {
                    item.getAsJsonObject().add("return_num", sellback.getAsJsonObject("goods").get("return_num"));
                    goodsList.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("sellBackList", sellbackJson(server, sellback));
            data.add("goodsList", goodsList);
            return ShopServer.ok(data);
        }));
        // Cancels a request still under review; its pieces can be returned again.
        server.route("/api/mobile/sellback!cancel.do", ofRequest(store, (request, member, sellback) -> {
            if (sellback.get("tradestatus").getAsInt() != 0) {
                return ShopServer.fail("该申请已审核，不能取消");
            }
            sellback.addProperty("tradestatus", 9);
            JsonObject goods = sellback.getAsJsonObject("goods");
            JsonObject[] found = OrderApi.find(store, member, sellback.get("sub_sn").getAsString());
            for (JsonElement item : found == null ? new JsonArray() : found[1].getAsJsonArray("items")) {
                if (item.getAsJsonObject().get("item_id").equals(goods.get("item_id"))) {
                    item.getAsJsonObject().addProperty("return_num", item.getAsJsonObject().get("return_num").getAsInt()
                            - goods.get("return_num").getAsInt());
                }
            }
            log(store, sellback, "会员", "会员取消了退换申请", "0");
            return ShopServer.ok(null);
        }));
        // The request's steps, newest first, its goods and where they go back to.
        server.route("/api/mobile/sellback!log.do", ofRequest(store, (request, member, sellback) -> {
            JsonArray logs = new JsonArray();
            JsonArray all = store.list("sellbackLogs");
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).getAsJsonObject().get("recid").equals(sellback.get("id"))) {
                    logs.add(all.get(i));
                }
            }
            JsonObject goods = sellback.getAsJsonObject("goods").deepCopy();
            goods.add("recid", sellback.get("id"));
            JsonObject policy = store.object("returnPolicy");
            for (String field : new String[]{"addressee", "addressee_tel", "address"}) {
                goods.add(field, policy.get(field));
            }
            JsonObject data = new JsonObject();
            data.add("sellBackList", sellbackJson(server, sellback));
            data.add("sellBackGoodsList", goods);
            data.add("sellBackLogList", logs);
            return ShopServer.ok(data);
        }));
        // The return shipment of an approved request (id, its goods record goodsInfoId).
        server.route("/api/mobile/sellback!ship.do", ofRequest(store, (request, member, sellback) -> {
            if (!sellback.getAsJsonObject("goods").get("id").getAsString().equals(request.param("goodsInfoId"))) {
                return ShopServer.fail("退换申请不存在");
            }
            if (sellback.get("tradestatus").getAsInt() != 1) {
                return ShopServer.fail("该申请当前不需要寄回商品");
            }
            String logiName = request.param("logiName", "").trim(), shipNo = request.param("shipNo", "").trim();
            if (logiName.isEmpty() || shipNo.isEmpty()) {
                return ShopServer.fail(logiName.isEmpty() ? "物流公司不能为空" : "物流单号不能为空");
            }
            JsonObject goods = sellback.getAsJsonObject("goods");
            goods.addProperty("logi_name", logiName);
            goods.addProperty("ship_no", shipNo);
            goods.add("ship_num", goods.get("return_num"));
            sellback.addProperty("tradestatus", 3);
            log(store, sellback, "会员", "会员已寄回商品：" + logiName + " " + shipNo + "，等待商城收货", "0");
            return ShopServer.ok(null);
        }));
        server.route("/member/return_agree.html", request -> {
            JsonObject policy = store.object("returnPolicy");
            StringBuilder html = new StringBuilder("<ol>");
            for (JsonElement rule : policy.getAsJsonArray("rules")) {
                html.append("<li>").append(Pages.escape(rule.getAsString())).append("</li>");
            }
            return Pages.page("退货政策", html.append("</ol><p>退货地址：").append(Pages.escape(policy.get("address").getAsString()))
                    .append("，").append(Pages.escape(policy.get("addressee").getAsString())).append("，")
                    .append(Pages.escape(policy.get("addressee_tel").getAsString())).append("</p>").toString());
        });
    }

    interface SellbackRoute {
        Object handle(Request request, int memberId, JsonObject sellback) throws Exception;
    }

    /** A route about the signed-in member's request numbered id. */
    private static ShopServer.Route ofRequest(Store store, SellbackRoute route) {
        return ShopServer.signedIn((request, member) -> {
            JsonObject sellback = store.find("sellbacks", "id", request.param("id", ""));
            return sellback == null || sellback.get("member_id").getAsInt() != member ? ShopServer.fail("退换申请不存在")
                    : route.handle(request, member, sellback);
        });
    }

    private static void log(Store store, JsonObject sellback, String operator, String detail, String flag) {
        JsonObject log = new JsonObject();
        log.addProperty("id", store.nextId("sellbackLogs", "id"));
        log.add("recid", sellback.get("id"));
        log.addProperty("operator", operator);
        log.addProperty("logdetail", detail);
        log.addProperty("logtime", System.currentTimeMillis() / 1000);
        log.addProperty("logi_flag", flag);
        store.list("sellbackLogs").add(log);
    }

    /** A request as the app's ExchangeItem reads it: its goods' name and picture, the order's time, the photos. */
    private static JsonObject sellbackJson(ShopServer server, JsonObject sellback) {
        JsonObject json = new JsonObject();
        for (Map.Entry<String, JsonElement> field : sellback.entrySet()) {
            if (!field.getKey().equals("images") && !field.getKey().equals("goods")) {
                json.add(field.getKey(), field.getValue());
            }
        }
        JsonObject goods = sellback.getAsJsonObject("goods");
        JsonObject info = server.getStore().find("goods", "goods_id", goods.get("goods_id").getAsInt());
        json.add("goods_id", goods.get("goods_id"));
        json.add("goods_name", info.get("name"));
        json.addProperty("thumbnail", server.getBaseUrl() + info.get("thumbnail").getAsString());
        json.addProperty("alltotal_pay", goods.get("price").getAsDouble() * goods.get("return_num").getAsInt());
        json.addProperty("regoperator", "会员");
        JsonObject order = server.getStore().find("orders", "order_id", sellback.get("orderid").getAsInt());
        json.add("order_create_time", order == null ? sellback.get("regtime") : order.get("create_time"));
        JsonArray images = sellback.getAsJsonArray("images");
        for (int i = 1; i <= images.size(); i++) {
            String url = server.getBaseUrl() + images.get(i - 1).getAsJsonObject().get("path").getAsString();
            json.addProperty("desc_image_" + i, url);
            json.addProperty("desc_image_small_" + i, url);
        }
        return json;
    }
}
