/*
 * View contract that the presenter drives: getDataSuccess hands over a month's daily records plus
 * total and average strings, and getDataNull reports no data.
 */
package com.evnotro.moudles.device.devices.watermeter.waterhistory.list;

import com.evnotro.base.IBaseView;
import com.evnotro.moudles.device.bean.ChargingWatermeterDailyUseHistoryDTO;

import java.util.List;

public interface IWaterHistoryListView extends IBaseView {
    void getDataSuccess(List<ChargingWatermeterDailyUseHistoryDTO> chargingWatermeterDailyUseHistoryDTOList, String total,  String avg);
    void getDataNull();
}
