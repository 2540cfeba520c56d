/*
 * Handles the network calls for the water-history screen. Each request builds a parameter map with
 * the stored username, posts it through the model and handles the JSON reply on the view. Replies
 * are routed by their "code" field. 1 means success, 0 passes an empty result on to getDataNull,
 * and -2 shows the expired-login message and calls readyGoThenKill with LoginActivity. Any other
 * code shows the server message. Every callback returns early when the view is gone, so a closed
 * screen is never touched.
 */
package com.evnotro.moudles.device.devices.watermeter.waterhistory.list;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.device.bean.ChargingWatermeterDailyUseHistoryDTO;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.net.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WaterHistoryListPresent extends BasePresenter<WaterHistoryListActivity, WaterHistoryListModel> {
    private static final String TAG = WaterHistoryListPresent.class.getSimpleName();

    private Context mContext;

    public WaterHistoryListPresent(Context context) {
        this.mContext = context;
    }

    @Override
    protected WaterHistoryListModel getModel() {
        return new WaterHistoryListModel();
    }

    public void getDataNet(String serieNo, String year, String month) {
        // The username is read before the argument check, so it is fetched even when the request
        // is then skipped.
        String phoneNoFromSp = model.getPhoneNoFromSp(mContext);
        // Checked before showLoading, so an invalid call never leaves a loading view waiting for a
        // response.
        if (StringUtil.isEmpty(serieNo)
                || StringUtil.isEmpty(year)
                || StringUtil.isEmpty(month)) {
            return;
        }

        getView().showLoading("请求中...");
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("username", phoneNoFromSp);
        hashMap.put("serieNo", serieNo);
        hashMap.put("year", year);
        hashMap.put("month", month);
        String url = URLEnum.getOneMonthWaterUseHistoryDataDetail.getUrl();
        // The body sends four keys: username, serieNo, year and month. The callbacks call
        // hideLoading before anything else, so each request that starts the loading view also
        // clears it.
        model.httpPostCache(url, hashMap, true, new HttpCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jSONObject) {
                // The view may already be detached when the reply arrives, so the check comes
                // before any call on it.
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();

                if (jSONObject != null) {
                    parse_getDataNet(jSONObject);
                }
            }

            @Override
            public void onFailed(String message) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                getView().showToast(message);
            }
        });
    }

    private void parse_getDataNet(JSONObject jSONObject) {
        Log.d(TAG, jSONObject.toString());

        // optInt returns 0 when "code" is missing, so a reply without a code takes the code 0
        // branch and clears the list.
        int code = jSONObject.optInt("code");
        String msg = StringUtil.parseStr(jSONObject.optString("msg"));
        String data = StringUtil.parseStr(jSONObject.optString("data"));

        if (code == 1) {
            List<ChargingWatermeterDailyUseHistoryDTO> list = new ArrayList<>();
            try {
                // total and average are read from the top level of the reply, beside "data", not
                // from inside it.
                String total = StringUtil.parseStr(jSONObject.optString("total"));
                String average = StringUtil.parseStr(jSONObject.optString("average"));

                // "data" is taken as a string and parsed into a list of records by GsonUtil. Any
                // exception from parsing or from the view update ends in the catch.
                list = GsonUtil.jsonStr2List(data, ChargingWatermeterDailyUseHistoryDTO.class);
                ((WaterHistoryListActivity) getView()).getDataSuccess(list, total, average);
            } catch (Exception e) {
                // Loading was already hidden in onSuccess, so a parse failure only adds the toast.
                Log.e(TAG, e.getMessage());
                getView().showToast(mContext.getString(R.string.service_data_error));
            }
        } else if (code == 0) {
            getView().showToast(msg);
            getView().getDataNull();
        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            ((WaterHistoryListActivity) getView()).readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }

    //删除设备
    public void deleteWatermeterDevice(String serieNo) {
        String phoneNoFromSp = model.getPhoneNoFromSp(mContext);

        // Unlike getDataNet, this method does not check serieNo before posting.
        getView().showLoading("请求中...");
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("username", phoneNoFromSp);
        hashMap.put("serieNo", serieNo);
        // deviceType is sent as "1" together with the serieNo being unbound.
        hashMap.put("deviceType", "1");
        String url = URLEnum.unbind.getUrl();
        model.httpPostCache(url, hashMap, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jSONObject) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();

                if (jSONObject != null) {
                    parse_deleteWatermeterDevice(jSONObject);
                }
            }

            @Override
            public void onFailed(String message) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                getView().showToast(message);
            }
        });
    }

    private void parse_deleteWatermeterDevice(JSONObject jSONObject) {
        Log.d(TAG, jSONObject.toString());

        int code = jSONObject.optInt("code");
        String msg = StringUtil.parseStr(jSONObject.optString("msg"));

        // On success, the screen is closed through onBackPressed after the toast. There is no code
        // 0 branch here, so 0 shows the message like any other code.
        if (code == 1) {
            getView().showToast(mContext.getString(R.string.unbindsuccess));
            getView().onBackPressed();
        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            ((WaterHistoryListActivity) getView()).readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }
}
