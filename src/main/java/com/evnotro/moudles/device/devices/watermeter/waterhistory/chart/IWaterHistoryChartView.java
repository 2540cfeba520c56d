/*
 * Callbacks the water-usage chart screen receives: month and year results as chart entries with
 * leiji and avg strings, plus a no-data signal for each.
 */
package com.evnotro.moudles.device.devices.watermeter.waterhistory.chart;

import com.evnotro.base.IBaseView;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IWaterHistoryChartView extends IBaseView {
    /**
     * 获取月用水量数据成功
     * */
    void getMonthDataSuccess(List<Entry> val, String leiji, String avg);
    /**
     * 获取年用水量数据成功
     * */
    void   getYearDataSuccess(List<Entry> entries, String leiji, String avg);

    void getMonthDataNuLL();
    void getYearDataNull();
}
