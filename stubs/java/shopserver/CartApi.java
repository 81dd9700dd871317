/*
 * Part of the replacement shop server (see ShopServer): the signed-in member's cart, and the goods
 * lines of a guest cart that the app keeps itself.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;

class CartApi {

    static void register(final ShopServer server) {
        // The number of pieces in the member's cart (cartType 0).
        server.route("/api/mobile/cart!count.do", ShopServer.signedIn((request, member) -> {
            int count = 0;
            for (JsonElement element : server.getStore().list("cart")) {
                JsonObject line = element.getAsJsonObject();
                if (line.get("member_id").getAsInt() == member && line.get("cartType").getAsInt() == 0) {
                    count += line.get("num").getAsInt();
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", count);
            return ShopServer.ok(data);
        }));
        // The member's cart lines (cartType 0) as the app's CartItem reads them.
        server.route("/api/mobile/cart!list.do", ShopServer.signedIn((request, member) -> {
            JsonObject data = new JsonObject();
            data.add("goodslist", items(server, member, 0, false));
            int count = 0;
            for (JsonObject line : lines(server, member, 0, false)) {
                count += line.get("num").getAsInt();
            }
            data.addProperty("count", count);
            return ShopServer.ok(data);
        }));
        // The guest cart's lines: each product's goods, checked as a new line is.
        server.route("/api/mobile/cart!goodsList.do", request -> {
            JsonArray items = new JsonArray();
            for (String productId : request.param("productIds", "").split(",")) {
                if (server.getStore().find("products", "product_id", productId.trim()) != null) {
                    items.add(item(server, Integer.parseInt(productId.trim()), 1, 0, 1));
                }
            }
            JsonObject data = new JsonObject();
            data.add("goodslist", items);
            return ShopServer.ok(data);
        });
        // A line's quantity, from one piece up to the product's stock.
        server.route("/api/mobile/cart!updateNum.do", ShopServer.signedIn((request, member) -> {
            JsonObject line = line(server, member, request.intParam("cartId", 0));
            int num = request.intParam("num", 0);
            if (line == null) {
                return ShopServer.fail("购物车中没有该商品");
            }
            int store = server.getStore().find("products", "product_id", line.get("product_id").getAsInt()).get("store").getAsInt();
            if (num < 1) {
                return ShopServer.fail("抱歉，最少需要一件商品");
            }
            if (num > store) {
                return ShopServer.fail("抱歉，库存只有" + store + "件");
            }
            line.addProperty("num", num);
            return ShopServer.ok(null);
        }));
        server.route("/api/mobile/cart!delete.do", ShopServer.signedIn((request, member) -> {
            for (String cartId : request.param("cartIds", "").split(",")) {
                server.getStore().list("cart").remove(line(server, member, Integer.parseInt(cartId.trim())));
            }
            return ShopServer.ok(null);
        }));
        // The checked products' lines become the selection that checkout (cartType 0) takes.
        server.route("/api/mobile/cart!select.do", ShopServer.signedIn((request, member) -> {
            List<String> productIds = Arrays.asList(request.param("productIds", "").split(","));
            for (JsonObject line : lines(server, member, 0, false)) {
                line.addProperty("selected", productIds.contains(line.get("product_id").getAsString()) ? 1 : 0);
            }
            return ShopServer.ok(null);
        }));
        // The guest cart [{productId, num}] joins the member's cart, adding to a line of the same product.
        server.route("/api/mobile/cart!sync.do", ShopServer.signedIn((request, member) -> {
            for (JsonElement element : new JsonParser().parse(request.param("cart", "[]")).getAsJsonArray()) {
                JsonObject local = element.getAsJsonObject();
                if (server.getStore().find("products", "product_id", local.get("productId").getAsString()) != null) {
                    add(server, member, 0, local.get("productId").getAsInt(), local.get("num").getAsInt());
                }
            }
            return ShopServer.ok(null);
        }));
        // The lines that checkout takes: the selected cart lines (cartType 0) or the buy-now line (1).
        server.route("/api/mobile/cart!checkoutGoods.do", ShopServer.signedIn((request, member) -> {
            JsonObject data = new JsonObject();
            data.add("goodslist", items(server, member, request.intParam("cartType", 0), true));
            return ShopServer.ok(data);
        }));
    }

    /** The member's lines of the cart type, only the selected ones of cart type 0 when checkingOut. */
    static List<JsonObject> lines(ShopServer server, int memberId, int cartType, boolean checkingOut) {
        List<JsonObject> lines = new java.util.ArrayList<>();
        for (JsonElement element : server.getStore().list("cart")) {
            JsonObject line = element.getAsJsonObject();
            if (line.get("member_id").getAsInt() == memberId && line.get("cartType").getAsInt() == cartType
                    && (!checkingOut || cartType != 0 || line.get("selected").getAsInt() == 1)) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** Adds num pieces of the product to the member's cart of the type, in a new selected line if needed. */
    static void add(ShopServer server, int memberId, int cartType, int productId, int num) {
        for (JsonObject line : lines(server, memberId, cartType, false)) {
            if (line.get("product_id").getAsInt() == productId) {
                line.addProperty("num", line.get("num").getAsInt() + num);
                return;
            }
        }
        JsonObject line = new JsonObject();
        line.addProperty("cart_id", server.getStore().nextId("cart", "cart_id"));
        line.addProperty("member_id", memberId);
        line.addProperty("cartType", cartType);
        line.addProperty("goods_id", server.getStore().find("products", "product_id", productId).get("goods_id").getAsInt());
        line.addProperty("product_id", productId);
        line.addProperty("num", num);
        line.addProperty("selected", 1);
        server.getStore().list("cart").add(line);
    }

    private static JsonArray items(ShopServer server, int memberId, int cartType, boolean checkingOut) {
        JsonArray items = new JsonArray();
        for (JsonObject line : lines(server, memberId, cartType, checkingOut)) {
            items.add(item(server, line.get("product_id").getAsInt(), line.get("num").getAsInt(),
                    line.get("cart_id").getAsInt(), line.get("selected").getAsInt()));
        }
        return items;
    }

    /** A cart line as the app's CartItem reads it, from its product, goods, brand and category. */
    static JsonObject item(ShopServer server, int productId, int num, int cartId, int selected) {
        Store store = server.getStore();
        JsonObject product = store.find("products", "product_id", productId);
        JsonObject goods = store.find("goods", "goods_id", product.get("goods_id").getAsInt());
        double price = product.get("price").getAsDouble();
        JsonObject item = new JsonObject();
        item.addProperty("id", cartId);
        item.add("product_id", product.get("product_id"));
        item.add("goods_id", goods.get("goods_id"));
        for (String field : new String[]{"name", "mktprice", "unit", "weight", "market_enable"}) {
            item.add(field, goods.get(field));
        }
        item.add("sn", product.get("sn"));
        item.add("specs", product.get("specs"));
        item.addProperty("price", price);
        item.addProperty("coupPrice", price);
        item.addProperty("subtotal", price * num);
        item.addProperty("num", num);
        item.add("enable_store", product.get("store"));
        item.addProperty("image_default", server.getBaseUrl() + goods.get("thumbnail").getAsString());
        item.addProperty("selected", String.valueOf(selected));
        item.add("catid", goods.get("cat_id"));
        item.add("catename", store.find("categories", "cat_id", goods.get("cat_id").getAsInt()).get("name"));
        for (JsonElement element : store.list("brands")) {
            JsonObject brand = element.getAsJsonObject();
            if (brand.getAsJsonArray("goods").contains(goods.get("goods_id"))) {
                item.add("brand_id", brand.get("brand_id"));
                item.add("brandname", brand.get("name"));
            }
        }
        return item;
    }

    private static JsonObject line(ShopServer server, int memberId, int cartId) {
        for (JsonObject line : lines(server, memberId, 0, false)) {
            if (line.get("cart_id").getAsInt() == cartId) {
                return line;
            }
        }
        return null;
    }
}
