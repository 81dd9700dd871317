/*
 * Part of the replacement shop server (see ShopServer): the signed-in member's favourite goods.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class FavoriteApi {

    static void register(final ShopServer server) {
        server.route("/api/mobile/favorite!add.do", ShopServer.signedIn((request, member) -> {
            int goodsId = request.intParam("goodsId", 0);
            if (server.getStore().find("goods", "goods_id", goodsId) == null) {
                return ShopServer.fail("商品不存在");
            }
            if (find(server, member, goodsId) != null) {
                return ShopServer.fail("已收藏过该商品");
            }
            JsonObject favorite = new JsonObject();
            favorite.addProperty("member_id", member);
            favorite.addProperty("goods_id", goodsId);
            favorite.addProperty("favorite_time", System.currentTimeMillis() / 1000);
            server.getStore().list("favorites").add(favorite);
            return ShopServer.message("收藏成功");
        }));
        server.route("/api/mobile/favorite!cancel.do", ShopServer.signedIn((request, member) -> {
            JsonElement favorite = find(server, member, request.intParam("goodsId", 0));
            if (favorite == null) {
                return ShopServer.fail("未收藏该商品");
            }
            server.getStore().list("favorites").remove(favorite);
            return ShopServer.message("已取消收藏");
        }));
        // Newest first, ten a page; each entry is the goods as the app's Goods reads it.
        server.route("/api/mobile/favorite!list.do", ShopServer.signedIn((request, member) -> {
            JsonArray goods = new JsonArray();
            int skip = (Math.max(request.intParam("page", 1), 1) - 1) * 10;
            JsonArray favorites = server.getStore().list("favorites");
            for (int i = favorites.size() - 1; i >= 0 && goods.size() < 10; i--) {
                JsonObject favorite = favorites.get(i).getAsJsonObject();
                if (favorite.get("member_id").getAsInt() == member && skip-- <= 0) {
                    goods.add(goodsItem(server, server.getStore().find("goods", "goods_id", favorite.get("goods_id").getAsInt())));
                }
            }
            return ShopServer.ok(goods);
        }));
    }

    /** A goods as the app's list entries (model.Goods) read it, with its picture's full address. */
    static JsonObject goodsItem(ShopServer server, JsonObject goods) {
        JsonObject item = new JsonObject();
        for (String field : new String[]{"goods_id", "name", "price", "mktprice", "buy_count", "goods_type"}) {
            item.add(field, goods.get(field));
        }
        item.addProperty("thumbnail", server.getBaseUrl() + goods.get("thumbnail").getAsString());
        return item;
    }

    private static JsonElement find(ShopServer server, int memberId, int goodsId) {
        for (JsonElement element : server.getStore().list("favorites")) {
            JsonObject favorite = element.getAsJsonObject();
            if (favorite.get("member_id").getAsInt() == memberId && favorite.get("goods_id").getAsInt() == goodsId) {
                return favorite;
            }
        }
        return null;
    }
}
