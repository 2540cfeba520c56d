/*
 * Pixel size helpers based on the context's display metrics.
 */
package com.evnotro.moudles.me.aboutus.share.custview;

import android.content.Context;

/**
 * 尺寸工具
 */
public class Utils {

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 12 dp at density 2.625 is 31.5, which
        // gives 32.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
