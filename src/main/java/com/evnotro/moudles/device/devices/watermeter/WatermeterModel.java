/*
 * Model for the water-meter screen that adds nothing to BaseModel. WatermeterPresent creates it
 * through getModel.
 */
package com.evnotro.moudles.device.devices.watermeter;

import com.evnotro.base.BaseModel;

public class WatermeterModel extends BaseModel {

}
