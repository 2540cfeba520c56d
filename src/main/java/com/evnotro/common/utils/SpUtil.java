/*
 * Key-value helpers like SharedPreferencesUtil, but they take no Context: each call opens the
 * preferences file named by key from the static ContextUtil.context, which must be set before any
 * method here runs. The label argument is the entry name inside that file, and these methods are
 * not synchronized.
 */
package com.evnotro.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {

    public static void save(String key, String label, String val) {
        SharedPreferences s = ContextUtil.context.getSharedPreferences(key,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor e = s.edit();
        e.putString(label, val);
        e.commit();
    }

    public static String get(String key, String label) {
        SharedPreferences s = ContextUtil.context.getSharedPreferences(key,
                Context.MODE_PRIVATE);
        // Returns an empty string when the label is missing. The three-argument get lets the
        // caller choose the default.
        return s.getString(label, "");
    }

    public static String get(String key, String label, String defaut) {
        SharedPreferences s = ContextUtil.context.getSharedPreferences(key,
                Context.MODE_PRIVATE);
        return s.getString(label, defaut);
    }

    public static void saveInt(String key, String label, int val) {
        SharedPreferences s = ContextUtil.context.getSharedPreferences(key,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor e = s.edit();
        e.putInt(label, val);
        e.commit();
    }

    public static int getInt(String key, String label, int defaut) {
        SharedPreferences s = ContextUtil.context.getSharedPreferences(key,
                Context.MODE_PRIVATE);
        return s.getInt(label, defaut);
    }

}
