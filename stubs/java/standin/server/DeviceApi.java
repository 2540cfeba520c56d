package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server paths of the devices (water meters): the user's bound meters ("binds" joined with "meters"),
 * bind / unbind / rename / share, warnings from a meter's state, and use / deduction history computed from the
 * meters' readings (Meters).
 */
final class DeviceApi {
    /** Fields of a meter row that go back as DeviceWatermeterDetailDTO. */
    private static final String[] DTO_FIELDS = {"id", "serieNo", "deviceType", "strobeStatue", "uploadCycle",
            "nbBatteryState", "nbEdittion", "nbSnr", "nbRssi", "inTDS", "outTDS", "onlineStatus", "deviceTypeNo",
            "address", "ownerName"};

    private DeviceApi() {
    }

    static void register(StandInServer s) {
        s.on("usercenter/device-and-users/getBindDevices", call -> {
            JsonArray out = new JsonArray();
            for (JsonObject bind : bindsOf(call.store(), call.userName())) {
                JsonObject meter = call.store().find("meters", "serieNo", bind.get("serieNo").getAsString());
                if (meter != null) {
                    out.add(dto(meter, bind));
                }
            }
            return out;
        });
    }

    /** The user's binds, pinned (totop) rows first, the rest in the order they were made. */
    static List<JsonObject> bindsOf(Store store, String userName) {
        List<JsonObject> binds = new ArrayList<>(store.where("binds", "userName", userName));
        binds.sort((a, b) -> Double.compare(totop(b), totop(a)));
        return binds;
    }

    private static double totop(JsonObject bind) {
        JsonElement e = bind.get("totop");
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /** A bound meter as the app's DeviceWatermeterDetailDTO. */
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
        row.addProperty("averageValue", Meters.round(Meters.use(meter, today.minusDays(30), today) / 30));
        row.addProperty("lastUploadTime", today + " 00:00:00");
        return row;
    }

    static String str(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
