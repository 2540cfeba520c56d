/*
 * Shows short or long toasts through the static ContextUtil.context. Any text that
 * StringUtil.isEmpty rejects is skipped, including blank strings and the literal "null".
 */
package com.evnotro.common.utils;

import android.widget.Toast;

public class ToastUtil {

    public static void show(String text) {
        if (StringUtil.isEmpty(text)) {
            return;
        }
        Toast.makeText(ContextUtil.context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String text) {
        if (StringUtil.isEmpty(text)) {
            return;
        }
        Toast.makeText(ContextUtil.context, text, Toast.LENGTH_LONG).show();
    }
}
