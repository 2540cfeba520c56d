/*
 * Callbacks through which the wallet presenter reports balance success or failure, the water-fee
 * list or its absence, and raw bound-meter JSON to store.
 */
package com.evnotro.moudles.me.wallet;

import com.evnotro.base.IBaseView;
import com.evnotro.moudles.me.wallet.bean.ChargeSendWaterfeeUserwalletDTO;

import java.util.List;

public interface IWalletView extends IBaseView {

    void getYueSuccess(String str);

    void getYueFail();

    void getWaterfeeListSuccess(List<ChargeSendWaterfeeUserwalletDTO> chargeSendWaterfeeBindDeviceDTOS);

    void getWaterfeeListNull();

    void saveWatermeters(String datas);

}
