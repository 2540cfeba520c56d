/*
 * Reads screen metrics from the default display through the shared ContextUtil.context, which must
 * be set before any call.
 */
package com.evnotro.common.utils;

import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.content.Context;

/**
 * 屏幕尺寸工具类
 */
public class UiUtils {

    /**
     * 屏幕高度(px)
     */
    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /**
     * dp转px
     */
    public static int dip2px(int dip) {
        final float scale = getDisplayMetrics().density;
        // Rounds to nearest: at density 3, 5 dip gives 15.5 and casts to 15.
        return (int) (dip * scale + 0.5f);
    }

    private static DisplayMetrics getDisplayMetrics() {
        // Each call fills a fresh DisplayMetrics, so the values reflect the display at call time.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) ContextUtil.context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
