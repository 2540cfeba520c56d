/*
 * Callbacks the presenter uses to hand a month's charge records to the screen, or to report that
 * there are none.
 */
package com.evnotro.moudles.device.devices.watermeter.koufeihistory;

import com.evnotro.base.IBaseView;
import com.evnotro.moudles.device.devices.watermeter.koufeihistory.bean.KoufeiHistrory;

import java.util.List;

public interface IKoufeiHistoryListView extends IBaseView {
    void getDataSuccess(List<KoufeiHistrory> list);
    void getDataNull();
}
