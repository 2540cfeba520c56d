/*
 * Hides the soft keyboard for the window that holds the given view.
 */
package com.evnotro.common.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具类
 */
public class InputUtil {

    /**
     * 隐藏软键盘
     */
    public static void hideInput(Context context, View view) {
        // A null context or view makes the call a no-op rather than throwing.
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The view only supplies the window token, and flag 0 requests no special hide
            // behavior.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
