/*
 * Adds no members, and the presenter uses only what BaseModel provides.
 */
package com.evnotro.moudles.services.waterqualityreport.reportdetail;

import com.evnotro.base.BaseModel;

public class WaterQualityReportDetailModel extends BaseModel {
}
