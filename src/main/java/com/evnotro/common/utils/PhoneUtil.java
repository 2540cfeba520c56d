/*
 * Phone-related helpers: mobile-number format check, app versionCode lookup, and status bar height
 * lookup. Each one returns false or 0 instead of failing when it cannot produce a value.
 */
package com.evnotro.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.regex.Pattern;

/**
 * 手机相关工具类
 */
public class PhoneUtil {

    /**
     * 手机号码：1开头，第二位3-9，共11位
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否是手机号码
     */
    public static boolean isMobileNO(String mobiles) {
        if (StringUtil.isEmpty(mobiles)) {
            return false;
        }
        return MOBILE.matcher(mobiles).matches();
    }

    /**
     * 获取app的版本号(versionCode)，获取失败返回0
     */
    public static int getVersionNumber(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            // Flag 0 asks for the basic package info, which is enough for versionCode.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Any package lookup failure yields 0, the same value as a null context.
            return 0;
        }
    }

    /**
     * 获取状态栏高度(px)
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's own dimen resource by name; an id of 0 means it was not found,
        // so the height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
