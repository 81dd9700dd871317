/*
 * Part of the replacement shop server (see ShopServer): the payment methods (seed "payments": id,
 * name, type = the app's payment plugin), the method chosen for an order, the parameters a payment
 * channel is started with, the channel's notice that an order is paid (its notify_url, called by
 * the payment service, here the Alipay or UnionPay stand-in or a test), and the app's question
 * whether an order is paid. No real merchant ids: the WeChat ones are the app's placeholders.
 */
package shopserver;

import com.google.gson.JsonObject;

import java.util.UUID;

class PayApi {

    static void register(final ShopServer server) {
        final Store store = server.getStore();
        server.route("/api/mobile/order!paymentlist.do", request -> ShopServer.ok(store.list("payments")));
        server.route("/api/shop/order!updatePayMethod.do", ShopServer.signedIn((request, member) -> {
            JsonObject[] found = OrderApi.find(store, member, request.param("orderSn", ""));
            JsonObject payment = store.find("payments", "id", request.intParam("newPaymentId", 0));
            if (found == null || found[1] != null || payment == null) {
                return ShopServer.fail("订单或支付方式不存在");
            }
            if (found[0].get("pay_status").getAsInt() != 0) {
                return ShopServer.fail("订单已支付");
            }
            found[0].add("payment_id", payment.get("id"));
            found[0].add("payment_name", payment.get("name"));
            return ShopServer.ok(null);
        }));
        server.route("/api/mobile/payment!params.do", ShopServer.signedIn((request, member) -> {
            JsonObject order = store.find("orders", "order_id", request.intParam("orderId", 0));
            JsonObject payment = store.find("payments", "id", request.intParam("paymentId", 0));
            if (order == null || order.get("member_id").getAsInt() != member || payment == null) {
                return ShopServer.fail("订单或支付方式不存在");
            }
            if (order.get("status").getAsInt() != 0) {
                return ShopServer.fail("该订单无需支付");
            }
            String sn = order.get("sn").getAsString();
            String amount = String.format("%.2f", OrderApi.orderJson(server, order).get("need_pay_money").getAsDouble());
            String notifyUrl = server.getBaseUrl() + "/api/mobile/payment!notify.do?sn=" + sn + "&paymentId=" + payment.get("id").getAsInt();
            String param;
            if ("wechatMobilePlugin".equals(payment.get("type").getAsString())) {
                JsonObject wechat = new JsonObject();
                wechat.addProperty("appid", "YOUR_WECHAT_APP_ID");
                wechat.addProperty("partnerid", "YOUR_WECHAT_PARTNER_ID");
                // The prepay id is made here from the order sn, and the sign is computed over the
                // JSON text of these fields with no merchant key. In WeChat Pay, the prepay id
                // comes from WeChat's order API, and the sign covers the sorted key=value pairs
                // plus the merchant key.
                wechat.addProperty("prepayid", "wx" + sn);
                wechat.addProperty("package", "Sign=WXPay");
                wechat.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
                wechat.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                wechat.addProperty("sign", AccountApi.md5(wechat.toString()).toUpperCase());
                param = wechat.toString();
            } else if ("alipayMobilePlugin".equals(payment.get("type").getAsString())) {
                param = "out_trade_no=\"" + sn + "\"&subject=\"订单" + sn + "\"&total_fee=\"" + amount + "\"&notify_url=\"" + notifyUrl + "\"";
            } else {
                param = sn;
            }
            JsonObject data = new JsonObject();
            data.addProperty("payparam", param);
            data.addProperty("orderSn", sn);
            return ShopServer.ok(data);
        }));
        // What the payment service calls once the buyer has paid: the order and its packages are paid.
        // UnionPay's notice names only its transaction number (the sn), paid with the order's method.
        server.route("/api/mobile/payment!notify.do", request -> {
            JsonObject order = store.find("orders", "sn", request.param("sn", request.param("tn", "")));
            JsonObject payment = order == null ? null
                    : store.find("payments", "id", request.intParam("paymentId", order.get("payment_id").getAsInt()));
            if (order == null || payment == null || order.get("status").getAsInt() != 0) {
                return ShopServer.fail("交易不存在");
            }
            order.add("payment_id", payment.get("id"));
            order.add("payment_name", payment.get("name"));
            order.addProperty("pay_status", 2);
            order.addProperty("status", 2);
            for (JsonObject sub : OrderApi.subOrders(order)) {
                sub.addProperty("pay_status", 2);
                sub.addProperty("status", 2);
            }
            return ShopServer.ok(null);
        });
        server.route("/api/mobile/payment!confirm.do", ShopServer.signedIn((request, member) -> {
            JsonObject[] found = OrderApi.find(store, member, request.param("sn", ""));
            if (found == null) {
                return ShopServer.fail("订单不存在");
            }
            return found[0].get("pay_status").getAsInt() == 2 ? ShopServer.ok(null) : ShopServer.fail("订单未支付");
        }));
    }
}
