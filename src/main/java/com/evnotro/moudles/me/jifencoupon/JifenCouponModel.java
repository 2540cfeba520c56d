/*
 * Model for the summary screen, adding nothing to BaseModel.
 */
package com.evnotro.moudles.me.jifencoupon;

import com.evnotro.base.BaseModel;

public class JifenCouponModel extends BaseModel {

}
