/*
 * Treats a string as empty when it is null, has length zero, or is left with nothing after trim
 * removes leading and trailing whitespace.
 */
package com.evnotro.open.jpush;

/**
 * 极光推送辅助工具
 */
public class ExampleUtil {

    /**
     * 字符串是否为空：null、空串或只有空白
     */
    public static boolean isEmpty(String s) {
        if (null == s)
            return true;
        if (s.length() == 0)
            return true;
        if (s.trim().length() == 0)
            return true;
        return false;
    }
}
