/*
 * Treats a null list and an empty list the same way and returns true for either.
 */
package com.evnotro.common.utils;

import java.util.List;

/**
 * 一些小公用 判断类
 */

public class DataUtil {
    public static boolean listEmpty(List data) {
        if (data == null || data.isEmpty())
            return true;
        else
            return false;
    }
}
