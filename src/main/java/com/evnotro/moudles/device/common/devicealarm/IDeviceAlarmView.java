/*
 * View contract for the device alarm screen: on top of the IBaseView calls, it receives the alarm
 * list to display.
 */
package com.evnotro.moudles.device.common.devicealarm;

import com.evnotro.base.IBaseView;
import com.evnotro.moudles.device.bean.DeviceAlarmDTO;

import java.util.List;

public interface IDeviceAlarmView extends IBaseView {

    /**
     * 设备预警
     */
//    deviceAlarmDTOList  msg createTime serieNo
    void getDeviceAlarmsSucess(List<DeviceAlarmDTO> deviceAlarmDTOList);

}
