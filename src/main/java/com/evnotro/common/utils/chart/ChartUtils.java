/*
 * Styles and fills a line chart of water usage. initChart is called once to set up axes and
 * labels, and notifyDataSetChanged is called whenever new entries arrive. The static lineColor set
 * by initChart is read by notifyDataSetChanged, so initChart must run first or the default color
 * is used. The type passed to both should match, month or year.
 */
package com.evnotro.common.utils.chart;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.evnotro.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * 用水统计折线图
 * month: 月视图, 横坐标为数据序号; year: 年视图, 12个点对应1~12月
 */
public class ChartUtils {

    public static final int month = 1;
    public static final int year = 2;

    /**
     * Shared across all charts; the latest initChart call decides the color for every later data
     * set.
     */
    private static int lineColor = 0xFF1E88E5;

    /**
     * 设置图表样式: 不显示描述和图例, x轴在底部、每个点一个刻度, y轴从0开始, 只用左侧y轴
     */
    public static void initChart(Context context, LineChart chart, final int type) {
        lineColor = ContextCompat.getColor(context, R.color.colorPrimary);
        int textColor = ContextCompat.getColor(context, R.color.font_gray);
        int gridColor = ContextCompat.getColor(context, R.color.gray_line);

        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setNoDataText("暂无数据");

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps one label per whole index, so zooming never produces repeated
        // fractional labels.
        xAxis.setGranularity(1f);
        xAxis.setTextColor(textColor);
        xAxis.setAxisLineColor(gridColor);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // Rounding guards against float x values such as 2.9999.
                int index = Math.round(value);
                if (type == year) {
                    // In the year view index 0 is labelled 1月 and index 11 is labelled 12月; the
                    // month view shows the raw index.
                    return (index + 1) + "月";
                }
                return String.valueOf(index);
            }
        });

        YAxis axisLeft = chart.getAxisLeft();
        // A zero minimum keeps the y axis from starting above zero when all values are large.
        axisLeft.setAxisMinimum(0f);
        axisLeft.setTextColor(textColor);
        axisLeft.setGridColor(gridColor);
        axisLeft.setDrawAxisLine(false);

        // Only the left axis is drawn, so values are read against a single scale.
        chart.getAxisRight().setEnabled(false);
    }

    /**
     * 用新数据刷新图表
     */
    public static void notifyDataSetChanged(LineChart chart, List<Entry> values, int type) {
        // Each call builds a new data set that replaces the previous one. The label is not shown
        // while the legend is disabled.
        LineDataSet dataSet = new LineDataSet(values, type == year ? "月用水量(L)" : "日用水量(L)");
        dataSet.setColor(lineColor);
        dataSet.setCircleColor(lineColor);
        dataSet.setLineWidth(2f);
        dataSet.setDrawCircles(true);
        // Values are hidden on the points to keep the line readable.
        dataSet.setDrawValues(false);
        chart.setData(new LineData(dataSet));
        // invalidate redraws the chart with the new data.
        chart.invalidate();
    }
}
