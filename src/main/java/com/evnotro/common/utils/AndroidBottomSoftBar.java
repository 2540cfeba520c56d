/*
 * Pads the bottom of a view by the navigation bar height. assistActivity creates an instance that
 * registers a global layout listener on the view, which keeps the instance reachable. On each
 * layout pass the screen height is compared with the last one seen. On a change the padding is
 * recomputed with getHasVirtualKey and a new layout is requested.
 */
package com.evnotro.common.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class AndroidBottomSoftBar {

    private View mViewObserved;

    /**
     * Starts at 0, so the first layout pass always applies the padding.
     */
    private int usableHeightPrevious;

    private ViewGroup.LayoutParams frameLayoutParams;

    private AndroidBottomSoftBar(View viewObserved, Activity activity) {
        mViewObserved = viewObserved;
        mViewObserved.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        resetLayoutByUsableHeight(activity);
                    }
                });
        frameLayoutParams = mViewObserved.getLayoutParams();
    }

    public static void assistActivity(View viewObserved, Activity activity) {
        new AndroidBottomSoftBar(viewObserved, activity);
    }


    /**
     * 屏幕高度变化时按导航栏高度重设底部内边距
     */
    private void resetLayoutByUsableHeight(Activity activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int w = wm.getDefaultDisplay().getWidth();
        int h = wm.getDefaultDisplay().getHeight();
        int usableHeightNow = h;//这里使用的是屏幕的高度
        // The height check stops the layout requested below from re-triggering the update
        // endlessly.
        if (usableHeightNow != usableHeightPrevious) {
            // Left, top and right padding are reset to zero.
            mViewObserved.setPadding(0, 0, 0, getHasVirtualKey(activity));
            mViewObserved.requestLayout();//请求重新布局
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * 获取导航栏高度（真实屏幕高度减去可用高度）
     */
    public static int getHasVirtualKey(Activity context) {
        int navigationBarHeight = 0;
        Display display = context.getWindowManager().getDefaultDisplay();
        // 这个方法获取可能不是真实屏幕的高度
        DisplayMetrics dm = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class platForDisplayClcss = Class.forName("android.view.Display");
            Method method = platForDisplayClcss.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            // If reflection fails this stays 0 and the result is negative.
            navigationBarHeight = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        //视图根据去取到的屏幕高减去这个属性就可取到NavigationBar 的高度
        int contentViewH = context.getWindowManager().getDefaultDisplay().getHeight();
        // For example, a real height of 2340 and a usable height of 2210 give 130 pixels.
        return navigationBarHeight - contentViewH;
    }
}
