/*
 * Fetches a user's water-fee packages from one of two endpoints and reports the result through a
 * callback status code. Both methods post the username and state through HttpHelper.postCache and
 * read the code, msg and data fields. Code 1 with a non-empty list gives 1, while an empty list or
 * blank data gives 0. Codes -1 and -2 pass through, with -2 using a fixed message. Parse errors,
 * unknown codes and request failures all give -999. The methods differ only in username key,
 * endpoint, DTO type and callback.
 */
package com.evnotro.common.utils;

import com.evnotro.common.bean.waterfee.ChargeSendWaterfeeBindDeviceDTO;
import com.evnotro.common.callback.waterfee.GetWaterfeesCallBack;
import com.evnotro.common.callback.waterfee.GetWaterfeesCallBackWallet;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.moudles.me.wallet.bean.ChargeSendWaterfeeUserwalletDTO;
import com.evnotro.open.net.HttpCallback;
import com.evnotro.open.net.HttpHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouHuiWaterUtil {

    /**
     * 获取名下水费包列表
     *
     * @param ui_username 用户名
     * @param state       水费包状态
     */
    public static void getWaterfeeList(String ui_username, int state, final GetWaterfeesCallBack callBack) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("username", ui_username);
        // State is sent as a string, e.g. 3 becomes "3".
        map.put("state", "" + state);
        String mUrl = URLEnum.getUserWaterfeePackgeList.getUrl();
        HttpHelper.getInstance().postCache(mUrl, map, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A null response returns without invoking the callback, so the caller gets no
                // result at all.
                if (jsonObject == null)
                    return;
                // optInt returns 0 when code is absent, so such a response takes the code-0
                // branch.
                int result = jsonObject.optInt("code");
                String msg = StringUtil.parseStr(jsonObject.optString("msg"));
                String data = StringUtil.parseStr(jsonObject.optString("data"));
                if (result == 1) {
                    // Success with empty data is reported as code 0 with no list.
                    if (StringUtil.isEmpty(data)) {
                        callBack.getWaterfees(0, msg, null);
                        return;
                    }
                    try {
                        // Building the JSONArray checks that data is a JSON array before Gson maps
                        // it; a malformed string throws and ends in -999.
                        JSONArray json = new JSONArray(data);
                        if (json.length() < 0) {
                            return;
                        }
                        List<ChargeSendWaterfeeBindDeviceDTO> dataList = GsonUtil.jsonStr2List(data,
                                ChargeSendWaterfeeBindDeviceDTO.class);
                        // Example: data "[]" parses to an empty list and is reported as 0, with
                        // that empty list rather than null.
                        if (!ListUtil.isEmpty(dataList)) {
                            callBack.getWaterfees(1, msg, dataList);
                        } else {
                            callBack.getWaterfees(0, msg, dataList);
                        }
                    } catch (JSONException e) {
                        callBack.getWaterfees(-999, "数据解析错误", null);
                    }
                } else if (result == 0) {
                    callBack.getWaterfees(0, msg, null);
                } else if (result == -1) {
                    callBack.getWaterfees(-1, msg, null);
                } else if (result == -2) {
                    // The server message is replaced, so callers always see the same text for -2.
                    callBack.getWaterfees(-2, "登录过期", null);
                } else {
                    callBack.getWaterfees(-999, msg, null);
                }
            }

            @Override
            public void onFailed(String msg) {
                // Transport-level failures are reported as -999 together with the failure message.
                callBack.getWaterfees(-999, msg, null);
            }
        });
    }

    /**
     * 获取钱包中的水费包列表
     *
     * @param ui_username 用户名
     * @param state       水费包状态
     */
    public static void getWaterfeeListWallet(String ui_username, int state, final GetWaterfeesCallBackWallet callBack) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The wallet requests send "userName", like the other wallet calls.
        map.put("userName", ui_username);
        map.put("state", "" + state);
        String mUrl = URLEnum.queryUserWalletWatefees.getUrl();
        HttpHelper.getInstance().postCache(mUrl, map, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject == null)
                    return;
                // A missing code reads as 0 here too.
                int result = jsonObject.optInt("code");
                String msg = StringUtil.parseStr(jsonObject.optString("msg"));
                String data = StringUtil.parseStr(jsonObject.optString("data"));
                if (result == 1) {
                    if (StringUtil.isEmpty(data)) {
                        callBack.getWaterfeesWallet(0, msg, null);
                        return;
                    }
                    try {
                        // Same validation as the package list: malformed data raises JSONException
                        // and is reported as -999.
                        JSONArray json = new JSONArray(data);
                        if (json.length() < 0) {
                            return;
                        }
                        List<ChargeSendWaterfeeUserwalletDTO> dataList = GsonUtil.jsonStr2List(data,
                                ChargeSendWaterfeeUserwalletDTO.class);
                        // A non-empty list gives 1; an empty parsed list gives 0 and is passed
                        // along.
                        if (!ListUtil.isEmpty(dataList)) {
                            callBack.getWaterfeesWallet(1, msg, dataList);
                        } else {
                            callBack.getWaterfeesWallet(0, msg, dataList);
                        }
                    } catch (JSONException e) {
                        callBack.getWaterfeesWallet(-999, "数据解析错误", null);
                    }
                } else if (result == 0) {
                    callBack.getWaterfeesWallet(0, msg, null);
                } else if (result == -1) {
                    callBack.getWaterfeesWallet(-1, msg, null);
                } else if (result == -2) {
                    // -2 always carries the fixed expired-login message.
                    callBack.getWaterfeesWallet(-2, "登录过期", null);
                } else {
                    callBack.getWaterfeesWallet(-999, msg, null);
                }
            }

            @Override
            public void onFailed(String msg) {
                // Request failures map to -999 with the failure message.
                callBack.getWaterfeesWallet(-999, msg, null);
            }
        });
    }
}
