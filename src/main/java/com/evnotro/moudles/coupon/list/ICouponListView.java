/*
 * Callbacks the list presenter uses: one with a non-empty coupon list, one when there is nothing
 * to show.
 */
package com.evnotro.moudles.coupon.list;

import com.evnotro.base.IBaseView;
import com.evnotro.common.bean.coupon.UserCouponDTO;

import java.util.List;

public interface ICouponListView extends IBaseView {
    public void getCouponListSuccess(List<UserCouponDTO> couponDTOS);
    public void getCouponListNull();

}
