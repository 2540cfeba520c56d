/*
 * Replaces a null BigDecimal with zero and returns any other value as it is.
 */
package com.evnotro.common.utils;

import java.math.BigDecimal;

/**
 * BigDecimal 空值处理工具类
 */

public class DecimalUtil {
    public static BigDecimal parseDecimal(BigDecimal p) {
        if (p == null) p = new BigDecimal(0.0);
        return p;
    }
}
