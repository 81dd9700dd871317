/*
 * Part of the replacement shop server (see ShopServer): coupons. A coupon ("bonuses") is one of a
 * member's (or, for a code, of nobody's until it is used) of a kind ("bonus_types"): an amount off,
 * or a rate ("discount") for the name discount (need_coding "BMZDBZ"), on the goods its type
 * includes once they reach its minimum. The coupon, code or name discount chosen at checkout is kept
 * in the session's checkout state (CheckoutApi.state): kind 1 coupon, 2 code, 3 name discount.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

class BonusApi {

    static void register(final ShopServer server) {
        // The member's coupons by state, normal ones apart from those that need a code.
        server.route("/api/mobile/bonus!list.do", ShopServer.signedIn((request, member) -> {
            JsonObject data = new JsonObject();
            for (String list : new String[]{"bonusList", "usedBonusList", "expiredBonusList", "needCodingBonusList",
                    "usedNeedCodingBonusList", "expiredNeedCodingBonusList"}) {
                data.add(list, new JsonArray());
            }
            for (JsonObject bonus : bonuses(server, member)) {
                JsonObject coupon = coupon(server, bonus);
                String state = bonus.get("used").getAsInt() == 1 ? "used" : coupon.get("isExpired").getAsBoolean() ? "expired" : "";
                String list = state + (coupon.get("need_coding").getAsString().isEmpty() ? "BonusList" : "NeedCodingBonusList");
                data.getAsJsonArray(Character.toLowerCase(list.charAt(0)) + list.substring(1)).add(coupon);
            }
            data.addProperty("notUsedBonusCount", data.getAsJsonArray("bonusList").size());
            data.addProperty("notUsedNeedCodingBonusCount", data.getAsJsonArray("needCodingBonusList").size());
            data.addProperty("now", System.currentTimeMillis() / 1000);
            data.addProperty("page", "1");
            data.addProperty("pageSize", 100);
            data.addProperty("totalCount", bonuses(server, member).size());
            return ShopServer.ok(data);
        }));
        // {"result":1,"count":N}: the member's coupons still to use, outside the envelope's data.
        server.route("/api/mobile/bonus!count.do", ShopServer.signedIn((request, member) -> {
            JsonObject answer = ShopServer.ok(null);
            answer.addProperty("count", usable(server, member, "").size());
            return answer;
        }));
        // The member's coupons of these send types that need a code (the name discount first).
        server.route("/api/mobile/bonus!needCode.do", ShopServer.signedIn((request, member) -> {
            JsonArray list = new JsonArray();
            for (JsonObject bonus : usable(server, member, request.param("types", ""))) {
                if (!type(server, bonus).get("need_coding").getAsString().isEmpty()) {
                    list.add(coupon(server, bonus));
                }
            }
            JsonObject data = new JsonObject();
            data.add("bonusList", list);
            return ShopServer.ok(data);
        }));
        // The member's coupons of these send types for this checkout: agree 1 where the coupon
        // applies to its lines, used 1 for the one chosen in this session.
        server.route("/api/mobile/bonus!orderList.do", ShopServer.signedIn((request, member) -> {
            List<JsonObject> lines = CartApi.lines(server, member, request.intParam("cartType", 0), true);
            JsonObject state = CheckoutApi.state(request);
            JsonArray list = new JsonArray();
            int agreed = 0;
            for (JsonObject bonus : usable(server, member, request.param("types", ""))) {
                if (type(server, bonus).get("need_coding").getAsString().isEmpty()) {
                    JsonObject coupon = coupon(server, bonus);
                    boolean applies = applies(server, bonus, lines);
                    agreed += applies ? 1 : 0;
                    coupon.addProperty("agree", applies ? 1 : 0);
                    coupon.addProperty("used", chosen(state, 1) == bonus ? 1 : 0);
                    list.add(coupon);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("aggreeNum", agreed);
            data.add("bonusListOrder", list);
            return ShopServer.ok(data);
        }));
        // A coupon of the member's by id (0 = none) for the checkout of cartType.
        server.route("/api/mobile/bonus!useOne.do", ShopServer.signedIn((request, member) -> {
            int bonusId = request.intParam("bonusid", 0);
            if (bonusId == 0) {
                choose(request, 0, null, null);
                return ShopServer.message("已取消使用优惠券");
            }
            JsonObject bonus = server.getStore().find("bonuses", "bonus_id", bonusId);
            if (bonus == null || !usable(server, member, "").contains(bonus)) {
                return ShopServer.fail("优惠券不存在或已使用");
            }
            return use(server, request, bonus, 1, null);
        }));
        // A coupon code, one of nobody's or of the member's.
        server.route("/api/mobile/bonus!useSn.do", ShopServer.signedIn((request, member) -> {
            JsonObject bonus = server.getStore().find("bonuses", "bonus_sn", request.param("sn", "").trim());
            if (bonus == null || request.param("sn", "").trim().isEmpty() || bonus.get("used").getAsInt() == 1
                    || expired(type(server, bonus)) || !Arrays.asList(0, member).contains(bonus.get("member_id").getAsInt())) {
                return ShopServer.fail("优惠码无效");
            }
            return use(server, request, bonus, 2, null);
        }));
        server.route("/api/mobile/bonus!cancelSn.do", request -> {
            if (chosen(CheckoutApi.state(request), 2) != null) {
                choose(request, 0, null, null);
            }
            return ShopServer.message("已取消使用优惠码");
        });
        // The name discount: the member's BMZDBZ coupon with the name given.
        server.route("/api/mobile/bonus!useBmzdbz.do", ShopServer.signedIn((request, member) -> {
            JsonObject bonus = server.getStore().find("bonuses", "bonus_id", request.intParam("bonusid", 0));
            if (bonus == null || !usable(server, member, "").contains(bonus)
                    || !"BMZDBZ".equals(type(server, bonus).get("need_coding").getAsString())) {
                return ShopServer.fail("优惠券不存在或已使用");
            }
            if (request.param("bmzdbzName", "").trim().isEmpty()) {
                return ShopServer.fail("请输入推荐人姓名或猜一个姓名");
            }
            return use(server, request, bonus, 3, request.param("bmzdbzName").trim());
        }));
        server.route("/api/mobile/bonus!cancelBmzdbz.do", request -> {
            if (chosen(CheckoutApi.state(request), 3) != null) {
                choose(request, 0, null, null);
            }
            return ShopServer.message("已取消打折");
        });
    }

    /** What the session's coupon takes off these lines: its amount (at most their goods) or its rate. */
    static double discount(ShopServer server, JsonObject state, List<JsonObject> lines) {
        JsonObject bonus = chosen(state, 0);
        if (bonus == null || !applies(server, bonus, lines)) {
            return 0;
        }
        JsonObject type = type(server, bonus);
        double amount = amount(server, type, lines);
        if (type.has("discount")) {
            return Math.round(amount * (1 - type.get("discount").getAsDouble()) * 100) / 100.0;
        }
        return Math.min(type.get("type_money").getAsDouble(), amount);
    }

    /** The session's coupon of that kind (0 = any), or null. */
    static JsonObject chosen(JsonObject state, int kind) {
        return state.has("bonus") && (kind == 0 || state.get("kind").getAsInt() == kind) ? state.getAsJsonObject("bonus") : null;
    }

    /** The coupon as the app's Bonus reads it: its own fields and its type's. */
    static JsonObject coupon(ShopServer server, JsonObject bonus) {
        JsonObject coupon = type(server, bonus).deepCopy();
        for (String field : bonus.keySet()) {
            coupon.add(field, bonus.get(field));
        }
        coupon.addProperty("bonus_id", bonus.get("bonus_id").getAsString());
        coupon.addProperty("isExpired", expired(coupon));
        return coupon;
    }

    static JsonObject type(ShopServer server, JsonObject bonus) {
        return server.getStore().find("bonus_types", "type_id", bonus.get("type_id").getAsInt());
    }

    private static JsonObject use(ShopServer server, Request request, JsonObject bonus, int kind, String name) {
        if (!applies(server, bonus, CartApi.lines(server, request.memberId, request.intParam("cartType", 0), true))) {
            return ShopServer.fail("该优惠券不满足使用条件");
        }
        choose(request, kind, bonus, name);
        return ShopServer.message(kind == 3 ? "打折成功" : "使用成功");
    }

    private static void choose(Request request, int kind, JsonObject bonus, String name) {
        JsonObject state = CheckoutApi.state(request);
        state.remove("bonus");
        state.remove("bmzdbzName");
        state.addProperty("kind", kind);
        if (bonus != null) {
            state.add("bonus", bonus);
            state.addProperty("bmzdbzName", name);
        }
    }

    private static List<JsonObject> bonuses(ShopServer server, int memberId) {
        return server.getStore().findAll("bonuses", "member_id", memberId);
    }

    /** The member's unused coupons within their dates, of these send types ("" = all). */
    private static List<JsonObject> usable(ShopServer server, int memberId, String sendTypes) {
        List<String> types = Arrays.asList(sendTypes.split(","));
        List<JsonObject> usable = new java.util.ArrayList<>();
        for (JsonObject bonus : bonuses(server, memberId)) {
            JsonObject type = type(server, bonus);
            if (bonus.get("used").getAsInt() == 0 && !expired(type) && type.get("use_start_date").getAsLong() <= System.currentTimeMillis() / 1000
                    && (sendTypes.isEmpty() || types.contains(type.get("send_type").getAsString()))) {
                usable.add(bonus);
            }
        }
        return usable;
    }

    private static boolean expired(JsonObject type) {
        return type.get("use_end_date").getAsLong() < System.currentTimeMillis() / 1000;
    }

    /** Whether the goods the coupon's type includes reach its minimum (and are there at all). */
    private static boolean applies(ShopServer server, JsonObject bonus, List<JsonObject> lines) {
        JsonObject type = type(server, bonus);
        double amount = amount(server, type, lines);
        return amount > 0 && amount >= type.get("min_goods_amount").getAsDouble();
    }

    /** The goods amount of the lines whose goods the type includes and does not exclude. */
    private static double amount(ShopServer server, JsonObject type, List<JsonObject> lines) {
        List<String> included = Arrays.asList(type.get("include_goods").getAsString().split(","));
        List<String> excluded = Arrays.asList(type.get("exclude_goods").getAsString().split(","));
        double amount = 0;
        for (JsonObject line : lines) {
            String goodsId = line.get("goods_id").getAsString();
            if ((included.contains("ALL") || included.contains(goodsId)) && !excluded.contains(goodsId)) {
                amount += server.getStore().find("products", "product_id", line.get("product_id").getAsInt()).get("price").getAsDouble()
                        * line.get("num").getAsInt();
            }
        }
        return amount;
    }
}
