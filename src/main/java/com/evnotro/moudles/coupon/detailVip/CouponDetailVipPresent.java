/*
 * Sends the coupon-use request for the detail screen and reports the outcome back to it. useCoupon
 * reads the stored phone number and posts it, with the device serial, coupon id and type, to the
 * useCoupon URL. On reply it hides the loading view. A JSON reply goes to parse_useCoupon, and a
 * failure message is shown as a toast. Both callbacks return early when there is no view.
 */
package com.evnotro.moudles.coupon.detailVip;

import android.content.Context;
import android.util.Log;

import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CouponDetailVipPresent extends BasePresenter<CouponDetailVipActivity,CouponDetailVipModel> {
    private static final String TAG=CouponDetailVipPresent.class.getSimpleName();

    private Context mContext;

    /**
     * The context is kept only to read the phone number in useCoupon.
     */
    public CouponDetailVipPresent(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected CouponDetailVipModel getModel() {
        return new CouponDetailVipModel();
    }

    /**
     * 使用优惠
     * @param type
     */
    public void useCoupon(int type,String serieno,String couponId){
        //获取当前电话号码
        String objSp = model.getPhoneNoFromSp(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("username", objSp);
        params.put("serirNo", serieno);
        params.put("userCouponId",couponId);
        // type is sent as a string, e.g. 2 becomes "2"; the other values are put in as given.
        params.put("type",String.valueOf(type));
        String url = URLEnum.useCoupon.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // With no view attached, the reply is dropped and nothing is shown.
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                if (jsonObject != null) {
                    parse_useCoupon(jsonObject);
                }
            }

            @Override
            public void onFailed(String s) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                getView().showToast(s);
            }
        });
    }

    private void parse_useCoupon(JSONObject jsonObject){
        Log.d(TAG,jsonObject.toString());
        // optInt yields 0 when "code" is missing or not a number, so such replies take the failure
        // branch and show msg.
        int code = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));
        String data = StringUtil.parseStr(jsonObject.optString("data"));
        // Only code 1 counts as success; it shows the toast and starts the delayed close of the
        // detail screen.
        if(code==1){
            getView().showToast("优惠券使用成功，优惠福利已发放到相应账户");
            getView().useCouponSuccess();
        }else {
            getView().showToast(msg);
        }

    }
}
