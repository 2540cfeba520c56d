/*
 * Model for the report screen, with all behaviour inherited from `BaseModel`.
 */
package com.evnotro.moudles.services.waterqualityreport;

import com.evnotro.base.BaseModel;

public class WaterqualityReportModel extends BaseModel {
}
