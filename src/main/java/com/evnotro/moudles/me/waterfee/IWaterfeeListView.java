/*
 * Callbacks a water-fee list screen implements: one receives the fetched list, the other reports
 * nothing to show.
 */
package com.evnotro.moudles.me.waterfee;

import com.evnotro.base.IBaseView;
import com.evnotro.common.bean.waterfee.ChargeSendWaterfeeBindDeviceDTO;

import java.util.List;

public interface IWaterfeeListView extends IBaseView {

    void getWaterfeeListSuccess(List<ChargeSendWaterfeeBindDeviceDTO> waterfeeList);

    void getWaterfeeListNull();
}
