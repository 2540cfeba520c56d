/*
 * Sets all four margins of a view in pixels, but only when its layout params support margins.
 */
package com.evnotro.common.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * View设置外边距
 */
public class MarginUtil {

    public static void setMargins(View v, int l, int t, int r, int b) {
        // Params that are not MarginLayoutParams leave the view untouched, with no error.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            // requestLayout makes the parent lay the view out again so the new margins take
            // effect.
            v.requestLayout();
        }
    }
}
