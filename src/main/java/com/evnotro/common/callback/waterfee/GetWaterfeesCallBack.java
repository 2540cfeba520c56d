/*
 * Callback contract that hands back a result code, a message and a list of
 * ChargeSendWaterfeeBindDeviceDTO records.
 */
package com.evnotro.common.callback.waterfee;

import com.evnotro.common.bean.waterfee.ChargeSendWaterfeeBindDeviceDTO;

import java.util.List;

/**
 * 得到当前用户所有水费信息的回调
 */
public interface GetWaterfeesCallBack {

    public void getWaterfees(int code, String msg, List<ChargeSendWaterfeeBindDeviceDTO> waterfeeBindDeviceDTOS);
}
