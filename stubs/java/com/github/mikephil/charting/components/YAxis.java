package com.github.mikephil.charting.components;

/**
 * Stand-in for com.github.PhilJay:MPAndroidChart (not served by any registry here): only the members
 * this app and its ChartUtils use. A y axis (left or right).
 */
public class YAxis extends AxisBase {
}
