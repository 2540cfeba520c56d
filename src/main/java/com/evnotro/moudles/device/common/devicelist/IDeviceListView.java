/*
 * Callbacks that DeviceListPresent uses to deliver a fetched device list, an empty or failed
 * fetch, and a completed unbind.
 */
package com.evnotro.moudles.device.common.devicelist;

import com.evnotro.base.IBaseView;
import com.evnotro.moudles.device.bean.DeviceWatermeterDetailDTO;

import java.util.List;

public interface IDeviceListView extends IBaseView{
	//获取我的设备成功
	void getDeviceSuccees(List<DeviceWatermeterDetailDTO> list);
	//获取我的设备没有
	void getDeviceNull();
	//删除设备成功
	void deleteDeviceSuccess();
}
