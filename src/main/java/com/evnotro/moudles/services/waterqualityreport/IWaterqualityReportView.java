/*
 * Contract for the screen that shows water-quality reports once they have been fetched and parsed.
 */
package com.evnotro.moudles.services.waterqualityreport;

import com.evnotro.base.IBaseView;
import com.evnotro.moudles.services.waterqualityreport.bean.WaterQualityReportDTO;

import java.util.List;

public interface IWaterqualityReportView extends IBaseView {

    void getReportsSucess(List<WaterQualityReportDTO> waterQualityReportDTOList);
 }
