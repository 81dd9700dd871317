/*
 * Part of the replacement shop server (see ShopServer): the signed-in member's cart.
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class CartApi {

    static void register(final ShopServer server) {
        // The number of pieces in the member's cart (cartType 0).
        server.route("/api/mobile/cart!count.do", request -> {
            if (request.memberId == null) {
                return ShopServer.noLogin();
            }
            int count = 0;
            for (JsonElement element : server.getStore().list("cart")) {
                JsonObject line = element.getAsJsonObject();
                if (line.get("member_id").getAsInt() == request.memberId && line.get("cartType").getAsInt() == 0) {
                    count += line.get("num").getAsInt();
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", count);
            return ShopServer.ok(data);
        });
    }
}
