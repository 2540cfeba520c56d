/*
 * View contract adding a callback fired after the server confirms a share.
 */
package com.evnotro.moudles.device.common.deviceshare;

import com.evnotro.base.IBaseView;

/**
 * 分享设备界面接口
 */
public interface IDeviceShareView extends IBaseView{

    void shareDeviceSuccess();

}
