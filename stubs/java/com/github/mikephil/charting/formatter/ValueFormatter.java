package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Stand-in for com.github.PhilJay:MPAndroidChart (not served by any registry here): only the members
 * this app and its ChartUtils use. Turns an axis value into its label; override getFormattedValue (or getAxisLabel for an axis
 * of its own).
 */
public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        // Whole values drop ".0"; MPAndroidChart keeps it.
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
