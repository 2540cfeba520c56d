/*
 * Model for the device details screen; it adds nothing to BaseModel.
 */
package com.evnotro.moudles.device.common.deviceinfo;

import com.evnotro.base.BaseModel;

public class DeviceInfoModel extends BaseModel {

    public DeviceInfoModel() {
    }


}
