/*
 * Small collection helpers for empty checks and order-preserving de-duplication.
 */
package com.evnotro.common.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 集合工具类
 */
public class ListUtil {

    /**
     * 集合是否为空(null或没有元素)
     */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 去掉重复的元素，保留第一次出现的顺序
     */
    public static <T> List<T> delRepeat2(List<T> list) {
        if (list == null) {
            return null;
        }
        // LinkedHashSet drops later duplicates by equals/hashCode and keeps first-seen order, so
        // [a, b, a, c] becomes [a, b, c] in a new list.
        return new ArrayList<>(new LinkedHashSet<>(list));
    }
}
