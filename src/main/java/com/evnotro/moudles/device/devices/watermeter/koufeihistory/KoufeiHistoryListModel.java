/*
 * Model for this screen; it adds nothing, so requests use BaseModel's methods directly.
 */
package com.evnotro.moudles.device.devices.watermeter.koufeihistory;

import com.evnotro.base.BaseModel;

public class KoufeiHistoryListModel extends BaseModel {
}
