/*
 * Checks the pinned meter's reading, its averages, its monthly and yearly charts, its daily list
 * and its deduction list. Expected values are not stored but recomputed from the seven-day cycle
 * of daily litres counted from FROM. Each test compares these sums, converted and rounded as the
 * screen shows them, against the displayed text. Tests that depend on today's date recompute from
 * LocalDate.now(), so the checks hold on any day.
 */
package com.evnotro.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evnotro.R;
import com.evnotro.base.CmshApp;
import com.evnotro.moudles.device.devices.watermeter.WatermeterActivity;
import com.evnotro.moudles.device.devices.watermeter.koufeihistory.KoufeiHistoryListActivity;
import com.evnotro.moudles.device.devices.watermeter.waterhistory.chart.WaterHistoryChartActivity;
import com.evnotro.moudles.device.devices.watermeter.waterhistory.list.WaterHistoryListActivity;
import com.evnotro.moudles.main.MainActivity;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/** The pinned meter's use (WM20230001 in the seed), its history by month, year and day, and its deductions. */
public class WatermeterTest extends DeviceScreens {
    /** WM20230001's daily use (litres) from 2025-09-01 on, in a cycle; its reading then was 1203.4 m³. */
    private static final int[] CYCLE = {420, 380, 510, 470, 330, 600, 550};
    private static final LocalDate FROM = LocalDate.of(2025, 9, 1);

    /**
     * The day's use is CYCLE at the day's offset from FROM modulo 7. For example, 2025-09-08 is 7
     * days on, giving index 0 and 420 L. The day must not be before FROM, or the negative offset
     * gives a negative index.
     */
    private static int litres(LocalDate day) {
        return CYCLE[(int) (ChronoUnit.DAYS.between(FROM, day) % CYCLE.length)];
    }

    /**
     * The range is half-open: from is counted, to is not. For example, 2025-09-01 to 2025-09-03
     * sums 420 + 380 = 800 L.
     */
    private static int litres(LocalDate from, LocalDate to) {
        int sum = 0;
        for (LocalDate d = from; d.isBefore(to); d = d.plusDays(1)) {
            sum += litres(d);
        }
        return sum;
    }

    /**
     * Counts only the first data set of the chart.
     */
    private static int entries(LineChart chart) {
        return chart.getData().getDataSets().get(0).getEntryCount();
    }

    /** The home screen after logging in, once it has the user's meters. */
    private MainActivity home() {
        MainActivity main = loginAs(PHONE, PASSWORD);
        // The meter list is loaded asynchronously, so the screen waits for it and then settles
        // before any tap.
        assertTrue(waitFor(() -> CmshApp.getInstance().getWatermeterList() != null));
        settle();
        return main;
    }

    private WatermeterActivity openMeter() {
        MainActivity main = home();
        click(main, R.id.rl_tds);
        return next(main, WatermeterActivity.class);
    }

    @Test
    public void meterShowsItsReadingAndDailyAverage() {
        WatermeterActivity meter = openMeter();
        LocalDate today = LocalDate.now();
        // The reading is 1203.4 m³ plus the litres since FROM up to today, not counting today,
        // over 1000. The 0.051 tolerance allows a shown value rounded to one decimal.
        assertEquals(1203.4 + litres(FROM, today) / 1000.0, Double.parseDouble(text(meter, R.id.txt_shuiliang_leiji)), 0.051);
        // The daily average covers the 30 days before today, not counting today.
        assertEquals(litres(today.minusDays(30), today) / 30.0, Double.parseDouble(text(meter, R.id.txt_shuiliang_day)), 0.051);
    }

