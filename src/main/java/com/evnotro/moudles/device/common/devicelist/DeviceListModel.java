/*
 * Adds nothing to BaseModel; the presenter uses inherited methods such as httpPostCache.
 */
package com.evnotro.moudles.device.common.devicelist;

import com.evnotro.base.BaseModel;

public class DeviceListModel extends BaseModel{
}
