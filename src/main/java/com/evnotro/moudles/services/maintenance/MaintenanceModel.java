/*
 * Model for the maintenance screen, with nothing beyond BaseModel.
 */
package com.evnotro.moudles.services.maintenance;

import com.evnotro.base.BaseModel;

public class MaintenanceModel extends BaseModel {

}
