package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in server paths of the "me" area: profile (getUserInfo, updateImg, updateNickName), the newest app
 * version and its file, WeChat binding info and unbinding, account cancellation, customer-service hotlines.
 * See StandInServer.
 */
final class MeApi {
    private MeApi() {
    }

    static void register(StandInServer s) {
        JsonObject newest = s.store().setting("androidVersion");
        if (newest.has("fileName")) {
            StandInServer.Files.STORED.put("files/" + newest.get("fileName").getAsString(), apk(newest));
        }

        // MePresent: data is the user's profile; nickName and headUrl are read.
        s.on("user/appuser/getUserInfo", call -> {
            JsonObject user = call.user().deepCopy();
            user.remove("password");
            return user;
        });

        // ImageUtilXutils.uploadFile: multipart "username" + "file"; data.headUrl is shown as it is.
        s.on("user/appuser/updateImg", call -> {
            String path = call.str("file");
            byte[] picture = path.isEmpty() ? null : StandInServer.Files.STORED.get(path);
            if (picture == null || picture.length == 0) {
                throw new StandInServer.ApiError(0, "上传头像失败");
            }
            String headUrl = call.server.baseUrl() + path;
            call.user().addProperty("headUrl", headUrl);
            JsonObject data = new JsonObject();
            data.addProperty("headUrl", headUrl);
            return data;
        });

        // ChangeNickNamePresent: "username", "nickName".
        s.on("user/appuser/updateNickName", call -> {
            String nickName = call.need("nickName", "昵称不能为空").trim();
            if (nickName.isEmpty()) {
                throw new StandInServer.ApiError("昵称不能为空");
            }
            if (nickName.length() > 20) {
                throw new StandInServer.ApiError("昵称不能超过20个字");
            }
            call.user().addProperty("nickName", nickName);
            return null;
        });

        // SettingPresent: "version" is the installed versionCode; data is an AndroidVersion when the
        // server has a newer one, else null with a message holding "最新版本".
        s.onOpen("usercenter/android-version/getNewestVersion", call -> {
            JsonObject v = call.store().setting("androidVersion");
            if (!v.has("versionCode") || call.integer("version", 0) >= v.get("versionCode").getAsInt()) {
                return Call.reply(1, "已经是最新版本", null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("versionShortName", v.get("versionShortName").getAsString());
            data.addProperty("updateDesc", v.get("updateDesc").getAsString());
            data.addProperty("downloadPath", call.server.baseUrl() + "files/" + v.get("fileName").getAsString());
            data.addProperty("upWay", v.get("upWay").getAsInt());
            return data;
        });

        // AccountPresent: data is an array of the user's third-party bindings (platform "1": WeChat).
        s.on("usercenter/third-login/bindInfo", call -> {
            JsonArray out = new JsonArray();
            for (JsonObject row : call.store().where("wxBinds", "userName", call.userName())) {
                JsonObject b = new JsonObject();
                for (String f : new String[]{"platform", "uniqueCode", "nickName", "headUrl"}) {
                    b.add(f, row.get(f));
                }
                out.add(b);
            }
            return out;
        });

        s.on("usercenter/third-login/unbindUsername", call -> {
            String platform = call.need("platform", "缺少平台类型");
            JsonObject bind = null;
            for (JsonObject row : call.store().where("wxBinds", "userName", call.userName())) {
                if (platform.equals(row.get("platform").getAsString())) {
                    bind = row;
                }
            }
            if (bind == null) {
                throw new StandInServer.ApiError("当前账号未绑定微信");
            }
            call.store().table("wxBinds").remove(bind);
            return null;
        });

        // CancelPresent: "username", "password" (the login password, checked again). The user and
        // what is theirs are removed; their tokens stop working.
        s.on("user/appuser/delete", call -> {
            String password = call.need("password", "登录密码不能为空");
            JsonObject user = call.user();
            if (!password.equals(user.get("password").getAsString())) {
                throw new StandInServer.ApiError("登录密码错误");
            }
            String userName = call.userName();
            Store store = call.store();
            store.delete("binds", "userName", userName);
            store.delete("wxBinds", "userName", userName);
            store.table("users").remove(user);
            store.dropTokens(userName);
            return null;
        });

        // AboutUsPresent, ServicePresent, AfterServicePresent: data[0].phone.
        s.onOpen("usercenter/customer-service-hotline/getCustomerServiceHotline", call ->
                call.store().table("hotlines"));
    }

    /** The update package served for download: the version's name repeated to its size. */
    private static byte[] apk(JsonObject version) {
        int size = version.has("fileSize") ? version.get("fileSize").getAsInt() : 65536;
        byte[] unit = ("创美生活 " + version.get("versionShortName").getAsString() + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            out[i] = unit[i % unit.length];
        }
        return out;
    }
}
