/*
 * Callback contract that hands back a result code, a message and the current user's coupon list.
 */
package com.evnotro.common.callback.coupon;

import com.evnotro.common.bean.coupon.UserCouponDTO;

import java.util.List;

/**
 * 得到当前用户所有优惠券的回调
 *
 */
public interface GetCoupnsCallBack {
    public void getConpons(int code, String msg, List<UserCouponDTO> couponDTOS);
}
