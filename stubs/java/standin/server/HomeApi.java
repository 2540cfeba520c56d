package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in server paths of the home, messages and service tabs: the chosen meter's use and balance (from its
 * readings, Meters), banners, articles (page by page), the survey icon, promotion and invoice switches, the
 * user's communities (xiaoqu of the bound meters), pinning a meter (the "totop" field of the bind rows, which
 * getBindDevices orders by), system messages per user (page by page, marked seen in "viewedBy" as AccountApi's
 * unread count reads it; delete), and the join-us page.
 * Relative picture and page addresses in the seed ("home/...") are served here and answered as full addresses.
 */
final class HomeApi {
    private HomeApi() {
    }

    static void register(StandInServer s) {
        servePages(s.store());

        s.on("usercenter/device-water-use-history/getWaterUseAndBalance", call -> {
            JsonObject meter = boundMeter(call, call.need("serieNo", "设备序列号不能为空"));
            LocalDate today = LocalDate.now();
            JsonObject out = new JsonObject();
            out.addProperty("currentMonthWaterUse", String.valueOf(Meters.use(meter, today.withDayOfMonth(1), today)));
            out.addProperty("accountBalance", String.valueOf(num(meter, "balance")));
            out.addProperty("sendBalance", String.valueOf(num(meter, "sendBalance")));
            return out;
        });

        s.on("usercenter/index-img/getIndexImg", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : call.store().table("banners")) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                absolute(call, row, "imgUrl");
                absolute(call, row, "htmlUrl");
                out.add(row);
            }
            return out;
        });

        s.on("usercenter/article/getArticlePage", call -> {
            String type = call.str("type");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : call.store().table("articles")) {
                JsonObject row = e.getAsJsonObject();
                if (type.isEmpty() || type.equals(str(row, "type"))) {
                    JsonObject copy = row.deepCopy();
                    copy.remove("content");
                    absolute(call, copy, "imgUrl");
                    absolute(call, copy, "htmlUrl");
                    absolute(call, copy, "sharePic");
                    rows.add(copy);
                }
            }
            rows.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
            JsonObject o = new JsonObject();
            o.addProperty("code", 1);
            o.addProperty("msg", "成功");
            o.add("data", page(call, rows));
            // How many articles the home page lists before "more": beside data, as the app reads it.
            o.add("maxNewsNum", call.store().setting("articleSettings").get("maxNewsNum"));
            return new Call.Reply(StandInServer.GSON.toJson(o));
        });

        s.on("survey/admin/get", call -> {
            JsonArray out = new JsonArray();
            out.add(call.store().setting("surveyIcon"));
            return out;
        });

        s.on("usercenter/constant-item/getChargeAllState", call -> call.store().setting("chargeAllState"));

        // The platform's switches, each promotion flag on ("1") where one of the given communities runs it.
        s.on("usercenter/constant-item/getChargeAllState2", call -> {
            JsonObject out = call.store().setting("chargeAllState").deepCopy();
            JsonElement given = call.params.get("xiaoqu");
            if (given != null && given.isJsonArray()) {
                for (JsonElement x : given.getAsJsonArray()) {
                    JsonObject promo = call.store().find("xiaoquPromotions", "xiaoqu", x.getAsString());
                    if (promo == null) {
                        continue;
                    }
                    for (String flag : new String[]{"chargeWaterState", "chargeCouponState", "chargeGiftState",
                            "chargeIconState"}) {
                        if ("1".equals(str(promo, flag))) {
                            out.addProperty(flag, "1");
                        }
                    }
                }
            }
            return out;
        });

        s.on("usercenter/device-and-users/getXiaoqus", call -> {
            Set<String> xiaoqus = new LinkedHashSet<>();
            for (JsonObject bind : call.store().where("binds", "userName", call.userName())) {
                JsonObject meter = call.store().find("meters", "serieNo", str(bind, "serieNo"));
                if (meter != null && !str(meter, "xiaoqu").isEmpty()) {
                    xiaoqus.add(str(meter, "xiaoqu"));
                }
            }
            JsonArray out = new JsonArray();
            xiaoqus.forEach(out::add);
            return out;
        });

        s.on("usercenter/pay-tax-k/getPayTaxK", call -> call.store().setting("payTaxK"));

        // Pins one of the user's meters: it alone is on top, so getBindDevices lists it first.
        s.on("usercenter/device-and-users/totop", call -> {
            String serieNo = call.need("serieNo", "设备序列号不能为空");
            boundMeter(call, serieNo);
            for (JsonObject bind : call.store().where("binds", "userName", call.userName())) {
                bind.addProperty("totop", serieNo.equals(str(bind, "serieNo")) ? 1 : 0);
            }
            return null;
        });

        // The user's own messages and the broadcasts (rows without a user), newest first.
        s.on("usercenter/sys-msg/getSysMsgPage", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : call.store().table("sysMsgs")) {
                JsonObject row = e.getAsJsonObject();
                String owner = str(row, "userName");
                if (owner.isEmpty() || owner.equals(call.userName())) {
                    rows.add(row);
                }
            }
            rows.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
            JsonObject page = page(call, rows);
            // The shown messages are seen now (the unread count, notViewNum, leaves them out); the
            // records go back without who has seen them.
            JsonArray records = new JsonArray();
            for (JsonElement e : page.getAsJsonArray("records")) {
                JsonObject row = e.getAsJsonObject();
                if (!row.has("viewedBy")) {
                    row.add("viewedBy", new JsonArray());
                }
                if (!row.getAsJsonArray("viewedBy").contains(new JsonPrimitive(call.userName()))) {
                    row.getAsJsonArray("viewedBy").add(call.userName());
                }
                JsonObject copy = row.deepCopy();
                copy.remove("viewedBy");
                records.add(copy);
            }
            page.add("records", records);
            return page;
        });

        s.on("usercenter/sys-msg/delSysMsg", call -> {
            JsonObject row = call.store().find("sysMsgs", "id", call.need("id", "消息id不能为空"));
            if (row != null && str(row, "userName").isEmpty()) {
                throw new StandInServer.ApiError("广播消息不能删除");
            }
            if (row == null || !call.userName().equals(str(row, "userName"))) {
                throw new StandInServer.ApiError("消息不存在");
            }
            call.store().table("sysMsgs").remove(row);
            return null;
        });

        s.on("usercenter/join-us/getJoinUs", call -> {
            JsonObject out = call.store().setting("joinUs").deepCopy();
            out.remove("content");
            absolute(call, out, "netUrl");
            absolute(call, out, "sharePic");
            return out;
        });
    }

    /** The meter the user has bound under this serial; refused when the user has no such meter. */
    private static JsonObject boundMeter(Call call, String serieNo) throws StandInServer.ApiError {
        for (JsonObject bind : call.store().where("binds", "userName", call.userName())) {
            if (serieNo.equals(str(bind, "serieNo"))) {
                JsonObject meter = call.store().find("meters", "serieNo", serieNo);
                if (meter != null) {
                    return meter;
                }
            }
        }
        throw new StandInServer.ApiError("没有该设备");
    }

    /** One page (pageNum from 1, pageSize) of the rows, as {records, total, size, current, pages}. */
    private static JsonObject page(Call call, List<JsonObject> rows) {
        int size = Math.max(1, call.integer("pageSize", 10));
        int current = Math.max(1, call.integer("pageNum", 1));
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(rows.size(), current * size); i++) {
            records.add(rows.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("records", records);
        out.addProperty("total", rows.size());
        out.addProperty("size", size);
        out.addProperty("current", current);
        out.addProperty("pages", (rows.size() + size - 1) / size);
        return out;
    }

    private static double num(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    /** A seed address relative to this server ("home/...") answered as a full one. */
    private static void absolute(Call call, JsonObject row, String field) {
        String v = str(row, field);
        if (v.startsWith("home/")) {
            row.addProperty(field, call.server.baseUrl() + v);
        }
    }

    /** The banners' pictures (plain colour) and the pages of articles, banners and join-us, from the seed. */
    private static void servePages(Store store) {
        for (JsonElement e : store.table("banners")) {
            JsonObject row = e.getAsJsonObject();
            if (str(row, "imgUrl").startsWith("home/")) {
                StandInServer.Files.STORED.put(str(row, "imgUrl"), png(str(row, "color")));
            }
            page(str(row, "htmlUrl"), str(row, "title"), str(row, "title"));
        }
        for (JsonElement e : store.table("articles")) {
            JsonObject row = e.getAsJsonObject();
            page(str(row, "htmlUrl"), str(row, "title"), str(row, "content"));
        }
        JsonObject joinUs = store.setting("joinUs");
        page(str(joinUs, "netUrl"), "加入我们", str(joinUs, "content"));
    }

    private static void page(String path, String title, String text) {
        if (path.startsWith("home/")) {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                    + "<body><h2>" + title + "</h2><p>" + text + "</p></body></html>";
            StandInServer.Files.STORED.put(path, html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A 64x24 PNG of one colour ("#RRGGBB"). */
    private static byte[] png(String color) {
        int rgb = color.matches("#[0-9A-Fa-f]{6}") ? Integer.parseInt(color.substring(1), 16) : 0x2196F3;
        int w = 64;
        int h = 24;
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * (1 + 3 * w) + 1 + 3 * x;
                raw[i] = (byte) (rgb >> 16);
                raw[i + 1] = (byte) (rgb >> 8);
                raw[i + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int n = data.length;
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    private static String str(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
