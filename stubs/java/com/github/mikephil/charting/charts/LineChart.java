/*
 * Each onDraw works the layout out again from scratch. It finds the data's range, replaces it with
 * any axis minimum or maximum, and reserves margins for labels and the legend. It then draws, in
 * this order, the grids, axis lines, x labels, the lines with their circles and values, the legend
 * and the description. All of this uses one shared Paint, whose style, colour and size are set
 * again before each use.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Stand-in for com.github.PhilJay:MPAndroidChart (not served by any registry here): only the members
 * this app and its ChartUtils use. A plain line chart: it holds the data it is given and draws its
 * lines, axes with grid and labels, legend and description; no touch, zoom or animation.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private LineData data;
    private String noDataText = "No chart data available.";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
        invalidate();
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    private float sp(float v) {
        return v * getResources().getDisplayMetrics().scaledDensity;
    }

    private static String label(AxisBase axis, float value) {
        ValueFormatter f = axis.getValueFormatter();
        if (f != null) {
            return f.getAxisLabel(value, axis);
        }
        // Without a formatter, a whole number prints bare and any other value prints with one
        // decimal, whereas the real chart's default formatter picks its decimals from the label
        // interval.
        return value == (int) value ? String.valueOf((int) value) : String.format("%.1f", value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean empty = data == null;
        if (!empty) {
            empty = true;
            for (LineDataSet set : data.getDataSets()) {
                if (set.getEntryCount() > 0) {
                    empty = false;
                }
            }
        }
        paint.setStyle(Paint.Style.FILL);
        if (empty) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(sp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }

        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xAxis.getAxisMinimum() != null) xMin = xAxis.getAxisMinimum();
        if (xAxis.getAxisMaximum() != null) xMax = xAxis.getAxisMaximum();
        // Only the left axis's minimum and maximum set the y range, and no space is added at the
        // top or bottom, so the extreme points touch the plot's edges. The real chart scales the
        // right axis on its own and by default adds ten percent space at each end.
        if (axisLeft.getAxisMinimum() != null) yMin = axisLeft.getAxisMinimum();
        if (axisLeft.getAxisMaximum() != null) yMax = axisLeft.getAxisMaximum();
        if (xMax <= xMin) xMax = xMin + 1;
        if (yMax <= yMin) yMax = yMin + 1;

        float left = getPaddingLeft() + (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled() ? dp(36) : dp(8));
        float right = getWidth() - getPaddingRight() - (axisRight.isEnabled() && axisRight.isDrawLabelsEnabled() ? dp(36) : dp(8));
        boolean xTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float xLabelSpace = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? dp(18) : dp(4);
        float legendSpace = legend.isEnabled() ? dp(20) : 0;
        float top = getPaddingTop() + dp(8) + (xTop ? xLabelSpace : 0);
        float bottom = getHeight() - getPaddingBottom() - dp(8) - legendSpace - (xTop ? 0 : xLabelSpace);
        if (right <= left || bottom <= top) {
            return;
        }
        final float fxMin = xMin, fxRange = xMax - xMin, fyMin = yMin, fyRange = yMax - yMin;
        final float w = right - left, h = bottom - top;

        // y axes: grid lines and labels
        int yCount = Math.max(2, axisLeft.getLabelCount());
        // Y labels are yCount evenly spaced values from minimum to maximum, for example 0 to 100
        // with six labels gives 0, 20, 40, 60, 80, 100, rather than the rounded steps the real
        // axis chooses.
        for (int i = 0; i < yCount; i++) {
            float v = fyMin + fyRange * i / (yCount - 1);
            float py = bottom - h * i / (yCount - 1);
            if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(axisLeft.getGridColor());
                paint.setStrokeWidth(dp(0.5f));
                canvas.drawLine(left, py, right, py, paint);
            }
            drawYLabel(canvas, axisLeft, v, left - dp(4), py, Paint.Align.RIGHT);
            // The right axis labels the same values as the left one, since its own range is never
            // used.
            drawYLabel(canvas, axisRight, v, right + dp(4), py, Paint.Align.LEFT);
        }
        paint.setStrokeWidth(dp(1));
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            paint.setColor(axisLeft.getAxisLineColor());
            canvas.drawLine(left, top, left, bottom, paint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            paint.setColor(axisRight.getAxisLineColor());
            canvas.drawLine(right, top, right, bottom, paint);
        }

        // x axis: grid lines and labels every interval (at least the granularity)
        if (xAxis.isEnabled()) {
            float interval = Math.max(xAxis.getGranularity(), (float) Math.ceil(fxRange / Math.max(1, xAxis.getLabelCount() - 1)));
            paint.setTextSize(sp(xAxis.getTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            for (float v = fxMin; v <= fxMin + fxRange + 1e-3f; v += interval) {
                float px = left + w * (v - fxMin) / fxRange;
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(xAxis.getGridColor());
                    paint.setStrokeWidth(dp(0.5f));
                    canvas.drawLine(px, top, px, bottom, paint);
                }
                if (xAxis.isDrawLabelsEnabled()) {
                    paint.setColor(xAxis.getTextColor());
                    float ly = xTop ? top - dp(6) : bottom + dp(4) + paint.getTextSize();
                    canvas.drawText(label(xAxis, v), px, ly, paint);
                }
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                paint.setColor(xAxis.getAxisLineColor());
                paint.setStrokeWidth(dp(1));
                float ay = xTop ? top : bottom;
                canvas.drawLine(left, ay, right, ay, paint);
            }
        }

        // the lines
        for (LineDataSet set : data.getDataSets()) {
            path.reset();
            boolean first = true;
            for (Entry e : set.getValues()) {
                float px = left + w * (e.getX() - fxMin) / fxRange;
                float py = bottom - h * (e.getY() - fyMin) / fyRange;
                if (first) path.moveTo(px, py);
                else path.lineTo(px, py);
                first = false;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(sp(9));
            paint.setTextAlign(Paint.Align.CENTER);
            for (Entry e : set.getValues()) {
                float px = left + w * (e.getX() - fxMin) / fxRange;
                float py = bottom - h * (e.getY() - fyMin) / fyRange;
                if (set.isDrawCirclesEnabled()) {
                    paint.setColor(set.getCircleColor());
                    canvas.drawCircle(px, py, dp(3), paint);
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(Color.DKGRAY);
                    float y = e.getY();
                    canvas.drawText(y == (int) y ? String.valueOf((int) y) : String.format("%.1f", y), px, py - dp(5), paint);
                }
            }
        }

        // legend: a colour square and the label of each data set
        if (legend.isEnabled()) {
            paint.setTextSize(sp(legend.getTextSize()));
            paint.setTextAlign(Paint.Align.LEFT);
            float lx = left;
            float ly = getHeight() - getPaddingBottom() - dp(6);
            for (LineDataSet set : data.getDataSets()) {
                if (set.getLabel() == null) continue;
                paint.setColor(set.getColor());
                canvas.drawRect(lx, ly - dp(8), lx + dp(8), ly, paint);
                paint.setColor(legend.getTextColor());
                canvas.drawText(set.getLabel(), lx + dp(12), ly, paint);
                lx += dp(20) + paint.measureText(set.getLabel());
            }
        }

        if (description.isEnabled() && description.getText() != null && !description.getText().isEmpty()) {
            paint.setColor(description.getTextColor());
            paint.setTextSize(sp(description.getTextSize()));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), right, getHeight() - getPaddingBottom() - dp(6), paint);
        }
    }

    private void drawYLabel(Canvas canvas, YAxis axis, float v, float x, float y, Paint.Align align) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axis.getTextColor());
        paint.setTextSize(sp(axis.getTextSize()));
        paint.setTextAlign(align);
        canvas.drawText(label(axis, v), x, y + paint.getTextSize() / 3, paint);
    }
}
