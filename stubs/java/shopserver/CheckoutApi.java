/*
 * Part of the replacement shop server (see ShopServer): checkout, and the order it places (in
 * OrderApi's schema). The shipping priced last and the coupon, code or name discount chosen
 * (BonusApi) are kept per session in its checkout state, as the app's calls carry neither: the price
 * and the order take them from there.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class CheckoutApi {

    /** session id -> checkout state */
    private static final Map<String, JsonObject> STATES = new ConcurrentHashMap<>();

    static void register(final ShopServer server) {
        // One line per shipping method on how its freight is charged.
        server.route("/api/mobile/order!expressCharge.do", request -> {
            JsonArray lines = new JsonArray();
            for (JsonElement element : server.getStore().list("shipping")) {
                JsonObject shipping = element.getAsJsonObject();
                double freeOver = shipping.get("free_over").getAsDouble();
                lines.add(shipping.get("name").getAsString() + "：运费" + shipping.get("price").getAsDouble() + "元"
                        + (freeOver > 0 ? "，商品满" + freeOver + "元包邮" : ""));
            }
            JsonObject data = new JsonObject();
            data.add("expressChargeInfo", lines);
            return ShopServer.ok(data);
        });
        server.route("/api/mobile/order!paymentShipping.do", request -> {
            JsonObject data = new JsonObject();
            data.add("shipping", server.getStore().list("shipping"));
            return ShopServer.ok(data);
        });
        // The session's shipping becomes the default (first) method.
        server.route("/api/mobile/order!saveShipping.do", ShopServer.signedIn((request, member) -> {
            state(request).add("shipping_id", server.getStore().list("shipping").get(0).getAsJsonObject().get("type_id"));
            return ShopServer.ok(null);
        }));
        // The price of the checkout of cartType with this shipping (remembered for the order) and the
        // session's coupon.
        server.route("/api/mobile/order!price.do", ShopServer.signedIn((request, member) -> {
            List<JsonObject> lines = CartApi.lines(server, member, request.intParam("cartType", 0), true);
            if (lines.isEmpty()) {
                return ShopServer.fail("没有要结算的商品");
            }
            if (server.getStore().find("shipping", "type_id", request.intParam("shippingId", 0)) != null) {
                state(request).addProperty("shipping_id", request.intParam("shippingId", 0));
            }
            JsonObject data = new JsonObject();
            data.add("orderPrice", price(server, request, lines));
            return ShopServer.ok(data);
        }));
        // The checkout of cartType becomes an unpaid order (OrderApi.createOrder) to the member's address,
        // with the session's shipping and coupon, the invoice and the remark; the coupon is used up and
        // the lines leave their cart.
        server.route("/api/mobile/order!create.do", ShopServer.signedIn((request, member) -> {
            List<JsonObject> lines = CartApi.lines(server, member, request.intParam("cartType", 0), true);
            JsonObject address = AddressApi.find(server, member, request.intParam("addressId", 0));
            if (lines.isEmpty()) {
                return ShopServer.fail("没有要结算的商品");
            }
            if (address == null) {
                return ShopServer.fail("请填写收货地址");
            }
            for (JsonObject line : lines) {
                if (line.get("num").getAsInt() > server.getStore().find("products", "product_id", line.get("product_id").getAsInt()).get("store").getAsInt()) {
                    return ShopServer.fail(server.getStore().find("goods", "goods_id", line.get("goods_id").getAsInt()).get("name").getAsString() + " 库存不足");
                }
            }
            JsonObject receipt = null;
            JsonObject invoice = server.getStore().find("invoices", "id", request.intParam("invoiceId", 0));
            if (request.intParam("invoiceCategory", 0) != 0 && invoice != null) {
                receipt = invoice.deepCopy();
                receipt.addProperty("category", request.intParam("invoiceCategory", 0));
                receipt.addProperty("title", request.param("invoiceTitle", ""));
            }
            JsonObject price = price(server, request, lines);
            JsonObject order = OrderApi.createOrder(server.getStore(), member, lines, address,
                    price.get("shippingPrice").getAsDouble(), price.get("discountPrice").getAsDouble(), receipt);
            order.addProperty("remark", request.param("remark", ""));
            JsonObject state = state(request);
            JsonObject bonus = BonusApi.chosen(state, 0);
            if (bonus != null && price.get("discountPrice").getAsDouble() > 0) {
                bonus.addProperty("used", 1);
                bonus.add("order_sn", order.get("sn"));
                bonus.addProperty("member_id", member);
                order.add("bmzdbz_name", state.get("bmzdbzName"));
            }
            state.remove("bonus");
            state.addProperty("kind", 0);
            for (JsonObject line : lines) {
                server.getStore().list("cart").remove(line);
            }
            JsonObject data = new JsonObject();
            data.add("order", OrderApi.orderJson(server, order));
            return ShopServer.ok(data);
        }));
        // The invoice contents to choose from.
        server.route("/api/mobile/order!invoiceList.do", request -> {
            JsonObject data = new JsonObject();
            data.add("invoiceList", server.getStore().list("invoices"));
            return ShopServer.ok(data);
        });
    }

    /** The session's checkout state: shipping_id, and the coupon chosen (see BonusApi). */
    static JsonObject state(Request request) {
        return request.sessionId == null ? new JsonObject() : STATES.computeIfAbsent(request.sessionId, id -> new JsonObject());
    }

    /** The lines' price as the app's OrderPrice reads it: goods, freight, discount, to pay. */
    static JsonObject price(ShopServer server, Request request, List<JsonObject> lines) {
        double goods = 0;
        double weight = 0;
        for (JsonObject line : lines) {
            int num = line.get("num").getAsInt();
            goods += server.getStore().find("products", "product_id", line.get("product_id").getAsInt()).get("price").getAsDouble() * num;
            weight += server.getStore().find("goods", "goods_id", line.get("goods_id").getAsInt()).get("weight").getAsDouble() * num;
        }
        JsonObject state = state(request);
        JsonObject shipping = server.getStore().find("shipping", "type_id", state.has("shipping_id") ? state.get("shipping_id").getAsInt() : 0);
        if (shipping == null) {
            shipping = server.getStore().list("shipping").get(0).getAsJsonObject();
        }
        double freeOver = shipping.get("free_over").getAsDouble();
        double freight = freeOver > 0 && goods >= freeOver ? 0 : shipping.get("price").getAsDouble();
        double discount = BonusApi.discount(server, state, lines);
        JsonObject price = new JsonObject();
        price.addProperty("goodsPrice", round(goods));
        price.addProperty("shippingPrice", freight);
        price.addProperty("discountPrice", discount);
        price.addProperty("orderPrice", round(goods + freight));
        price.addProperty("needPayMoney", round(Math.max(0, goods + freight - discount)));
        price.addProperty("point", (int) Math.max(0, goods + freight - discount));
        price.addProperty("weight", weight);
        return price;
    }

    private static double round(double money) {
        return Math.round(money * 100) / 100.0;
    }
}
