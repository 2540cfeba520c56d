/*
 * Sets a view's layout height, either in pixels or as a LayoutParams constant, and assigns the
 * params again so the change is applied.
 */
package com.evnotro.common.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * View设置高度
 */

public class HeightUtil {
    public static void setHeight(View v, int height) {
        // The instanceof check fails when getLayoutParams returns null, so a view with no layout
        // params is left as it is.
        if (v.getLayoutParams() instanceof ViewGroup.LayoutParams) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.height = height;
            v.setLayoutParams(params);
        }
    }

}
