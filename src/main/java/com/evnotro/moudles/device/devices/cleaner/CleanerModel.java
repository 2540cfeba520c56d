/*
 * Model for the purifier screen that adds nothing to BaseModel. Its getPhoneNoFromSp and
 * httpPostCache helpers serve CleanerPresent.
 */
package com.evnotro.moudles.device.devices.cleaner;

import com.evnotro.base.BaseModel;

public class CleanerModel extends BaseModel {

}
