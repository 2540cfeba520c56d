/*
 * Fetches a water meter's month and year usage from the server and turns the replies into chart
 * entries for the chart screen. Each request reads the username from stored preferences, shows a
 * loading view and posts the parameters. On reply it hides the loading view and hands the JSON to
 * a parse method. Parsing branches on the numeric code field. Success builds entries and calls the
 * view's success callback. Other codes show the message, hide the charts, send the user to login
 * or record an analytics event.
 */
package com.evnotro.moudles.device.devices.watermeter.waterhistory.chart;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.DateUtil;
import com.evnotro.common.utils.FloatUtil;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.net.HttpCallback;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WaterHistoryChartPresent extends BasePresenter<WaterHistoryChartActivity, WaterHistoryChartModel> {

    private static final String TAG = WaterHistoryChartPresent.class.getSimpleName();
    /**
     * Context handed in by the activity; used to look up the stored phone number and the string
     * resources for toasts.
     */
    private Context mContext;

    public WaterHistoryChartPresent(Context context) {
        mContext = context;
    }

    @Override
    protected WaterHistoryChartModel getModel() {
        return new WaterHistoryChartModel();
    }

    /**
     * dataType is fixed to 2, and year and month come from DateUtil with selectors 0 and 1.
     */
    public void getMonthData(String serieNo) {
        String username = model.getPhoneNoFromSp(mContext);
        getView().showLoading("请求中...");
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("serieNo", serieNo);
        params.put("dataType", "2");
        params.put("year", DateUtil.getNowDate_Year_Month_Day(0));
        params.put("month", DateUtil.getNowDate_Year_Month_Day(1));
        String url = URLEnum.getOneMonthWaterUseHistoryData.getUrl();
        ((WaterHistoryChartModel) model).httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The view may be gone by the time the reply arrives, so the callback stops there;
                // a null reply only hides the loading view.
                if (getView() == null) return;
                getView().hideLoading();
                if (jsonObject != null) {
                    parse_getMonthData(jsonObject);
                }
            }

            @Override
            public void onFailed(String errMsq) {
                if (getView() == null) return;
                getView().hideLoading();
                getView().showToast(errMsq);
            }
        });
    }

    /**
     * On success, the first entry at x 0 is the average, and each value from data follows at x
     * i+1. Example: average 1.8 with data 1.5 and 2 gives points (0, 1.8), (1, 1.5) and (2, 2.0).
     * An empty data list yields an empty entry list, which the view ignores.
     */
    private void parse_getMonthData(JSONObject data) {
        Log.d(TAG, data.toString());
        int code = data.optInt("code");
        String msg = StringUtil.parseStr(data.optString("msg"));
        String jsonData = StringUtil.parseStr(data.optString("data"));
        if (code == 1) {//获取成功
            List<Entry> entries= new ArrayList<>();
            try {
                String leiji = StringUtil.parseStr(data.optString("total"));
                String avg = StringUtil.parseStr(data.optString("average"));
                List<String> list = GsonUtil.jsonStr2List(jsonData, String.class);
                if (!ListUtil.isEmpty(list)) {
                    entries.add(new Entry(0, FloatUtil.parseStringAsFloat(avg, 1)));
                    for (int i = 0; i < list.size(); i++) {
                        entries.add(new Entry(i + 1, FloatUtil.parseStringAsFloat(list.get(i), 1)));
                    }
                }
                getView().getMonthDataSuccess(entries, leiji, avg);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                getView().showToast(mContext.getString(R.string.service_data_error));
            }
        } else if (code == 0) {
            getView().showToast(msg);
            getView().getMonthDataNuLL();
        } else if (code == -2) {//登录过期
            getView().showToast(mContext.getString(R.string.loingexpire));
            ((WaterHistoryChartActivity)getView()).readyGoThenKill(LoginActivity.class);
        } else if (code == -1) {
            // Besides the toast, code -1 records an analytics event carrying the message and the
            // endpoint path.
            getView().showToast(msg);
            DataCollectNetUtil.sendEvent(2, "用水统计", 21, msg, "/usercenter/device-water-use-history/getOneMonthWaterUseHistoryData", "");
        } else {
            getView().showToast(msg);
        }
    }

    /**
     * 查询年数据
     */
    public void getYearData(String serieNo) {
        // Same flow as getMonthData, but it sends only username, serieNo and year.
        String username = model.getPhoneNoFromSp(mContext);
        getView().showLoading("请求中...");
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("serieNo", serieNo);
        params.put("year", DateUtil.getNowDate_Year_Month_Day(0));
        String url = URLEnum.getOneYearWaterUseHistoryData.getUrl();
        ((WaterHistoryChartModel) model).httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (getView() == null) return;
                getView().hideLoading();
                if (jsonObject != null) {
                    parse_getYearData(jsonObject);
                }
            }

            @Override
            public void onFailed(String errMsq) {
                if (getView() == null) return;
                getView().hideLoading();
                getView().showToast(errMsq);
            }
        });
    }

    /**
     * Unlike the month parse, no average point is added: data values go to x 0 upward, and the
     * view accepts the result only when there are exactly 12.
     */
    private void parse_getYearData(JSONObject data) {
        Log.d(TAG, data.toString());
        int code = data.optInt("code");
        String msg = StringUtil.parseStr(data.optString("msg"));
        String jsonData = StringUtil.parseStr(data.optString("data"));
        if (code == 1) {//获取成功
            List<Entry> entries= new ArrayList<>();
            try {
                String leiji = StringUtil.parseStr(data.optString("total"));
                String avg = StringUtil.parseStr(data.optString("average"));
                List<String> list = GsonUtil.jsonStr2List(jsonData, String.class);
                if (!ListUtil.isEmpty(list)) {
                    for (int i = 0; i < list.size(); i++) {
                        entries.add(new Entry(i, FloatUtil.parseStringAsFloat(list.get(i), 1)));
                    }
                }
                getView().getYearDataSuccess(entries,leiji,avg);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                getView().showToast(mContext.getString(R.string.service_data_error));
            }
        } else if (code == 0) {
            getView().showToast(msg);
            getView().getYearDataNull();
        } else if (code == -2) {//登录过期
            getView().showToast(mContext.getString(R.string.loingexpire));
            ((WaterHistoryChartActivity)getView()).readyGoThenKill(LoginActivity.class);
        } else if (code == -1) {
            getView().showToast(msg);
            DataCollectNetUtil.sendEvent(2, "用水统计", 21, msg, "/usercenter/device-water-use-history/getOneYearWaterUseHistoryData", "");
        } else {
            getView().showToast(msg);
        }
    }

    /**
     * Handles an unbind reply: code 1 shows the success text and leaves the screen through
     * onBackPressed, -2 goes to login, and any other code shows the server message.
     */
    private void parse_deleteWatermeterDevice(JSONObject data) {
        Log.d(TAG, data.toString());
        int code = data.optInt("code");
        String msg = StringUtil.parseStr(data.optString("msg"));
        if (code == 1) {//解绑成功
            getView().showToast(mContext.getString(R.string.unbindsuccess));
            getView().onBackPressed();
        } else if (code == -2) {//登录过期
            getView().showToast(mContext.getString(R.string.loingexpire));
            ((WaterHistoryChartActivity)getView()).readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }


}