    @Test
    public void chartShowsThisMonthAndThisYear() {
        WatermeterActivity meter = openMeter();
        click(meter, R.id.ll_tongji);
        WaterHistoryChartActivity chart = next(meter, WaterHistoryChartActivity.class);
        LocalDate today = LocalDate.now();
        LocalDate first = today.withDayOfMonth(1);
        LineChart month = view(chart, R.id.lineChart1);
        // On the 1st of the month nothing has been used yet this month, and the day-average
        // divisor would be 0. The monthly checks are skipped.
        if (today.getDayOfMonth() > 1) {
            int total = litres(first, today);
            assertTrue(waitFor(() -> String.valueOf((double) total).equals(text(chart, R.id.txt_shuiliang_leiji))));
            assertEquals(16, entries(month));
            // The average spreads the month's total over the days before today, to one decimal.
            // For example, 1310 L by the 4th gives 1310 × 10 / 3 = 4366.7, rounded to 4367, so
            // 436.7.
            assertEquals(Math.round(total * 10.0 / (today.getDayOfMonth() - 1)) / 10.0,
                    Double.parseDouble(text(chart, R.id.txt_shuiliang_day)), 0.001);
        }

        // month_history switches to the year view, whose total starts on 1 January.
        view(chart, R.id.month_history).performClick();
        int year = litres(LocalDate.of(today.getYear(), 1, 1), today);
        assertTrue(waitFor(() -> String.valueOf((double) year).equals(text(chart, R.id.txt_shuiliang_leiji))));
        LineChart yearChart = view(chart, R.id.lineChart2);
        assertEquals(View.VISIBLE, yearChart.getVisibility());
        assertEquals(View.GONE, month.getVisibility());
        assertEquals(12, entries(yearChart));
        // The year chart's first point is January's total.
        assertEquals(litres(LocalDate.of(today.getYear(), 1, 1), LocalDate.of(today.getYear(), 2, 1)),
                yearChart.getData().getDataSets().get(0).getValues().get(0).getY(), 0.01);
        // In the year view the average heading reads as a monthly average.
        assertEquals("月均用水量(L)", text(chart, R.id.txt_shuiliang_day_tt));
    }

    @Test
    public void dailyListOfAChosenMonth() {
        WatermeterActivity meter = openMeter();
        click(meter, R.id.ll_tongji);
        WaterHistoryChartActivity chart = next(meter, WaterHistoryChartActivity.class);
        assertTrue(view(chart, R.id.title_bar_blue).findViewById(R.id.title_bar_right_date).performClick());
        WaterHistoryListActivity list = next(chart, WaterHistoryListActivity.class);
        click(list, R.id.txt_date);
        pickMonth(2025, 10);
        assertEquals("2025年10月", text(list, R.id.txt_date));
        int total = litres(LocalDate.of(2025, 10, 1), LocalDate.of(2025, 11, 1));
        // October 2025 has 31 days, so there are 31 rows.
        assertTrue(waitFor(() -> count(list, R.id.device_recycler) == 31));
        // The average is October's total over 31, rounded to one decimal.
        assertEquals("累计水量：" + (double) total + "L  日均水量：" + Math.round(total * 10.0 / 31) / 10.0 + "L",
                text(list, R.id.txt_desc));
        // Row 0 is the month's last day, so the list runs newest first.
        View last = row(list, R.id.device_recycler, 0);
        assertEquals("10月31日", text(last, R.id.item_tv_date));
        assertEquals((double) litres(LocalDate.of(2025, 10, 31)) + "L", text(last, R.id.item_tv_value));
        assertEquals("我家水表", text(last, R.id.item_tv_dev_name));
    }

    @Test
    public void deductionsOfAChosenMonthAndAMonthWithout() {
        MainActivity main = home();
        click(main, R.id.ll_koufeihistory);
        KoufeiHistoryListActivity koufei = next(main, KoufeiHistoryListActivity.class);
        click(koufei, R.id.txt_date);
        pickMonth(2025, 10);
        assertTrue(waitFor(() -> count(koufei, R.id.device_recycler) == 31));
        View last = row(koufei, R.id.device_recycler, 0);
        // 31 October 2025 is 60 days after FROM, at index 4, so 330 L.
        int use = litres(LocalDate.of(2025, 10, 31));
        // The price is 3.45 yuan per tonne, so the charge is litres × 3.45 / 1000, rounded to
        // cents. For example, 420 L gives 1449 / 10 = 144.9, rounded to 145, so "-1.45".
        assertEquals("-" + Math.round(use * 3.45 / 10) / 100.0, text(last, R.id.item_tv_money));
        assertEquals(String.valueOf((double) use), text(last, R.id.item_tv_1));
        assertEquals("¥3.45", text(last, R.id.item_tv_2));
        assertEquals("账户余额", text(last, R.id.item_tv_5));

        later();
        click(koufei, R.id.txt_date);
        // August 2025 lies before FROM. The month has no deductions, so a toast shows and the list
        // is hidden.
        pickMonth(2025, 8);
        assertTrue(waitFor(() -> "该月没有扣费记录".equals(toast())));
        assertEquals(View.GONE, view(koufei, R.id.ll_list).getVisibility());
    }
}
