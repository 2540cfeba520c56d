/*
 * View contract adding a callback that receives the accepted new device name.
 */
package com.evnotro.moudles.device.common.rename;

import com.evnotro.base.IBaseView;

/**
 * 修改设备名称接口
 */
public interface IDeviceRenameView extends IBaseView {

    void changeDeviceNameSuccess(String deviceName);
}
