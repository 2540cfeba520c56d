package com.github.mikephil.charting.components;

/**
 * Stand-in for com.github.PhilJay:MPAndroidChart (not served by any registry here): only the members
 * this app and its ChartUtils use. The x axis, drawn at the top or the bottom.
 */
public class XAxis extends AxisBase {

    /**
     * Only two of MPAndroidChart's five positions.
     */
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
