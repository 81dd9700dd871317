/*
 * Part of the replacement shop server (see ShopServer): the members' reviews of the goods lines of
 * their completed orders, with up to eight photos, and the photos uploaded with reviews and return
 * requests.
 *
 * Seed key "comments": comment_id, member_id, item_id (the reviewed line), goods_id, order_id, type,
 * status, content, dateline (seconds; a value <= 0 counts from the server's start), images
 * [{name, path}]. A review marks its line "commented".
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CommentApi {

    static void register(final ShopServer server) {
        final Store store = server.getStore();
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement comment : store.list("comments")) {
            long dateline = comment.getAsJsonObject().get("dateline").getAsLong();
            comment.getAsJsonObject().addProperty("dateline", dateline <= 0 ? now + dateline : dateline);
        }
        // A line of the member's orders (itemId) and the member's review of it, or null.
        server.route("/api/mobile/comment!goodsComment.do", ShopServer.signedIn((request, member) -> {
            for (JsonObject order : OrderApi.orders(store, member)) {
                for (JsonObject sub : OrderApi.subOrders(order)) {
                    for (JsonElement item : OrderApi.itemsJson(server, order, sub)) {
                        if (item.getAsJsonObject().get("item_id").getAsString().equals(request.param("itemId", ""))) {
                            JsonObject comment = store.find("comments", "item_id", request.param("itemId"));
                            JsonObject data = new JsonObject();
                            data.add("orderItem", item);
                            data.add("memberComment", comment == null ? null : commentJson(server, comment));
                            return ShopServer.ok(data);
                        }
                    }
                }
            }
            return ShopServer.fail("商品不存在");
        }));
        // The review with its photos (parts comment.image_file_N).
        server.route("/api/mobile/comment!submit.do", ShopServer.signedIn((request, member) -> {
            JsonObject comment = add(store, member, request);
            if (comment.has("result")) {
                return comment;
            }
            comment.add("images", saveImages(server, request, "comment.image_", 8, "comment"));
            return ShopServer.ok(null);
        }));
        // The web pages' review (text only), answered in the same envelope.
        server.route("/api/shop/commentApi!add.do", ShopServer.signedIn((request, member) -> {
            JsonObject comment = add(store, member, request);
            return comment.has("result") ? comment : ShopServer.ok(null);
        }));
    }

    /**
     * Stores the member's review of the line of goods_id in order order_id, or answers why not (an
     * answer has "result").
     */
    private static JsonObject add(Store store, int member, Request request) {
        String content = request.param("content", "").trim();
        if (content.isEmpty()) {
            return ShopServer.fail("请输入您的评价内容");
        }
        JsonObject order = store.find("orders", "order_id", request.intParam("order_id", 0));
        if (order == null || order.get("member_id").getAsInt() != member) {
            return ShopServer.fail("订单不存在");
        }
        JsonObject line = null, lineSub = null;
        for (JsonObject[] found : lines(order, "goods_id", request.param("goods_id", ""))) {
            if (line == null || line.get("commented").getAsBoolean()) {
                line = found[0];
                lineSub = found[1];
            }
        }
        if (line == null) {
            return ShopServer.fail("商品不存在");
        }
        if (lineSub.get("status").getAsInt() != 7) {
            return ShopServer.fail("订单完成后才能评价");
        }
        if (line.get("commented").getAsBoolean()) {
            return ShopServer.fail("您已评价过该商品");
        }
        line.addProperty("commented", true);
        JsonArray comments = store.list("comments");
        JsonObject comment = new JsonObject();
        comment.addProperty("comment_id", store.nextId("comments", "comment_id"));
        comment.addProperty("member_id", member);
        comment.add("item_id", line.get("item_id"));
        comment.add("goods_id", line.get("goods_id"));
        comment.add("order_id", order.get("order_id"));
        comment.addProperty("type", request.intParam("commenttype", 1));
        comment.addProperty("status", 1);
        comment.addProperty("content", content);
        comment.addProperty("dateline", System.currentTimeMillis() / 1000);
        comment.add("images", new JsonArray());
        comments.add(comment);
        return comment;
    }

    /** The lines {item, package} of the order whose field has the value, in the order's order. */
    static List<JsonObject[]> lines(JsonObject order, String field, String value) {
        List<JsonObject[]> lines = new ArrayList<>();
        for (JsonObject sub : OrderApi.subOrders(order)) {
            for (JsonElement item : sub.getAsJsonArray("items")) {
                if (item.getAsJsonObject().get(field).getAsString().equals(value)) {
                    lines.add(new JsonObject[]{item.getAsJsonObject(), sub});
                }
            }
        }
        return lines;
    }

    /** A review as the app's CommentInfo reads it: photo N in image_*_N, addresses absolute. */
    private static JsonObject commentJson(ShopServer server, JsonObject comment) {
        JsonObject json = new JsonObject();
        for (Map.Entry<String, JsonElement> field : comment.entrySet()) {
            if (!field.getKey().equals("images")) {
                json.add(field.getKey(), field.getValue());
            }
        }
        JsonArray images = comment.getAsJsonArray("images");
        for (int i = 1; i <= images.size(); i++) {
            JsonObject image = images.get(i - 1).getAsJsonObject();
            String url = server.getBaseUrl() + image.get("path").getAsString();
            json.add("image_file_name_" + i, image.get("name"));
            for (String size : new String[]{"file", "original", "small", "thumbnail"}) {
                json.addProperty("image_" + size + "_" + i, url);
            }
        }
        return json;
    }

    /**
     * The photos uploaded as parts prefix + "file_N" (N from 1 to max) with their names in prefix +
     * "file_name_N", served under /attachment/folder/ from now on: [{name, path}].
     */
    static JsonArray saveImages(ShopServer server, Request request, String prefix, int max, String folder) {
        JsonArray images = new JsonArray();
        for (int i = 1; i <= max; i++) {
            byte[] bytes = request.files.get(prefix + "file_" + i);
            if (bytes != null) {
                JsonObject image = new JsonObject();
                image.addProperty("name", request.param(prefix + "file_name_" + i, i + ".jpg"));
                String path = "/attachment/" + folder + "/" + System.nanoTime() + "_"
                        + image.get("name").getAsString().replaceAll("[^A-Za-z0-9._-]", "_");
                boolean png = bytes.length > 1 && bytes[0] == (byte) 0x89 && bytes[1] == 'P';
                server.route(path, imageRequest -> new ShopServer.Page(png ? "image/png" : "image/jpeg", bytes));
                image.addProperty("path", path);
                images.add(image);
            }
        }
        return images;
    }
}
