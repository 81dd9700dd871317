/*
 * Part of the replacement shop server (see ShopServer): the signed-in member's delivery addresses.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class AddressApi {

    private static final String[] FIELDS = {"name", "mobile", "tel", "province", "city", "region", "addr"};

    static void register(final ShopServer server) {
        // {defaultAddress: the member's default address, or null}
        server.route("/api/mobile/address!default.do", ShopServer.signedIn((request, member) -> {
            JsonObject data = new JsonObject();
            data.add("defaultAddress", null);
            for (JsonObject address : addresses(server, member)) {
                if (address.get("def_addr").getAsInt() == 1) {
                    data.add("defaultAddress", address);
                }
            }
            return ShopServer.ok(data);
        }));
        server.route("/api/mobile/address!list.do", ShopServer.signedIn((request, member) -> {
            JsonArray list = new JsonArray();
            for (JsonObject address : addresses(server, member)) {
                list.add(address);
            }
            return ShopServer.ok(list);
        }));
        // A new address (addr_id 0) or an edit of one of the member's; the member's first address,
        // or one saved with def_addr 1, becomes the default. Answers the saved address.
        server.route("/api/mobile/address!save.do", ShopServer.signedIn((request, member) -> {
            JsonObject address = find(server, member, request.intParam("addr_id", 0));
            if (address == null && request.intParam("addr_id", 0) != 0) {
                return ShopServer.fail("收货地址不存在");
            }
            if (address == null) {
                address = new JsonObject();
                address.addProperty("addr_id", server.getStore().nextId("addresses", "addr_id"));
                address.addProperty("member_id", member);
                address.addProperty("def_addr", addresses(server, member).isEmpty() ? 1 : 0);
                server.getStore().list("addresses").add(address);
            }
            for (String field : FIELDS) {
                address.addProperty(field, request.param(field, ""));
            }
            address.addProperty("region_id", request.intParam("region_id", 0));
            if (request.intParam("def_addr", 0) == 1) {
                makeDefault(server, member, address);
            }
            return ShopServer.ok(address);
        }));
        server.route("/api/mobile/address!setDefault.do", ShopServer.signedIn((request, member) -> {
            JsonObject address = find(server, member, request.intParam("addrId", 0));
            if (address == null) {
                return ShopServer.fail("收货地址不存在");
            }
            makeDefault(server, member, address);
            return ShopServer.ok(null);
        }));
        server.route("/api/mobile/address!delete.do", ShopServer.signedIn((request, member) -> {
            JsonObject address = find(server, member, request.intParam("addrId", 0));
            if (address == null) {
                return ShopServer.fail("收货地址不存在");
            }
            server.getStore().list("addresses").remove(address);
            return ShopServer.ok(null);
        }));
    }

    static JsonObject find(ShopServer server, int memberId, int addrId) {
        for (JsonObject address : addresses(server, memberId)) {
            if (address.get("addr_id").getAsInt() == addrId) {
                return address;
            }
        }
        return null;
    }

    private static java.util.List<JsonObject> addresses(ShopServer server, int memberId) {
        return server.getStore().findAll("addresses", "member_id", memberId);
    }

    private static void makeDefault(ShopServer server, int memberId, JsonObject address) {
        for (JsonObject other : addresses(server, memberId)) {
            other.addProperty("def_addr", other == address ? 1 : 0);
        }
    }
}
