/*
 * View contract for the coupon detail screen, adding nothing to IBaseView.
 */
package com.evnotro.moudles.coupon.detail;

import com.evnotro.base.IBaseView;

public interface ICouponDetailView  extends IBaseView {

}
