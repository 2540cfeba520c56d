package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server paths of the devices (water meters): the user's bound meters ("binds" joined with "meters"),
 * bind / unbind / rename / share, warnings from a meter's state, and use / deduction history computed from the
 * meters' readings (Meters). Readings are in cubic metres; the use the app shows is in litres (its screens label
 * it "L"); a deduction is a day's use in cubic metres times the meter's price.
 */
final class DeviceApi {
    /** Fields of a meter row that go back as DeviceWatermeterDetailDTO. */
    private static final String[] DTO_FIELDS = {"id", "serieNo", "deviceType", "strobeStatue", "uploadCycle",
            "nbBatteryState", "nbEdittion", "nbSnr", "nbRssi", "inTDS", "outTDS", "onlineStatus", "deviceTypeNo",
            "address", "ownerName"};
    /** A balance below this (yuan) is warned about. */
    static final double LOW_BALANCE = 10.0;
    /** Points of the month chart (the app takes exactly 15 besides the average): each the daily use over "dataType" days. */
    private static final int MONTH_POINTS = 15;

    private DeviceApi() {
    }

    static void register(StandInServer s) {
        s.on("usercenter/device-and-users/getBindDevices", call -> {
            JsonArray out = new JsonArray();
            for (JsonObject bind : bindsOf(call.store(), call.userName())) {
                JsonObject meter = call.store().find("meters", "serieNo", str(bind, "serieNo"));
                if (meter != null) {
                    out.add(dto(meter, bind));
                }
            }
            return out.size() == 0 ? Call.reply(0, "没有绑定设备", null) : out;
        });

        s.on("usercenter/device-and-users/bind", call -> {
            String serieNo = call.need("serieNo", "设备序列号不能为空").trim();
            if (call.store().find("meters", "serieNo", serieNo) == null) {
                throw new StandInServer.ApiError("设备不存在，请核对设备序列号");
            }
            for (JsonObject bind : call.store().where("binds", "serieNo", serieNo)) {
                if (str(bind, "userName").equals(call.userName())) {
                    throw new StandInServer.ApiError("您已绑定该设备");
                }
                if (str(bind, "shareUser").isEmpty()) {
                    throw new StandInServer.ApiError("该设备已被其他用户绑定，请联系绑定人分享");
                }
            }
            JsonObject bind = new JsonObject();
            bind.addProperty("userName", call.userName());
            bind.addProperty("serieNo", serieNo);
            bind.addProperty("deviceName", "水表" + serieNo.substring(Math.max(0, serieNo.length() - 4)));
            bind.addProperty("totop", 0);
            bind.addProperty("shareUser", "");
            call.store().insert("binds", bind);
            return null;
        });

        s.on("usercenter/device-and-users/unbind", call -> {
            JsonObject bind = bindOf(call, call.need("serieNo", "设备序列号不能为空"));
            call.store().table("binds").remove(bind);
            return null;
        });

        s.on("usercenter/device-and-users/changeDeviceName", call -> {
            String name = call.need("deviceNewName", "设备名称不能为空").trim();
            if (name.length() > 20) {
                throw new StandInServer.ApiError("设备名称不能超过20个字");
            }
            JsonObject bind = bindOf(call, call.need("deviceSerieNo", "设备序列号不能为空"));
            bind.addProperty("deviceName", name);
            return null;
        });

        s.on("usercenter/user-push/deviceShare", call -> {
            String serieNo = call.need("deviceSerieno", "设备序列号为空");
            String to = call.need("shareToUserName", "对方手机号为空").trim();
            JsonObject mine = bindOf(call, serieNo);
            if (to.equals(call.userName())) {
                throw new StandInServer.ApiError("不能分享给自己");
            }
            JsonObject other = call.store().find("users", "userName", to);
            if (other == null) {
                throw new StandInServer.ApiError("该手机号还未注册");
            }
            for (JsonObject bind : call.store().where("binds", "serieNo", serieNo)) {
                if (str(bind, "userName").equals(to)) {
                    throw new StandInServer.ApiError("对方已绑定该设备");
                }
            }
            JsonObject bind = new JsonObject();
            bind.addProperty("userName", to);
            bind.addProperty("serieNo", serieNo);
            String nick = str(call.user(), "nickName");
            bind.addProperty("deviceName", (nick.isEmpty() ? call.userName() : nick) + "分享的水表");
            bind.addProperty("totop", 0);
            bind.addProperty("shareUser", call.userName());
            call.store().insert("binds", bind);
            return null;
        });

        s.on("usercenter/device-warn/getDeviceWarn", call -> {
            JsonArray out = new JsonArray();
            String time = LocalDate.now() + " 00:00:00";
            for (String serieNo : call.str("serieNos").split(",")) {
                JsonObject bind = findBind(call.store(), call.userName(), serieNo.trim());
                JsonObject meter = bind == null ? null : call.store().find("meters", "serieNo", serieNo.trim());
                if (meter == null) {
                    continue;
                }
                double balance = meter.get("balance").getAsDouble();
                if (balance < LOW_BALANCE) {
                    out.add(warn(meter, time, String.format("余额不足，当前余额%.2f元，请及时充值", balance)));
                }
                if ("0".equals(str(meter, "nbBatteryState"))) {
                    out.add(warn(meter, time, "电池欠电，请及时更换电池"));
                }
                if ("0".equals(str(meter, "onlineStatus"))) {
                    out.add(warn(meter, time, "设备离线，请检查设备信号"));
                }
            }
            return out.size() == 0 ? Call.reply(0, "没有设备预警消息", null) : out;
        });

        s.on("usercenter/device-water-use-history/getOneMonthWaterUseHistoryData", call -> {
            JsonObject meter = meterOf(call);
            YearMonth month = month(call);
            LocalDate first = month.atDay(1);
            int step = Math.max(1, call.integer("dataType", 2));
            JsonArray points = new JsonArray();
            for (int i = 0; i < MONTH_POINTS; i++) {
                LocalDate from = first.plusDays((long) i * step);
                LocalDate to = i == MONTH_POINTS - 1 ? month.atEndOfMonth().plusDays(1) : from.plusDays(step);
                long days = java.time.temporal.ChronoUnit.DAYS.between(from, to.isAfter(LocalDate.now()) ? LocalDate.now() : to);
                points.add(String.valueOf(days <= 0 ? 0.0 : round1(litres(meter, from, to) / days)));
            }
            return totals(meter, first, month.atEndOfMonth().plusDays(1), points, "该月没有用水数据");
        });

        s.on("usercenter/device-water-use-history/getOneYearWaterUseHistoryData", call -> {
            JsonObject meter = meterOf(call);
            int year = call.integer("year", LocalDate.now().getYear());
            JsonArray points = new JsonArray();
            LocalDate start = LocalDate.parse(meter.get("readingsFrom").getAsString());
            int months = 0;
            double total = 0;
            for (int m = 1; m <= 12; m++) {
                YearMonth ym = YearMonth.of(year, m);
                double use = litres(meter, ym.atDay(1), ym.atEndOfMonth().plusDays(1));
                points.add(String.valueOf(use));
                if (!ym.atDay(1).isAfter(LocalDate.now()) && !ym.atEndOfMonth().isBefore(start)) {
                    months++;
                }
                total += use;
            }
            if (total == 0) {
                throw new StandInServer.ApiError(0, "该年没有用水数据");
            }
            return withTotals(points, round1(total), round1(total / Math.max(1, months)));
        });

        s.on("usercenter/device-water-use-history/getOneMonthWaterUseHistoryDataDetail", call -> {
            JsonObject meter = meterOf(call);
            JsonArray rows = new JsonArray();
            double total = 0;
            List<LocalDate> days = pastDays(meter, month(call));
            for (LocalDate day : days) {
                LocalDate next = day.plusDays(1);
                double use = litres(meter, day, next);
                total += use;
                JsonObject row = new JsonObject();
                row.addProperty("useValue", use);
                row.addProperty("tyear", day.getYear());
                row.addProperty("tmonth", day.getMonthValue());
                row.addProperty("tday", day.getDayOfMonth());
                row.addProperty("lastShowvalue", Meters.reading(meter, day));
                row.addProperty("thisShowvalue", Meters.reading(meter, next));
                row.addProperty("tongjiStartDate", day + " 00:00:00");
                row.addProperty("tongjiEndDate", next + " 00:00:00");
                row.addProperty("chaobiaoTimeSimple", String.format("%02d-%02d 00:00", next.getMonthValue(), next.getDayOfMonth()));
                row.addProperty("tongjiJiesuanTime", String.format("%02d-%02d 00:10", next.getMonthValue(), next.getDayOfMonth()));
                rows.add(row);
            }
            if (rows.size() == 0) {
                throw new StandInServer.ApiError(0, "该月没有用水记录");
            }
            return withTotals(rows, round1(total), round1(total / days.size()));
        });

        s.on("usercenter/device-water-use-history/getOneMonthPayoffV1", call -> {
            JsonObject meter = meterOf(call);
            JsonObject bind = findBind(call.store(), call.userName(), str(meter, "serieNo"));
            double price = meter.get("price").getAsDouble();
            LocalDate today = LocalDate.now();
            List<LocalDate> days = pastDays(meter, month(call));
            // the balance after a day's deduction: today's balance plus what was deducted after that day
            double later = 0;
            for (LocalDate d = days.isEmpty() ? today : days.get(0).plusDays(1); d.isBefore(today); d = d.plusDays(1)) {
                later += cost(meter, d, price);
            }
            JsonArray rows = new JsonArray();
            for (LocalDate day : days) {
                double cost = cost(meter, day, price);
                JsonObject row = new JsonObject();
                row.addProperty("startTime", day.plusDays(1) + " 00:10:00");
                row.addProperty("accountBalance", String.format("%.2f", meter.get("balance").getAsDouble() + later));
                row.addProperty("danjia", String.valueOf(price));
                row.addProperty("useValue", String.valueOf(litres(meter, day, day.plusDays(1))));
                row.addProperty("totalcost", cost);
                row.addProperty("devName", str(bind, "deviceName"));
                row.addProperty("payType", "0");
                row.addProperty("wataerfeeLeftMoney", "");
                row.add("vipDiscount", null);
                row.addProperty("onlyTime", 0);
                rows.add(row);
                later += cost;
            }
            if (rows.size() == 0) {
                throw new StandInServer.ApiError(0, "该月没有扣费记录");
            }
            return rows;
        });
    }

