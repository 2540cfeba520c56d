/*
 * Adds nothing to IBaseView, and the detail activity implements it.
 */
package com.evnotro.moudles.services.waterqualityreport.reportdetail;

import com.evnotro.base.IBaseView;

public interface IWaterQualityReportDetailView extends IBaseView {
}
