/*
 * Callbacks through which the water-fee presenter reports to its screen: a loaded voucher list, an
 * empty or failed list, or a successful meter binding.
 */
package com.evnotro.moudles.me.wallet.waterbind;

import com.evnotro.base.IBaseView;
import com.evnotro.moudles.me.wallet.bean.ChargeSendWaterfeeUserwalletDTO;

import java.util.List;

public interface IWaterBindView extends IBaseView {

    /**
     * 水费券列表
     */
    void getWaterfeeListSuccess(List<ChargeSendWaterfeeUserwalletDTO> chargeSendWaterfeeList);


    /**
     * 水费券列表为空
     */
    void getWaterfeeListNull();

    /**
     * 扫码绑定成功
     */
    public void bindDeviceWatermeterSuccess();

}