    /** The user's binds, pinned (totop) rows first, the rest in the order they were made. */
    static List<JsonObject> bindsOf(Store store, String userName) {
        List<JsonObject> binds = new ArrayList<>(store.where("binds", "userName", userName));
        binds.sort((a, b) -> Double.compare(totop(b), totop(a)));
        return binds;
    }

    static JsonObject findBind(Store store, String userName, String serieNo) {
        for (JsonObject bind : store.where("binds", "userName", userName)) {
            if (str(bind, "serieNo").equals(serieNo)) {
                return bind;
            }
        }
        return null;
    }

    /** The caller's bind of the serial, or refused. */
    private static JsonObject bindOf(Call call, String serieNo) throws StandInServer.ApiError {
        JsonObject bind = findBind(call.store(), call.userName(), serieNo.trim());
        if (bind == null) {
            throw new StandInServer.ApiError("您没有绑定该设备");
        }
        return bind;
    }

    /** The meter of the "serieNo" parameter, when the caller has it bound. */
    private static JsonObject meterOf(Call call) throws StandInServer.ApiError {
        String serieNo = call.need("serieNo", "设备序列号不能为空");
        bindOf(call, serieNo);
        return call.store().find("meters", "serieNo", serieNo.trim());
    }

    private static YearMonth month(Call call) {
        LocalDate today = LocalDate.now();
        return YearMonth.of(call.integer("year", today.getYear()), call.integer("month", today.getMonthValue()));
    }

