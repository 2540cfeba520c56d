/*
 * Keeps one Context in a static field, set by init, for code that has none of its own, such as
 * FileUtil.
 */
package com.evnotro.common.utils;

import android.content.Context;

/**
 * 获取 app的上下文
 */
public class ContextUtil {
   public static Context context;
   public static void init(Context c) {
      context = c;
   }
}
