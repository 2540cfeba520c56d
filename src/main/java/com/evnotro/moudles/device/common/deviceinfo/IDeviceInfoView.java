/*
 * Adds to the base view the callback fired after an unbind succeeds.
 */
package com.evnotro.moudles.device.common.deviceinfo;

import com.evnotro.base.IBaseView;

public interface IDeviceInfoView extends IBaseView{
	//删除设备成功
	void deleteDeviceSuccess();
}
