/*
 * Static helpers shared by the WeChat entry screens and share code, holding the AppID that
 * createWXAPI is called with.
 */
package com.evnotro.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享、登录、支付共用的工具
 */
public class WxUtil {

    /**
     * 微信开放平台的AppID（占位，发布时替换）
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * 生成请求的唯一标识：类型 + 当前时间
     */
    public static String buildTransaction(final String type) {
        // For example, "webpage" becomes "webpage" followed by the current millisecond count. Two
        // calls in the same millisecond give the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Bitmap转为PNG字节数组（分享缩略图用）
     *
     * @param needRecycle 转换后是否回收bitmap
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect. Recycling only afterwards
        // keeps the bitmap valid during compress.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 是否显示分享按钮：isShare为1时显示
     */
    public static boolean isShare(Integer isShare) {
        // The null check comes before unboxing, so null returns false instead of throwing; only
        // exactly 1 returns true.
        return isShare != null && isShare == 1;
    }
}
