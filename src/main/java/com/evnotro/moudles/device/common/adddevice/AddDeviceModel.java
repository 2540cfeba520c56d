/*
 * Empty model; every call made on it uses methods inherited from BaseModel.
 */
package com.evnotro.moudles.device.common.adddevice;

import com.evnotro.base.BaseModel;

public class AddDeviceModel  extends BaseModel {
}
