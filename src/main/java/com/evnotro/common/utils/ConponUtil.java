/*
 * Fetches a user's coupons in a given state. getCoupons posts the username and state to the coupon
 * list URL through the shared HttpHelper and turns the JSON reply into one call of the
 * GetCoupnsCallBack. The reply's code field picks the result: code 1 gives a UserCouponDTO list,
 * and codes 0, -1 and -2 pass through with a null list. Any other code, a parse error or a
 * transport failure is reported as -999.
 */
package com.evnotro.common.utils;

import com.evnotro.common.bean.coupon.UserCouponDTO;
import com.evnotro.common.callback.coupon.GetCoupnsCallBack;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.open.net.HttpCallback;
import com.evnotro.open.net.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConponUtil {

    //获取相应状态下的优惠券
    public static void getCoupons(String username, int state, final GetCoupnsCallBack getCoupnsCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        // The state is sent as text, so state 2 is posted as "2".
        params.put("state", state + "");
        String url = URLEnum.getCouponList.getUrl();
        HttpHelper.getInstance().postCache(url, params, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A null reply ends here without calling the callback, so the caller gets no
                // result at all in that case.
                if (jsonObject != null) {
                    // optInt gives 0 when the code is absent, so a reply without a code is
                    // reported the same way as code 0.
                    int code = jsonObject.optInt("code");
                    String msg = StringUtil.parseStr(jsonObject.optString("msg"));
                    String optString = StringUtil.parseStr(jsonObject.optString("data"));
                    if (code == 1) {
                        // With code 1 but empty data, the callback receives an empty list.
                        if (!StringUtil.isEmpty(optString)) {
                            try {
                                // Building the JSONArray first checks that data parses as a JSON
                                // array. Malformed text throws JSONException and is reported as
                                // -999 before Gson is reached.
                                JSONArray array = new JSONArray(optString);
                                if (array.length() < 0) {
                                    return;
                                }
                                List<UserCouponDTO> couponList = GsonUtil.jsonStr2List(optString, UserCouponDTO.class);
                                // An empty coupon list is reported as code 1 with an empty list.
                                if (!ListUtil.isEmpty(couponList)) {
                                    getCoupnsCallBack.getConpons(1, "", couponList);
                                } else {
                                    getCoupnsCallBack.getConpons(1, "", new ArrayList<UserCouponDTO>());
                                }
                            } catch (JSONException e) {
                                getCoupnsCallBack.getConpons(-999, "数据解析错误", null);
                            }
                        } else {
                            getCoupnsCallBack.getConpons(1, "", new ArrayList<UserCouponDTO>());
                        }
                    } else if (code == 0) {
                        getCoupnsCallBack.getConpons(0, "", null);
                    } else if (code == -1) {
                        // Only code -1 and unknown codes forward the server message; code -2 sends
                        // a fixed login-expired text instead.
                        getCoupnsCallBack.getConpons(-1, msg, null);
                    } else if (code == -2) {
                        getCoupnsCallBack.getConpons(-2, "登录过期", null);
                    } else {
                        getCoupnsCallBack.getConpons(-999, msg, null);
                    }
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                // Transport failures reuse code -999 and pass on the HTTP layer's message.
                getCoupnsCallBack.getConpons(-999, errorMsg, null);
            }
        });
    }


}
