/*
 * Part of the replacement shop server (see ShopServer): the shop's web pages that the app opens by
 * relative path, plain HTML built from the store. Goods link to goods-<id>.html, which the app
 * routes to its goods screen; the pages call the app's bridge "app" (showList, showBrand,
 * showSeckill, openUrl, openShare, changeTab ...), and the pages that can be shared answer the
 * app's getShareInfo() with app.getShareParame(link, image, title, description).
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

class Pages {

    static void register(final ShopServer server) {
        ShopServer.Route home = request -> page("首页", home(server) + goodsList(server, request));
        server.route("/index.html", home);
        server.route("/mobile/index.html", home);
        server.route("/goods_list.html", request -> page("商品分类", categories(server) + goodsList(server, request)
                + "<p><a href=\"/index.html\">返回首页</a></p>"));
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
            String title = article.get("title").getAsString();
            String content = article.get("content").getAsString();
            JsonObject goods = server.getStore().find("goods", "goods_id", article.get("goods_id").getAsInt());
            JsonObject category = server.getStore().find("categories", "cat_id", goods.get("cat_id").getAsInt());
            return page(title, "<p>" + escape(content) + "</p><p>推荐：<a href=\"javascript:app.showGoods(" + goods.get("goods_id") + ")\">"
                    + escape(goods.get("name").getAsString()) + "</a> <a href=\"javascript:app.showList(" + category.get("cat_id") + ")\">更多"
                    + escape(category.get("name").getAsString()) + "</a></p><p><a href=\"javascript:share()\">分享</a> "
                    + "<a href=\"javascript:app.refresh()\">刷新</a> <a href=\"javascript:app.changeTab(1)\">回到首页</a> "
                    + "<a href=\"javascript:app.closeWeb()\">关闭</a></p>"
                    + shareScript(server.getBaseUrl() + "/findArticles/articles_detail.html?id=" + article.get("id").getAsInt(),
                    server.getBaseUrl() + article.get("image").getAsString(), title, content));
        });
        // The personal tab's invitation, shared with the signed-in member as the inviter.
        server.route("/invitation.html", request -> {
            JsonObject invitation = server.getStore().object("invitation");
            String link = server.getBaseUrl() + "/invitation.html?activityIdt=" + request.intParam("activityIdt", 0)
                    + "&activityIdb=" + request.intParam("activityIdb", 0);
            String body = "<p>" + escape(invitation.get("desc").getAsString()) + "</p>";
            if (request.memberId != null) {
                link += "&inviter=" + request.memberId;
                body += "<p>邀请人：" + escape(server.getStore().find("members", "member_id", request.memberId).get("nickname").getAsString()) + "</p>";
            }
            return page(invitation.get("title").getAsString(), body + "<p><a href=\"javascript:share()\">邀请好友</a></p>"
                    + shareScript(link, server.getBaseUrl() + invitation.get("image").getAsString(),
                    invitation.get("title").getAsString(), invitation.get("desc").getAsString()));
        });
        // The customer service page, about an order when its sn is given.
        server.route("/api/mobile/order!customerJudge.do", request -> {
            JsonObject service = server.getStore().object("service");
            String sn = request.param("sn", "");
            return page("在线客服", (sn.isEmpty() ? "" : "<p>咨询订单：" + escape(sn) + "</p>")
                    + "<p>客服电话：" + escape(service.get("phone").getAsString()) + "</p><p>服务时间："
                    + escape(service.get("hours").getAsString()) + "</p>");
        });
    }

    /** The home page's entries: categories, brands, the seckill, the invitation, service and articles. */
    private static String home(ShopServer server) {
        StringBuilder html = new StringBuilder(categories(server)).append("<p>");
        for (JsonElement element : server.getStore().list("brands")) {
            JsonObject brand = element.getAsJsonObject();
            html.append("<a href=\"javascript:app.showBrand(").append(brand.get("brand_id").getAsInt()).append(")\">")
                    .append(escape(brand.get("name").getAsString())).append("</a> ");
        }
        html.append("</p><p><a href=\"javascript:app.showSeckillList()\">限时秒杀</a> <a href=\"javascript:app.showGoodsList()\">全部商品</a> ")
                .append("<a href=\"javascript:app.openShareNoIcon('/invitation.html?activityIdt=11111&amp;activityIdb=11112','好友邀请')\">邀请好友</a> ")
                .append("<a href=\"javascript:app.openUrl('/api/mobile/order!customerJudge.do','在线客服')\">在线客服</a></p><p>");
        for (JsonElement element : server.getStore().list("articles")) {
            JsonObject article = element.getAsJsonObject();
            html.append("<a href=\"javascript:app.openShare('/findArticles/articles_detail.html?id=").append(article.get("id").getAsInt())
                    .append("','").append(escape(js(article.get("title").getAsString()))).append("')\">")
                    .append(escape(article.get("title").getAsString())).append("</a> ");
        }
        return html.append("<a href=\"/findArticles/articles_list.html\">更多文章</a></p>").toString();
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

    /**
     * The goods on the shelf of the request's category "cat", brand "brand" or the seckill
     * ("seckill=1", at the seckill's price), whose name holds "keyword"; all of them without these.
     */
    private static String goodsList(ShopServer server, Request request) {
        int catId = request.intParam("cat", 0);
        int brandId = request.intParam("brand", 0);
        JsonObject brand = server.getStore().find("brands", "brand_id", brandId);
        boolean seckill = request.intParam("seckill", 0) == 1;
        String keyword = request.param("keyword", "");
        StringBuilder html = new StringBuilder("<ul>");
        for (JsonElement element : server.getStore().list("goods")) {
            JsonObject goods = element.getAsJsonObject();
            JsonElement id = goods.get("goods_id");
            JsonObject act = server.getStore().find("seckill", "goods_id", id.getAsInt());
            if (catId != 0 && goods.get("cat_id").getAsInt() != catId || brandId != 0 && (brand == null || !brand.getAsJsonArray("goods").contains(id))
                    || seckill && act == null || !goods.get("name").getAsString().contains(keyword) || goods.get("market_enable").getAsInt() != 1) {
                continue;
            }
            html.append(seckill ? "<li><a href=\"javascript:app.showSeckill(" + id + "," + act.get("act_id") + ")\">"
                    : "<li><a href=\"/goods-" + id + ".html\">")
                    .append("<img src=\"").append(server.getBaseUrl()).append(goods.get("thumbnail").getAsString()).append("\" width=\"60\"/> ")
                    .append(escape(goods.get("name").getAsString())).append(" ¥")
                    .append(String.format("%.2f", (seckill ? act : goods).get("price").getAsDouble()))
                    .append("</a></li>");
        }
        return html.append("</ul>").toString();
    }

    /** getShareInfo() hands the app the page's share data; share() opens the app's share panel. */
    static String shareScript(String link, String image, String title, String desc) {
        String args = "'" + js(link) + "','" + js(image) + "','" + js(title) + "','" + js(desc) + "'";
        return "<script>function getShareInfo(){app.getShareParame(" + args + ");}function share(){app.openSharePanel(" + args + ");}</script>";
    }

    private static String js(String text) {
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c");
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
