/*
 * Part of the replacement shop server (see ShopServer): the app's start-up calls, the version
 * check and the start-up ad.
 */
package shopserver;

import com.google.gson.JsonObject;

class StartupApi {

    static void register(final ShopServer server) {
        // An update only when the data holds a newer version than the one the app sends.
        server.route("/api/mobile/app!checkVersion.do", request -> {
            JsonObject latest = server.getStore().object("version");
            int sent = request.intParam("versionCode", 0);
            if (latest.get("versionCode").getAsInt() <= sent) {
                return ShopServer.fail("已是最新版本");
            }
            JsonObject info = latest.deepCopy();
            info.addProperty("url", server.getBaseUrl() + latest.get("url").getAsString());
            return ShopServer.ok(info);
        });
        // The ad of the requested position; an ad that is switched off answers adDisable.
        server.route("/api/mobile/app!adInfo.do", request -> {
            JsonObject ad = server.getStore().find("ads", "position", request.intParam("position", 0));
            if (ad == null) {
                return ShopServer.fail("没有广告");
            }
            JsonObject info = new JsonObject();
            info.addProperty("adDisable", !ad.get("enabled").getAsBoolean());
            info.addProperty("aname", ad.get("aname").getAsString());
            info.addProperty("url", ad.get("url").getAsString());
            info.addProperty("atturl", server.getBaseUrl() + ad.get("atturl").getAsString());
            return ShopServer.ok(info);
        });
    }
}
