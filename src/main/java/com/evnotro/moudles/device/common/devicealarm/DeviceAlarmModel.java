/*
 * Model for the device alarm screen; it adds nothing to BaseModel.
 */
package com.evnotro.moudles.device.common.devicealarm;

import com.evnotro.base.BaseModel;

public class DeviceAlarmModel extends BaseModel {

    public DeviceAlarmModel() {
    }


}
