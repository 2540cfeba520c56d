/*
 * Presenter for the coupon detail screen: it stores the context it is given and returns a new
 * empty CouponDetailModel from getModel, and it holds no other logic.
 */
package com.evnotro.moudles.coupon.detail;

import android.content.Context;

import com.evnotro.base.BasePresenter;

public class CouponDetailPresent extends BasePresenter<CouponDetailActivity,CouponDetailModel> {

    private static final String TAG = "CouponDetailPresent";
    private Context mContext;

    public CouponDetailPresent(Context mContext){
        this.mContext = mContext;
    }

    @Override
    protected CouponDetailModel getModel() {
        return new CouponDetailModel();
    }

}
