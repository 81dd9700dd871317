/*
 * Part of the replacement shop server (see ShopServer): members, their sign-in and their profile,
 * and the regions that a profile's address is picked from.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.UUID;

class AccountApi {

    /** A path for the signed-in member only: without a session it answers "not signed in". */
    interface MemberRoute {
        Object handle(Request request, JsonObject member) throws Exception;
    }

    static void register(final ShopServer server) {
        // The app sends the password as its MD5 (EncryptUtils.encrypt); the server compares it in that form.
        server.route("/api/mobile/member!login.do", request -> {
            JsonObject member = server.getStore().find("members", "uname", request.param("username", ""));
            if (member == null || !passwordMd5(member).equals(request.param("password"))) {
                return ShopServer.fail("用户名或密码错误");
            }
            server.signIn(request, member.get("member_id").getAsInt());
            return ShopServer.ok(loginUser(server, member));
        });
        // This server cannot ask QQ or WeChat: it takes QQ's openid, and the code WeChat hands the app,
        // as the user's identity there. The first sign-in makes a member for that identity.
        server.route("/api/mobile/member!qqLogin.do", request -> thirdPartyLogin(server, request, "qq_openid", request.param("openid"), "QQ用户"));
        server.route("/api/mobile/member!wechatLogin.do", request -> thirdPartyLogin(server, request, "wx_openid", request.param("code"), "微信用户"));
        server.route("/api/mobile/member!logout.do", request -> {
            server.signOut(request);
            return ShopServer.ok(null);
        });
        // The member as the app's UserInfo reads it.
        memberRoute(server, "/api/mobile/member!userInfo.do", (request, member) -> {
            JsonObject info = new JsonObject();
            info.add("memberID", member.get("member_id"));
            for (String field : new String[]{"uname", "nickname", "sex", "lvname", "mobile"}) {
                info.add(field, member.get(field));
            }
            info.add("birthdayStr", member.get("birthday"));
            info.addProperty("face", face(server, member));
            return ShopServer.ok(info);
        });
        // The picture of the multipart part "faceFile" becomes the member's avatar, served under /images/.
        memberRoute(server, "/api/mobile/member!uploadFace.do", (request, member) -> {
            byte[] picture = request.files.get("faceFile");
            if (picture == null || picture.length == 0) {
                return ShopServer.fail("请选择头像");
            }
            String path = "/images/face-" + member.get("member_id").getAsInt() + "-" + System.currentTimeMillis() + ".jpg";
            server.route(path, imageRequest -> new ShopServer.Page("image/jpeg", picture));
            member.addProperty("face", path);
            JsonObject data = new JsonObject();
            data.addProperty("face", face(server, member));
            return ShopServer.ok(data);
        });
        // The app saves the nickname, sex and birthday through the paths it names bindPhone, follow and cancelRequest.
        memberRoute(server, "/api/mobile/member!bindPhone.do", (request, member) -> {
            String nickname = request.param("nickname", "").trim();
            if (nickname.isEmpty()) {
                return ShopServer.fail("昵称不能为空");
            }
            member.addProperty("nickname", nickname);
            return ShopServer.ok(null);
        });
        // Sex "1" is male and "-1" female; the store keeps 1 and 2 as the legacy profile does.
        memberRoute(server, "/api/mobile/member!follow.do", (request, member) -> {
            String sex = request.param("sex", "");
            if (!sex.equals("1") && !sex.equals("-1")) {
                return ShopServer.fail("请选择性别");
            }
            member.addProperty("sex", sex.equals("1") ? 1 : 2);
            return ShopServer.ok(null);
        });
        // The birthday as the date picker gives it, e.g. "1990-5-3"; kept as yyyy-MM-dd.
        memberRoute(server, "/api/mobile/member!cancelRequest.do", (request, member) -> {
            try {
                member.addProperty("birthday", day().format(day().parse(request.param("birthday", ""))));
            } catch (ParseException e) {
                return ShopServer.fail("请选择生日");
            }
            return ShopServer.ok(null);
        });
        memberRoute(server, "/api/mobile/member!bindMobile.do", (request, member) -> {
            String mobile = request.param("mobile", "");
            if (!mobile.matches("1[3-9]\\d{9}")) {
                return ShopServer.fail("请输入正确的手机号码！");
            }
            JsonObject owner = server.getStore().find("members", "mobile", mobile);
            if (owner != null && owner != member) {
                return ShopServer.fail("该手机号已绑定其他账号");
            }
            member.addProperty("mobile", mobile);
            return ShopServer.ok(null);
        });
        // Both passwords come as MD5; a changed password ends the session, so the member signs in again.
        memberRoute(server, "/api/mobile/member!modifyPassword.do", (request, member) -> {
            if (!passwordMd5(member).equals(request.param("oldPassword"))) {
                return ShopServer.fail("原密码错误");
            }
            member.addProperty("password_md5", request.param("newPassword", ""));
            server.signOut(request);
            return ShopServer.ok(null);
        });
        // The legacy profile form (model.Member): the birthday in seconds, sex 1 male and 2 female.
        memberRoute(server, "/api/mobile/member!info.do", (request, member) -> {
            JsonObject info = new JsonObject();
            for (String[] fields : new String[][]{LEGACY_TEXTS, LEGACY_NUMBERS}) {
                for (String field : fields) {
                    info.add(field, member.get(field));
                }
            }
            String birthday = member.get("birthday").getAsString();
            if (!birthday.isEmpty()) {
                info.addProperty("birthday", day().parse(birthday).getTime() / 1000);
            }
            return ShopServer.ok(info);
        });
        memberRoute(server, "/api/mobile/member!save.do", (request, member) -> {
            for (String field : LEGACY_TEXTS) {
                member.addProperty(field, request.param("member." + field, member.get(field).getAsString()));
            }
            for (String field : LEGACY_NUMBERS) {
                member.addProperty(field, request.intParam("member." + field, member.get(field).getAsInt()));
            }
            long birthday = Long.parseLong(request.param("member.birthday", "0"));
            if (birthday > 0) {
                member.addProperty("birthday", day().format(birthday * 1000));
            }
            return ShopServer.ok(null);
        });
        // The provinces (parentId 0), or the cities or counties under one region.
        server.route("/api/mobile/region!list.do", request -> {
            int parentId = request.intParam("parentId", 0);
            JsonArray regions = new JsonArray();
            for (JsonElement element : server.getStore().list("regions")) {
                if (element.getAsJsonObject().get("parent_id").getAsInt() == parentId) {
                    regions.add(element);
                }
            }
            return ShopServer.ok(regions);
        });
    }

    private static final String[] LEGACY_TEXTS = {"name", "province", "city", "region", "address", "zip", "mobile", "tel"};
    private static final String[] LEGACY_NUMBERS = {"sex", "province_id", "city_id", "region_id"};

    static void memberRoute(ShopServer server, String path, MemberRoute route) {
        server.route(path, request -> {
            JsonObject member = request.memberId == null ? null : server.getStore().find("members", "member_id", request.memberId);
            return member == null ? ShopServer.noLogin() : route.handle(request, member);
        });
    }

    private static Object thirdPartyLogin(ShopServer server, Request request, String field, String identity, String nickname) {
        if (identity == null || identity.isEmpty()) {
            return ShopServer.fail("授权失败");
        }
        JsonObject member = server.getStore().find("members", field, identity);
        if (member == null) {
            JsonArray members = server.getStore().list("members");
            member = new JsonObject();
            member.addProperty("member_id", server.getStore().nextId("members", "member_id"));
            member.addProperty("uname", field.substring(0, 2) + "_" + identity);
            member.addProperty("password", UUID.randomUUID().toString());
            member.addProperty("nickname", nickname);
            member.addProperty("lvname", "普通会员");
            for (String text : LEGACY_TEXTS) {
                member.addProperty(text, "");
            }
            member.addProperty("face", "");
            member.addProperty("birthday", "");
            for (String number : LEGACY_NUMBERS) {
                member.addProperty(number, 0);
            }
            member.addProperty("sex", 1);
            member.addProperty(field, identity);
            members.add(member);
        }
        server.signIn(request, member.get("member_id").getAsInt());
        return ShopServer.ok(loginUser(server, member));
    }

    /** The member as the app's LoginUser reads it: username is the name shown, level the level's name. */
    static JsonObject loginUser(ShopServer server, JsonObject member) {
        JsonObject user = new JsonObject();
        user.addProperty("username", member.get("nickname").getAsString());
        user.addProperty("level", member.get("lvname").getAsString());
        user.addProperty("face", face(server, member));
        user.addProperty("unionid", "");
        return user;
    }

    /** The avatar's full address, or "" when the member has none. */
    private static String face(ShopServer server, JsonObject member) {
        String face = member.get("face").getAsString();
        return face.isEmpty() ? "" : server.getBaseUrl() + face;
    }

    private static SimpleDateFormat day() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        return format;
    }

    /** The MD5 the app sends for the member's password: a changed password is kept in that form. */
    static String passwordMd5(JsonObject member) throws Exception {
        return member.has("password_md5") ? member.get("password_md5").getAsString() : md5(member.get("password").getAsString());
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
