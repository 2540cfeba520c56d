/*
 * Returns the app's versionName.
 */
package com.evnotro.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 版本工具类
 */
public class VersionUtil {

    /**
     * 获取app的版本名称(versionName)，获取失败返回""
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A missing versionName and a failed package lookup both become "", so callers never
            // get null.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