    /** The month's days whose use is known (ended before today, on or after the meter's first reading), newest first. */
    private static List<LocalDate> pastDays(JsonObject meter, YearMonth month) {
        LocalDate from = LocalDate.parse(meter.get("readingsFrom").getAsString());
        List<LocalDate> days = new ArrayList<>();
        for (LocalDate d = month.atEndOfMonth(); !d.isBefore(month.atDay(1)); d = d.minusDays(1)) {
            if (d.isBefore(LocalDate.now()) && !d.isBefore(from)) {
                days.add(d);
            }
        }
        return days;
    }

    /** Use in litres between the starts of two days, counting only days that have ended. */
    static double litres(JsonObject meter, LocalDate from, LocalDate to) {
        LocalDate today = LocalDate.now();
        if (to.isAfter(today)) {
            to = today;
        }
        if (!from.isBefore(to)) {
            return 0;
        }
        return round1(Meters.use(meter, from, to) * 1000);
    }

    private static double cost(JsonObject meter, LocalDate day, double price) {
        return Meters.round(Meters.use(meter, day, day.plusDays(1)) * price);
    }

    private static Object totals(JsonObject meter, LocalDate from, LocalDate to, JsonArray points, String none)
            throws StandInServer.ApiError {
        LocalDate start = LocalDate.parse(meter.get("readingsFrom").getAsString());
        if (start.isAfter(from)) {
            from = start;
        }
        LocalDate end = to.isAfter(LocalDate.now()) ? LocalDate.now() : to;
        long days = java.time.temporal.ChronoUnit.DAYS.between(from, end);
        if (days <= 0) {
            throw new StandInServer.ApiError(0, none);
        }
        double total = litres(meter, from, end);
        return withTotals(points, total, round1(total / days));
    }

