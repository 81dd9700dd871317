/*
 * Part of the replacement shop server (see ShopServer): the shop's web pages that the app opens by
 * relative path, plain HTML built from the store. Goods link to goods-<id>.html, which the app
 * routes to its goods screen.
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

class Pages {

    static void register(final ShopServer server) {
        ShopServer.Route home = request -> page("首页", goodsList(server, 0, ""));
        server.route("/index.html", home);
        server.route("/mobile/index.html", home);
        server.route("/goods_list.html", request -> page("商品分类", categories(server) + goodsList(server, request.intParam("cat", 0), request.param("keyword", ""))));
        server.route("/findArticles/articles_list.html", request -> {
            StringBuilder html = new StringBuilder("<ul>");
            for (JsonElement element : server.getStore().list("articles")) {
                JsonObject article = element.getAsJsonObject();
                html.append("<li><a href=\"/findArticles/articles_detail.html?id=").append(article.get("id").getAsInt()).append("\">")
                        .append(escape(article.get("title").getAsString())).append("</a></li>");
            }
            return page("发现", html.append("</ul>").toString());
        });
        server.route("/findArticles/articles_detail.html", request -> {
            JsonObject article = server.getStore().find("articles", "id", request.intParam("id", 0));
            if (article == null) {
                return null;
            }
            return page(article.get("title").getAsString(), "<p>" + escape(article.get("content").getAsString()) + "</p>");
        });
    }

    private static String categories(ShopServer server) {
        StringBuilder html = new StringBuilder("<p>");
        for (JsonElement element : server.getStore().list("categories")) {
            JsonObject category = element.getAsJsonObject();
            html.append("<a href=\"/goods_list.html?cat=").append(category.get("cat_id").getAsInt()).append("\">")
                    .append(escape(category.get("name").getAsString())).append("</a> ");
        }
        return html.append("</p>").toString();
    }

    /** The goods of a category (0 = all) whose name holds the keyword, with pictures and prices. */
    private static String goodsList(ShopServer server, int catId, String keyword) {
        StringBuilder html = new StringBuilder("<ul>");
        for (JsonElement element : server.getStore().list("goods")) {
            JsonObject goods = element.getAsJsonObject();
            if (catId != 0 && goods.get("cat_id").getAsInt() != catId || !goods.get("name").getAsString().contains(keyword)) {
                continue;
            }
            html.append("<li><a href=\"/goods-").append(goods.get("goods_id").getAsInt()).append(".html\">")
                    .append("<img src=\"").append(server.getBaseUrl()).append(goods.get("thumbnail").getAsString()).append("\" width=\"60\"/> ")
                    .append(escape(goods.get("name").getAsString())).append(" ¥").append(String.format("%.2f", goods.get("price").getAsDouble()))
                    .append("</a></li>");
        }
        return html.append("</ul>").toString();
    }

    static ShopServer.Page page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>" + escape(title) + "</title></head><body><h3>"
                + escape(title) + "</h3>" + body + "</body></html>";
        return new ShopServer.Page("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
