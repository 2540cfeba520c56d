/*
 * Checks a string against the mobile-number pattern.
 */
package com.evnotro.common.utils;

import java.util.regex.Pattern;

/**
 * 正则校验工具类
 */
public class RegExpUtil {

    /**
     * 校验手机号码
     */
    public static boolean checkPhone(String phone) {
        if (StringUtil.isEmpty(phone)) {
            return false;
        }
        // This is the same rule as PhoneUtil.MOBILE, but the pattern is compiled again on every
        // call.
        return Pattern.matches("^1[3-9]\\d{9}$", phone);
    }
}
