package com.github.mikephil.charting.components;

/**
 * Stand-in for com.github.PhilJay:MPAndroidChart (not served by any registry here): only the members
 * this app and its ChartUtils use. The legend: the data sets' labels and colours under the chart.
 */
public class Legend extends ComponentBase {
}
