package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in server paths of the account (register, login, verification codes, password, user agreement, WeChat
 * login and phone binding), of what the main screen asks at start (unread messages, push id, push receipt,
 * grey version and grey user, server list) and of the data-collection server (URLEnumCollect). See StandInServer.
 * A verification code is made by the store for the phone and used up by the call it allows; the presenters
 * compare the typed code with the one in sendVerificationCode's data.code, and register, bindUsername and
 * updatePassword need a code sent to that phone and not yet used.
 */
final class AccountApi {
    private AccountApi() {
    }

    static void register(StandInServer s) {
        // LoginPresent, BindPhonePresent: "username", "password"; data {token: {token}, user: {userName,..}}.
        s.onOpen("user/appuser/login", call -> {
            String phone = call.need("username", "手机号不能为空");
            JsonObject user = call.store().find("users", "userName", phone);
            if (user == null || !str(user, "password").equals(call.str("password"))) {
                throw new StandInServer.ApiError("手机号或密码错误");
            }
            return session(call, user);
        });

        // Register, BindPhone, ChangePassword presenters: "username"; data.code is the code sent to the phone.
        s.onOpen("user/appuser/sendVerificationCode", call -> {
            String phone = call.need("username", "手机号不能为空");
            JsonObject data = new JsonObject();
            data.addProperty("code", call.store().newCode(phone));
            return data;
        });

        // RegisterPresent: "username", "password".
        s.onOpen("user/appuser/register", call -> {
            String phone = call.need("username", "手机号不能为空");
            String password = call.need("password", "密码不能为空");
            if (call.store().find("users", "userName", phone) != null) {
                throw new StandInServer.ApiError("该手机号已注册");
            }
            useCode(call, phone);
            newUser(call.store(), phone, password, "", "");
            return null;
        });

        // ChangePasswordPresent: "username", "newPassword". Logins made with the old password end.
        s.onOpen("user/appuser/updatePassword", call -> {
            String phone = call.need("username", "手机号不能为空");
            String password = call.need("newPassword", "新密码不能为空");
            JsonObject user = call.store().find("users", "userName", phone);
            if (user == null) {
                throw new StandInServer.ApiError("该手机号未注册");
            }
            useCode(call, phone);
            user.addProperty("password", password);
            call.store().dropTokens(phone);
            return null;
        });

        // Register/BindPhone/Setting/AboutUs presenters: data is [{type, name, htmlUrl}] (type "0" privacy, "1"
        // terms); each page is served by this server.
        s.onOpen("usercenter/user-agreement/getUserAgreement", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : call.store().table("agreements")) {
                JsonObject row = e.getAsJsonObject();
                String path = "pages/agreement" + str(row, "type") + ".html";
                StandInServer.Files.STORED.put(path, ("<html><head><meta charset=\"utf-8\"><title>" + str(row, "name")
                        + "</title></head><body><h3>" + str(row, "name") + "</h3><p>" + str(row, "content")
                        + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                JsonObject p = new JsonObject();
                p.addProperty("type", str(row, "type"));
                p.addProperty("name", str(row, "name"));
                p.addProperty("htmlUrl", call.server.baseUrl() + path);
                out.add(p);
            }
            return out;
        });

        // LoginPresent.wxlogin: "platform", "uniqueCode" (the WeChat user's id). -3: not bound to a phone yet.
        s.onOpen("usercenter/third-login/login", call -> {
            JsonObject bind = wxBind(call.store(), call.need("platform", "缺少平台类型"),
                    call.need("uniqueCode", "微信授权失败"));
            JsonObject user = bind == null ? null : call.store().find("users", "userName", str(bind, "userName"));
            if (user == null) {
                throw new StandInServer.ApiError(-3, "该微信未绑定手机号，请先绑定");
            }
            return session(call, user);
        });

        // BindPhonePresent.register: binds the WeChat id to the phone (code sent to it); a new phone becomes a
        // user with the WeChat nickname and picture, a known one takes the password typed here.
        s.onOpen("usercenter/third-login/bindUsername", call -> {
            String phone = call.need("userName", "手机号不能为空");
            String password = call.need("password", "密码不能为空");
            String platform = call.need("platform", "缺少平台类型");
            String uniqueCode = call.need("uniqueCode", "微信授权失败");
            useCode(call, phone);
            JsonObject user = call.store().find("users", "userName", phone);
            if (user == null) {
                newUser(call.store(), phone, password, call.str("nickName"), call.str("headUrl"));
            } else {
                user.addProperty("password", password);
            }
            call.store().table("wxBinds").remove(wxBind(call.store(), platform, uniqueCode));
            JsonObject bind = new JsonObject();
            bind.addProperty("userName", phone);
            bind.addProperty("platform", platform);
            bind.addProperty("uniqueCode", uniqueCode);
            bind.addProperty("nickName", call.str("nickName"));
            bind.addProperty("headUrl", call.str("headUrl"));
            call.store().insert("wxBinds", bind);
            return null;
        });

        // MainPresent: data is the number of messages (own and broadcast) the user has not seen.
        s.on("usercenter/sys-msg/notViewNum", call -> {
            int n = 0;
            for (JsonElement e : call.store().table("sysMsgs")) {
                JsonObject row = e.getAsJsonObject();
                String owner = str(row, "userName");
                boolean seen = row.has("viewedBy")
                        && row.getAsJsonArray("viewedBy").contains(new JsonPrimitive(call.userName()));
                if ((owner.isEmpty() || owner.equals(call.userName())) && !seen) {
                    n++;
                }
            }
            return n;
        });

        // MainPresent.registerGiguang: the push registration id now belongs to this user.
        s.on("usercenter/user-push/bindUserName", call -> {
            String id = call.need("registrationId", "缺少推送注册ID");
            call.store().delete("userPushes", "registrationId", id);
            JsonObject row = new JsonObject();
            row.addProperty("userName", call.userName());
            row.addProperty("registrationId", id);
            row.addProperty("createTime", Store.now());
            call.store().insert("userPushes", row);
            return null;
        });

        // MainPresent.resposeServer: "id" of the push, "status" 1 = received.
        s.on("usercenter/user-push-log/changeStatus", call -> {
            String id = call.need("id", "缺少推送记录ID");
            JsonObject row = call.store().find("pushLogs", "id", id);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("id", id);
                row.addProperty("userName", call.userName());
                call.store().insert("pushLogs", row);
            }
            row.addProperty("status", call.str("status"));
            row.addProperty("updateTime", Store.now());
            return null;
        });

