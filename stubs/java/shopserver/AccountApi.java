/*
 * Part of the replacement shop server (see ShopServer): members, their sign-in and their profile.
 */
package shopserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

class AccountApi {

    static void register(final ShopServer server) {
        // The app sends the password as its MD5 (EncryptUtils.encrypt); the server compares it in that form.
        server.route("/api/mobile/member!login.do", request -> {
            JsonObject member = server.getStore().find("members", "uname", request.param("username", ""));
            if (member == null || !md5(member.get("password").getAsString()).equals(request.param("password"))) {
                return ShopServer.fail("用户名或密码错误");
            }
            server.signIn(request, member.get("member_id").getAsInt());
            return ShopServer.ok(loginUser(server, member));
        });
    }

    /** The member as the app's LoginUser reads it: username is the name shown, level the level's name. */
    static JsonObject loginUser(ShopServer server, JsonObject member) {
        JsonObject user = new JsonObject();
        user.addProperty("username", member.get("nickname").getAsString());
        user.addProperty("level", member.get("lvname").getAsString());
        user.addProperty("face", server.getBaseUrl() + member.get("face").getAsString());
        user.addProperty("unionid", "");
        return user;
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
