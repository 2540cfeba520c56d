/*
 * Adds the coupon-used callback to the base view methods for the detail screen.
 */
package com.evnotro.moudles.coupon.detailVip;

import com.evnotro.base.IBaseView;

public interface ICouponDetailVipView extends IBaseView {
    public void useCouponSuccess();

}