    /** The usual envelope with "total" and "average" beside "data", as the history screens read them. */
    private static Call.Reply withTotals(JsonArray data, double total, double average) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", "成功");
        o.add("data", data);
        o.addProperty("total", String.valueOf(total));
        o.addProperty("average", String.valueOf(average));
        return new Call.Reply(StandInServer.GSON.toJson(o));
    }

    private static JsonObject warn(JsonObject meter, String time, String msg) {
        JsonObject w = new JsonObject();
        w.addProperty("serieNo", str(meter, "serieNo"));
        w.addProperty("createTime", time);
        w.addProperty("msg", msg);
        return w;
    }

    private static double totop(JsonObject bind) {
        JsonElement e = bind.get("totop");
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /** A bound meter as the app's DeviceWatermeterDetailDTO (the reading in cubic metres, the daily average in litres). */
    static JsonObject dto(JsonObject meter, JsonObject bind) {
        JsonObject row = new JsonObject();
        for (String f : DTO_FIELDS) {
            if (meter.has(f)) {
                row.add(f, meter.get(f));
            }
        }
        LocalDate today = LocalDate.now();
        row.addProperty("deviceName", str(bind, "deviceName"));
        row.addProperty("shareUser", str(bind, "shareUser"));
        row.addProperty("username", str(bind, "userName"));
        row.addProperty("showValue", Meters.reading(meter, today));
        row.addProperty("averageValue", round1(litres(meter, today.minusDays(30), today) / 30));
        row.addProperty("lastUploadTime", today + " 00:00:00");
        return row;
    }

    static String str(JsonObject row, String field) {
        JsonElement e = row == null ? null : row.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }
}
