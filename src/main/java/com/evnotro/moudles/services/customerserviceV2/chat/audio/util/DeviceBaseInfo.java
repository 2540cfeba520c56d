package com.evnotro.moudles.services.customerserviceV2.chat.audio.util;

import android.content.res.Resources;

/**
 * 设备屏幕信息
 */
public class DeviceBaseInfo {
    /**
     * 屏幕宽度(px)
     */
    public static int DEVICE_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
}
