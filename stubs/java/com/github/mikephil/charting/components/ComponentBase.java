package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Stand-in for com.github.PhilJay:MPAndroidChart (not served by any registry here): only the members
 * this app and its ChartUtils use. What every chart part has: shown or not, text colour and size (sp).
 */
public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = Color.DKGRAY;
    private float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextSize(float textSize) {
        // Not clamped; MPAndroidChart keeps it within 6 to 24.
        this.textSize = textSize;
    }

    public float getTextSize() {
        return textSize;
    }
}
