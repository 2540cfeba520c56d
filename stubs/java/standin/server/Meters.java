package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * A water meter is a device: its readings come from the seed. From "readingsFrom" on, the meter's reading grows
 * each day by the next value of its "dailyUse" cycle, starting at "startValue" (cubic metres).
 */
final class Meters {
    private Meters() {
    }

    /** The reading at the start of the given day. */
    static double reading(JsonObject meter, LocalDate day) {
        LocalDate from = LocalDate.parse(meter.get("readingsFrom").getAsString());
        double value = meter.get("startValue").getAsDouble();
        JsonArray cycle = meter.getAsJsonArray("dailyUse");
        long days = ChronoUnit.DAYS.between(from, day);
        for (long i = 0; i < days; i++) {
            value += cycle.get((int) (i % cycle.size())).getAsDouble();
        }
        return round(value);
    }

    /** Use between the start of day {@code from} and the start of day {@code to}. */
    static double use(JsonObject meter, LocalDate from, LocalDate to) {
        return round(reading(meter, to) - reading(meter, from));
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