        // MainPresent.getNewestVersionGrey: the newest version (setting androidVersion) for grey users only.
        s.on("usercenter/android-version/getNewestVersionGrey", call -> {
            JsonObject v = call.store().setting("androidVersion");
            if (!isGrey(call.user()) || !v.has("versionCode")
                    || call.integer("version", 0) >= v.get("versionCode").getAsInt()) {
                return Call.reply(1, "已经是最新版本", null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("versionShortName", str(v, "versionShortName"));
            data.addProperty("updateDesc", str(v, "updateDesc"));
            data.addProperty("downloadPath", call.server.baseUrl() + "files/" + str(v, "fileName"));
            data.addProperty("upWay", v.get("upWay").getAsInt());
            return data;
        });

        // MainPresent.getIsGrey: data true/false.
        s.on("usercenter/grey-publish-user/isGreyPublishUser", call -> isGrey(call.user()));

        // MainPresent.getAvalableServerIPsNet: "versionCode" of the list the app holds; data is the newer list
        // (ClientLoadBalance rows): this server itself.
        s.onOpen("usercenter/client-load-balance/getNewestVersion", call -> {
            int version = call.store().setting("serverList").has("versionCode")
                    ? call.store().setting("serverList").get("versionCode").getAsInt() : 0;
            JsonArray out = new JsonArray();
            if (call.integer("versionCode", 0) < version) {
                JsonObject row = new JsonObject();
                row.addProperty("id", 1);
                row.addProperty("ipPrefix", "http://");
                row.addProperty("ipAdress", "127.0.0.1");
                row.addProperty("ipSuffix", ":" + call.server.port() + "/");
                row.addProperty("loadRate", 1);
                row.addProperty("flag", 1);
                row.addProperty("versionCode", version);
                out.add(row);
            }
            return out;
        });

        // DataCollectNetUtil: "state" answers data as a JSON string {"state":"1"|"0"} (setting collect);
        // events (JSON bodies) are kept by kind.
        s.onOpen("collect/state", call -> {
            JsonObject state = new JsonObject();
            state.addProperty("state", call.store().setting("collect").has("state")
                    ? str(call.store().setting("collect"), "state") : "0");
            return state.toString();
        });
        for (String kind : new String[]{"all", "page", "update"}) {
            s.onOpen("collect/" + kind, call -> {
                JsonObject row = call.params.deepCopy();
                row.addProperty("kind", kind);
                row.addProperty("createTime", Store.now());
                call.store().insert("collectEvents", row);
                return null;
            });
        }
    }

    /** A new login of the user: the token the app sends as X-Token, and the user without the password. */
    private static JsonObject session(Call call, JsonObject user) {
        JsonObject token = new JsonObject();
        token.addProperty("token", call.store().issueToken(user));
        JsonObject u = user.deepCopy();
        u.remove("password");
        JsonObject data = new JsonObject();
        data.add("token", token);
        data.add("user", u);
        return data;
    }

    /** Uses up the code sent to the phone (the one in the request, when it carries one). */
    private static void useCode(Call call, String phone) throws StandInServer.ApiError {
        String code = call.has("verifyCode") ? call.str("verifyCode") : call.store().codeOf(phone);
        if (code == null) {
            throw new StandInServer.ApiError("请先获取验证码");
        }
        if (!call.store().useCode(phone, code)) {
            throw new StandInServer.ApiError("验证码错误");
        }
    }

    private static void newUser(Store store, String phone, String password, String nickName, String headUrl) {
        JsonObject user = new JsonObject();
        user.addProperty("userName", phone);
        user.addProperty("password", password);
        user.addProperty("nickName", nickName.isEmpty() ? "用户" + phone.substring(Math.max(0, phone.length() - 4))
                : nickName);
        user.addProperty("headUrl", headUrl);
        user.addProperty("wallet", 0.0);
        user.addProperty("integral", 0);
        store.insert("users", user);
    }

    private static JsonObject wxBind(Store store, String platform, String uniqueCode) {
        for (JsonObject row : store.where("wxBinds", "uniqueCode", uniqueCode)) {
            if (platform.equals(str(row, "platform"))) {
                return row;
            }
        }
        return null;
    }

    private static boolean isGrey(JsonObject user) {
        return user.has("grey") && user.get("grey").getAsInt() == 1;
    }

    private static String str(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
