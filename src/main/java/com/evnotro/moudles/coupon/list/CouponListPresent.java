/*
 * Fetches the user's coupons for one state and hands the result to the list screen. getCoupons
 * reads the stored phone number and passes it, with the state, to
 * YouHuiConponUtil.getCouponsUsercenter. Its callback sends codes 1 and 0 with a non-empty list to
 * getCouponListSuccess, and an empty list to getCouponListNull. Any other code shows msg as a
 * toast, then calls getCouponListNull.
 */
package com.evnotro.moudles.coupon.list;

import android.content.Context;
import android.util.Log;

import com.evnotro.base.BasePresenter;
import com.evnotro.common.bean.coupon.UserCouponDTO;
import com.evnotro.common.callback.coupon.GetCoupnsCallBack;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.YouHuiConponUtil;

import java.util.List;

public class CouponListPresent extends BasePresenter<CouponListActivity,CouponListModel> {
    private static final String TAG=CouponListPresent.class.getSimpleName();

    private void log(String msg){
        Log.d(TAG, msg);
    }
    private Context mContext;

    public CouponListPresent(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected CouponListModel getModel() {
        return new CouponListModel();
    }


    public void getCoupons(int state) {
        String tel = model.getPhoneNoFromSp(mContext);
        GetCoupnsCallBack getCoupnsCallBack = new GetCoupnsCallBack() {
            @Override
            public void getConpons(int code, String msg, List<UserCouponDTO> userCouponDTOList) {
                // Both 0 and 1 count as success; for example, code 0 with three coupons shows
                // those three.
                if(code==1||code==0) {//成功

                    if(!ListUtil.isEmpty(userCouponDTOList)){
                        ((CouponListActivity)getView()).getCouponListSuccess(userCouponDTOList);
                    }else{
                        getView().getCouponListNull();
                    }
                }else{//失败
                    getView().showToast(msg);
                    // The failure path also empties the screen, so coupons from an earlier load
                    // are not left showing.
                    getView().getCouponListNull();
                }
            }
        };

        YouHuiConponUtil.getCouponsUsercenter(tel,state,getCoupnsCallBack);
    }

}
