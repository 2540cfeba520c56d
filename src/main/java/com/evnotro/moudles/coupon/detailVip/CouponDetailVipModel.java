/*
 * Empty model; the presenter uses only BaseModel's phone lookup and HTTP post.
 */
package com.evnotro.moudles.coupon.detailVip;

import com.evnotro.base.BaseModel;

public class CouponDetailVipModel extends BaseModel {
}
