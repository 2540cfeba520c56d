/*
 * Empty BaseModel subclass that the coupon detail presenter creates.
 */
package com.evnotro.moudles.coupon.detail;

import com.evnotro.base.BaseModel;

public class CouponDetailModel  extends BaseModel {

}
