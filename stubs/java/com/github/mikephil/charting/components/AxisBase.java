/*
 * Holds settings that LineChart reads while drawing. The minimum and maximum stay null until they
 * are set, and then replace the data's range.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Stand-in for com.github.PhilJay:MPAndroidChart (not served by any registry here): only the members
 * this app and its ChartUtils use. An axis: its line, grid lines, range, label count and label formatter.
 */
public abstract class AxisBase extends ComponentBase {
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;
    private int gridColor = Color.LTGRAY;
    private int axisLineColor = Color.GRAY;
    private Float axisMinimum;
    private Float axisMaximum;
    /**
     * LineChart always uses this value as the smallest x label step, whereas the real axis ignores
     * granularity until setGranularity enables it.
     */
    private float granularity = 1f;
    private int labelCount = 6;
    private ValueFormatter valueFormatter;

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        this.drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawLabels(boolean enabled) {
        this.drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setGridColor(int color) {
        this.gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setAxisLineColor(int color) {
        this.axisLineColor = color;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setAxisMinimum(float min) {
        this.axisMinimum = min;
    }

    /** null: from the data */
    public Float getAxisMinimum() {
        return axisMinimum;
    }

    public void setAxisMaximum(float max) {
        this.axisMaximum = max;
    }

    /** null: from the data */
    public Float getAxisMaximum() {
        return axisMaximum;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setLabelCount(int count) {
        this.labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    /** null: plain numbers */
    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
