/*
 * Part of the replacement shop server (see ShopServer): the goods with their stock, shelf state,
 * spec groups and SKUs (products), the goods page, and adding a SKU to the member's cart or buying
 * it at once (the buy-now cart, cartType 1, holds that one line).
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class GoodsApi {

    static void register(final ShopServer server) {
        // Stock (all the goods' SKUs together) and shelf state; the app reads goods_off 1 as on the shelf.
        server.route("/api/mobile/goods!info.do", request -> {
            JsonObject goods = server.getStore().find("goods", "goods_id", request.intParam("goodsId", 0));
            if (goods == null) {
                return ShopServer.fail("商品不存在");
            }
            JsonObject info = new JsonObject();
            info.addProperty("enable_store", enableStore(server, goods));
            info.addProperty("goods_off", goods.get("market_enable").getAsInt());
            return ShopServer.ok(info);
        });
        // The spec groups and SKUs; goods without specs give their only SKU as productid.
        server.route("/api/mobile/goods!spec.do", request -> {
            JsonObject goods = server.getStore().find("goods", "goods_id", request.intParam("goodsId", 0));
            if (goods == null) {
                return ShopServer.fail("商品不存在");
            }
            JsonObject spec = new JsonObject();
            JsonArray specList = goods.getAsJsonArray("specList");
            spec.addProperty("have_spec", specList.size() > 0 ? 1 : 0);
            spec.addProperty("defaultimg", server.getBaseUrl() + goods.get("thumbnail").getAsString());
            spec.add("specList", specList);
            JsonArray productList = new JsonArray();
            for (JsonObject product : products(server, goods)) {
                JsonObject item = product.deepCopy();
                item.addProperty("enable_store", product.get("store").getAsInt());
                productList.add(item);
                if (!spec.has("productid")) {
                    spec.addProperty("productid", product.get("product_id").getAsInt());
                }
            }
            spec.add("productList", productList);
            return ShopServer.ok(spec);
        });
        // Adds num pieces of the SKU to the member's cart line for it (cartType 0), opening the line when new.
        server.route("/api/mobile/cart!add.do", ShopServer.signedIn((request, member) -> {
            JsonObject product = server.getStore().find("products", "product_id", request.intParam("productId", 0));
            JsonObject line = line(server, member, 0, product);
            int num = request.intParam("num", 0) + (line == null ? 0 : line.get("num").getAsInt());
            String refused = refuse(server, product, num);
            if (refused != null) {
                return ShopServer.fail(refused);
            }
            CartApi.add(server, member, 0, product.get("product_id").getAsInt(), request.intParam("num", 0));
            return ShopServer.ok(null);
        }));
        // The buy-now cart (cartType 1) holds just this line, replacing what it held.
        server.route("/api/mobile/cart!buyNow.do", ShopServer.signedIn((request, member) -> {
            JsonObject product = server.getStore().find("products", "product_id", request.intParam("productId", 0));
            if (product != null && product.get("goods_id").getAsInt() != request.intParam("goodsId", 0)) {
                product = null;
            }
            int num = request.intParam("num", 0);
            String refused = refuse(server, product, num);
            if (refused != null) {
                return ShopServer.fail(refused);
            }
            for (JsonObject old : CartApi.lines(server, member, 1, false)) {
                server.getStore().list("cart").remove(old);
            }
            CartApi.add(server, member, 1, product.get("product_id").getAsInt(), num);
            return ShopServer.ok(null);
        }));
        for (JsonElement element : server.getStore().list("goods")) {
            final int goodsId = element.getAsJsonObject().get("goods_id").getAsInt();
            server.route("/goods-" + goodsId + ".html", request -> goodsPage(server, request, goodsId));
        }
    }

    /** Why the SKU cannot be put in a cart num times, or null when it can. */
    private static String refuse(ShopServer server, JsonObject product, int num) {
        if (product == null) {
            return "货品不存在";
        }
        if (num < 1) {
            return "购买数量不正确";
        }
        if (server.getStore().find("goods", "goods_id", product.get("goods_id").getAsInt()).get("market_enable").getAsInt() != 1) {
            return "商品已下架";
        }
        if (num > product.get("store").getAsInt()) {
            return "库存不足";
        }
        return null;
    }

    /** The member's line of the cart type for the product (any product when null), or null. */
    private static JsonObject line(ShopServer server, int memberId, int cartType, JsonObject product) {
        for (JsonObject line : CartApi.lines(server, memberId, cartType, false)) {
            if (product == null || line.get("product_id").getAsInt() == product.get("product_id").getAsInt()) {
                return line;
            }
        }
        return null;
    }

    private static java.util.List<JsonObject> products(ShopServer server, JsonObject goods) {
        return server.getStore().findAll("products", "goods_id", goods.get("goods_id").getAsInt());
    }

    private static int enableStore(ShopServer server, JsonObject goods) {
        int store = 0;
        for (JsonObject product : products(server, goods)) {
            store += product.get("store").getAsInt();
        }
        return store;
    }

    /**
     * The goods page: picture, name, prices, shelf and stock state, the chosen spec (setSpecStr), the
     * signed-in member's favourite button and the share data (getShareInfo), through the app's bridge.
     */
    private static ShopServer.Page goodsPage(ShopServer server, Request request, int goodsId) {
        JsonObject goods = server.getStore().find("goods", "goods_id", goodsId);
        String name = goods.get("name").getAsString();
        String picture = server.getBaseUrl() + goods.get("thumbnail").getAsString();
        String state = goods.get("market_enable").getAsInt() != 1 ? "已下架" : enableStore(server, goods) > 0 ? "有货" : "缺货";
        boolean favorite = false;
        for (JsonElement element : server.getStore().list("favorites")) {
            JsonObject item = element.getAsJsonObject();
            favorite |= request.memberId != null && item.get("member_id").getAsInt() == request.memberId
                    && item.get("goods_id").getAsInt() == goodsId;
        }
        String price = String.format("%.2f", goods.get("price").getAsDouble());
        String body = "<img src=\"" + picture + "\" width=\"200\"/>"
                + "<p>¥" + price + " <s>¥" + String.format("%.2f", goods.get("mktprice").getAsDouble())
                + "</s> 已售" + goods.get("buy_count").getAsInt() + goods.get("unit").getAsString() + " " + state + "</p>"
                + "<p onclick=\"app.openSpecPanel()\">已选：<span id=\"spec\"></span></p>"
                + "<button id=\"favorite\" onclick=\"app.collectGoods(" + goodsId + "," + (favorite ? 0 : 1) + ")\">"
                + (favorite ? "已收藏" : "收藏") + "</button> "
                + "<button onclick=\"share()\">分享</button>"
                + Pages.shareScript(server.getBaseUrl() + "/goods-" + goodsId + ".html", picture, name, name + " ¥" + price)
                + "<script>function setSpecStr(text){document.getElementById('spec').innerText=text;}</script>";
        return Pages.page(name, body);
    }
}
