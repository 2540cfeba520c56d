/*
 * Adds nothing to BaseModel; the presenter uses inherited getPhoneNoFromSp and httpPostCache.
 */
package com.evnotro.moudles.device.devices.watermeter.waterhistory.list;

import com.evnotro.base.BaseModel;

public class WaterHistoryListModel extends BaseModel {
}
