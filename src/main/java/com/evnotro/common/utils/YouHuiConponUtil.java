/*
 * Requests a user's coupon list from one of two endpoints and turns the JSON reply into a status
 * code for GetCoupnsCallBack. Both methods post username and state through HttpHelper.postCache
 * and read code, msg and data. Code 1 with a non-empty JSON array in data is parsed into
 * UserCouponDTO objects and delivered with status 1; empty data or an empty parsed list becomes
 * status 0 with a null list. Codes 0, -1 and -2 pass through, and any other code, parse error or
 * transport failure becomes -999. A null reply object produces no callback.
 */
package com.evnotro.common.utils;

import com.evnotro.common.bean.coupon.UserCouponDTO;
import com.evnotro.common.callback.coupon.GetCoupnsCallBack;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.open.net.HttpCallback;
import com.evnotro.open.net.HttpHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouHuiConponUtil {

    /**
     * 获取优惠券列表；
     */
    public static void getCouponsUsercenter(String ui_username, int state, final GetCoupnsCallBack coupnsCallBack) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("username", ui_username);
        // The int state is sent as its decimal string, so 2 becomes "2".
        map.put("state", "" + state);
        String mUrl = URLEnum.getCouponListUserCenter.getUrl();
        HttpHelper.getInstance().postCache(mUrl, map, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject == null)
                    return;
                // optInt returns 0 when code is missing or not a number, so such a reply is
                // handled as server code 0.
                int result = jsonObject.optInt("code");
                // parseStr turns null, blank or the literal "null" into "" and trims anything
                // else. A missing data field, for which optString gives "", therefore reaches the
                // empty-data branch.
                String msg = StringUtil.parseStr(jsonObject.optString("msg"));
                String data = StringUtil.parseStr(jsonObject.optString("data"));
                if (result == 1) {
                    // Success with empty data is reported as code 0 with a null list.
                    if (StringUtil.isEmpty(data)) {
                        coupnsCallBack.getConpons(0, msg, null);
                        return;
                    }
                    try {
                        // Building the array checks the format: data that is not a JSON array,
                        // such as an object, throws JSONException and yields -999 with a
                        // parse-error message.
                        JSONArray json = new JSONArray(data);
                        if (json.length() < 0) {
                            return;
                        }

                        List<UserCouponDTO> dataList = GsonUtil.jsonStr2List(data, UserCouponDTO.class);
                        if (!ListUtil.isEmpty(dataList)) {
                            coupnsCallBack.getConpons(1, msg, dataList);
                        } else {
                            coupnsCallBack.getConpons(0, msg, null);
                        }
                    } catch (JSONException e) {
                        coupnsCallBack.getConpons(-999, "数据解析错误", null);
                    }
                } else if (result == 0) {
                    coupnsCallBack.getConpons(0, msg, null);
                } else if (result == -1) {
                    coupnsCallBack.getConpons(-1, msg, null);
                } else if (result == -2) {
                    // -2 always carries the fixed login-expired text instead of the server's msg.
                    coupnsCallBack.getConpons(-2, "登录过期", null);
                } else {
                    coupnsCallBack.getConpons(-999, msg, null);
                }
            }

            @Override
            public void onFailed(String msg) {
                // Transport failures share -999 with unknown codes, and callers receive the
                // failure message from HttpHelper.
                coupnsCallBack.getConpons(-999, msg, null);
            }
        });
    }


    /**
     * 获取优惠券支付列表；
     */
    public static void getCouponsPay(String username, int state, final GetCoupnsCallBack coupnsCallBack) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("username", username);
        map.put("state", "" + state);
        // Same request fields as getCouponsUsercenter, but a different URLEnum endpoint.
        String mUrl = URLEnum.getCouponList.getUrl();
        HttpHelper.getInstance().postCache(mUrl, map, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject == null)
                    return;
                int result = jsonObject.optInt("code");
                String msg = StringUtil.parseStr(jsonObject.optString("msg"));
                String data = StringUtil.parseStr(jsonObject.optString("data"));
                if (result == 1) {
                    // Unlike getCouponsUsercenter, the success and code-0 outcomes here send ""
                    // instead of the server's msg. Only -1 and the fallback branch forward msg.
                    if (StringUtil.isEmpty(data)) {
                        coupnsCallBack.getConpons(0, "", null);
                        return;
                    }
                    try {
                        JSONArray json = new JSONArray(data);
                        if (json.length() < 0) {
                            return;
                        }

                        List<UserCouponDTO> dataList = GsonUtil.jsonStr2List(data, UserCouponDTO.class);
                        // An empty parsed list is reported as code 0 with a null list, as in
                        // getCouponsUsercenter.
                        if (!ListUtil.isEmpty(dataList)) {
                            coupnsCallBack.getConpons(1, "", dataList);
                        } else {
                            coupnsCallBack.getConpons(0, "", null);
                        }
                    } catch (JSONException e) {
                        coupnsCallBack.getConpons(-999, "数据解析错误", null);
                    }
                } else if (result == 0) {
                    coupnsCallBack.getConpons(0, "", null);
                } else if (result == -1) {
                    coupnsCallBack.getConpons(-1, msg, null);
                } else if (result == -2) {
                    coupnsCallBack.getConpons(-2, "登录过期", null);
                } else {
                    coupnsCallBack.getConpons(-999, msg, null);
                }
            }

            @Override
            public void onFailed(String msg) {
                coupnsCallBack.getConpons(-999, msg, null);
            }
        });
    }

}
