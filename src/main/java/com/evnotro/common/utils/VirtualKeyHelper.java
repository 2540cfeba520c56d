/*
 * Keeps a content view's height equal to the window's visible display height minus a fixed offset,
 * and detects on-screen navigation keys. assistActivity builds a helper that registers a
 * global-layout listener on the view. On each layout pass the listener measures the visible frame.
 * Only when that height differs from the last one applied does it write the height into the view's
 * layout params and request a new layout. The listener holds the helper, so the caller need not
 * keep a reference. isExsitVirtualKey combines two independent checks and treats any exception as
 * no keys.
 */
package com.evnotro.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

/**
 * Activity中出现虚拟按键时,按可见区域调整布局高度
 */
public class VirtualKeyHelper {


    private View mViewObserved;
    /**
     * Last height written to the layout params. It starts at 0, so the first layout pass with a
     * nonzero height always applies it.
     */
    private int usableHeightPrevious;
    // 虚拟按键的高度
    private int upOffset = 0;
    private static final String TAG = "VirtualKeyHelper";
    /**
     * Read once at construction. Changing its height and calling requestLayout resizes the view,
     * so the view must already have layout params when the helper is created.
     */
    private ViewGroup.LayoutParams frameLayoutParams;

    private static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void assistActivity(View contentView, int upOffset) {
        new VirtualKeyHelper(contentView,upOffset);
    }

    /**
     * 监听Activity布局的变化   没有虚拟键盘
     *
     * @param contentView
     */
    private VirtualKeyHelper(View contentView) {
        mViewObserved = contentView;
        mViewObserved.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        resetLayoutByUsableHeight(computeUsableHeight());
                    }
                }
        );
        frameLayoutParams = mViewObserved.getLayoutParams();
    }

    /**
     * 监听Activity布局的变化   有虚拟键盘
     *
     * @param contentView
     */
    private VirtualKeyHelper(View contentView, int upOffset) {
        this.upOffset = upOffset;
        mViewObserved = contentView;
        mViewObserved.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        resetLayoutByUsableHeight(computeUsableHeight());
                    }
                }
        );
        frameLayoutParams = mViewObserved.getLayoutParams();
    }

    /**
     * The comparison ends what would otherwise be a loop: requestLayout causes another global
     * layout, which measures the same height and then does nothing.
     */
    private void resetLayoutByUsableHeight(int usableHeightNow) {
        //比较布局变化前后的视图大小
        if (usableHeightNow != usableHeightPrevious) {
            //更新视图大小
            frameLayoutParams.height = usableHeightNow;
            mViewObserved.requestLayout();
            //更新当前大小
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mViewObserved.getWindowVisibleDisplayFrame(r);
        // Example: a visible frame from top 72 to bottom 1920 gives 1848 with upOffset 0, or 1728
        // with upOffset 120.
        return (r.bottom - r.top) - upOffset;
    }



    private static boolean checkNavigationBarShow(Context context, Window window) {
        boolean show;
        Display display = window.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        View decorView = window.getDecorView();
        int orientation = context.getResources().getConfiguration().orientation;
        // In landscape the real display width is compared with the content view's width. In
        // portrait the visible frame's bottom is compared with the real display height, so a
        // bottom of 1794 on a 1920-pixel display counts as shown.
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            View contentView = decorView.findViewById(android.R.id.content);
            show = point.x != contentView.getWidth();
        } else {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            show = rect.bottom != point.y;
        }
        return show;
    }

    private static boolean checkDeviceHasNavigationBar2(Context context) {
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // Reports a navigation bar only when the device has neither a permanent menu key nor a
        // hardware back key.
        return !hasMenuKey && !hasBackKey;
    }

    /**
     * The first argument feeds the layout check and the third feeds the key check; both are
     * Contexts, so one Activity can be passed for both. Any exception from either check makes the
     * method return false.
     */
    public static boolean isExsitVirtualKey(Context activity, Window window, Context context) {
        boolean result;
        try {
            if (checkNavigationBarShow(activity, window)) {
                log("当前手机存在虚拟按键1！");
                return true;
            }
            if (checkDeviceHasNavigationBar2(context)) {
                log("当前手机存在虚拟按键2！");
                return true;
            }
            result = false;
        } catch (Exception e) {
            result = false;
        }
        log("当前手机不存在虚拟按键！");
        return result;
    }

}
