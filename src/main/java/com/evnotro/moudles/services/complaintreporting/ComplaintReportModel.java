/*
 * Empty BaseModel subclass; the presenter uses its inherited getPhoneNoFromSp and httpPostCache.
 */
package com.evnotro.moudles.services.complaintreporting;

import com.evnotro.base.BaseModel;

public class ComplaintReportModel extends BaseModel {

}
