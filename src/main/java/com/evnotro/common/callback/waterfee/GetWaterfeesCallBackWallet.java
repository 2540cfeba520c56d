/*
 * Same shape as the other water-fee callback, but its list holds ChargeSendWaterfeeUserwalletDTO
 * records from the wallet module.
 */
package com.evnotro.common.callback.waterfee;

import com.evnotro.moudles.me.wallet.bean.ChargeSendWaterfeeUserwalletDTO;

import java.util.List;

/**
 * 得到当前用户所有水费信息的回调
 */
public interface GetWaterfeesCallBackWallet {
    public void getWaterfeesWallet(int code, String msg, List<ChargeSendWaterfeeUserwalletDTO> userwalletDTOS);
}
