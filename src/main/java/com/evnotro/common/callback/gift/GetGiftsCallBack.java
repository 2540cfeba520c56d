/*
 * Callback contract that hands back a result code, a message and a list of receiving-address
 * records.
 */
package com.evnotro.common.callback.gift;

import com.evnotro.common.bean.gift.UserReceivingAddressDTO;

import java.util.List;

/**
 * 得到当前所有收货地址的回调
 *
 */
public interface GetGiftsCallBack {
    public void getGifts(int code, String msg, List<UserReceivingAddressDTO> addressDTOS);
}
