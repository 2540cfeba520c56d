/*
 * Empty model; the presenter uses only methods inherited from BaseModel.
 */
package com.evnotro.moudles.device.common.rename;

import com.evnotro.base.BaseModel;

public class DeviceRenameModel extends BaseModel {

}
