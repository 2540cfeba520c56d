/*
 * Presenter for the report screen, with two request flows: fetching reports and unbinding a
 * device. Each posts a parameter map through the model and shows loading until the callback
 * arrives. The callback returns at once if the view has gone, and otherwise hides loading. A
 * successful response is passed to a parse method that branches on the JSON "code" field. Code 1
 * is success. Code -2 shows the login-expiry text and moves to the login screen while closing this
 * one. Other codes show the server "msg" as a toast.
 */
package com.evnotro.moudles.services.waterqualityreport;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.moudles.services.waterqualityreport.bean.WaterQualityReportDTO;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaterqualityReportPresent extends BasePresenter<WaterqualityReportActivity, WaterqualityReportModel> {

    private static final String TAG = WaterqualityReportPresent.class.getSimpleName();

    private Context mContext;


    private void log(String msg) {
        Log.d(TAG, msg);
    }


    /**
     * The context is kept for reading shared preferences and string resources in the parse
     * methods.
     */
    public WaterqualityReportPresent(Context context) {
        mContext = context;
    }


    @Override
    protected WaterqualityReportModel getModel() {
        return new WaterqualityReportModel();
    }


    /**
     * 获取所属设备的水质报告
     */
    public void getWaterReports(String serieNos) {


        model.getPhoneNoFromSp(mContext);
        getView().showLoading("请求中...");
        Map<String, Object> map = new HashMap();
        map.put("serieNos", serieNos);

        String url = URLEnum.getDeviceWaterpurifierReport.getUrl();
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {


                // The view may be detached by the time the response arrives, so every callback
                // checks it before touching the UI.
                if (getView() == null) return;
                getView().hideLoading();
                if (data != null) {
                    parse_getWaterReports(data);
                }
            }


            @Override
            public void onFailed(String errorMsg) {

                if (getView() == null) return;
                getView().hideLoading();
                getView().showToast(errorMsg);

            }

        });
    }

    /**
     * The "data" field is read as a string, then checked by building a `JSONArray`; if it is not a
     * valid array, a `JSONException` shows the data-error toast instead of a list. Gson then maps
     * it to DTOs, and the activity is called only for a non-empty list, so an empty result leaves
     * the current rows untouched.
     */
    private void parse_getWaterReports(JSONObject resultObj) {
        Log.d(TAG, resultObj.toString());
        int code = resultObj.optInt("code");
        String msg = StringUtil.parseStr(resultObj.optString("msg"));
        String data = StringUtil.parseStr(resultObj.optString("data"));
        if (code == 1) {

            if (!StringUtil.isEmpty(data)) {
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    if (jsonArray.length()<0) {
                        return;
                    }

                    List<WaterQualityReportDTO> waterQualityReportDTOList = GsonUtil.jsonStr2List(data, WaterQualityReportDTO.class);

                    if (!ListUtil.isEmpty(waterQualityReportDTOList)) {

                        ((WaterqualityReportActivity) getView()).getReportsSucess(waterQualityReportDTOList);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
            }

        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            ((WaterqualityReportActivity) getView()).readyGoThenKill(LoginActivity.class);
        } else if (code == -1) {
            getView().showToast(msg);
            // Code -1 also reports the failure message and the request path through the
            // data-collection event.
            DataCollectNetUtil.sendEvent(2, "水质报告", 21, msg, "/usercenter/device-waterpurifier-report/getDeviceWaterpurifierReport", "");
        } else {
            getView().showToast(msg);
        }


    }


    /**
     * 解绑设备
     */
    public void deleteWatermeterDevice(final String serieno) {

        // Sends the stored phone number as "username" together with the serial number and a fixed
        // "deviceType" of "1".
        String phoneNo = model.getPhoneNoFromSp(mContext);
        getView().showLoading("请求中...");
        Map<String, Object> map = new HashMap();
        map.put("username", phoneNo);
        map.put("serieNo", serieno);
        map.put("deviceType", "1");

        String url = URLEnum.unbind.getUrl();
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject data) {


                if (getView() == null) return;
                getView().hideLoading();
                if (data != null) {
                    parse_deleteWatermeterDevice(data);
                }
            }


            @Override
            public void onFailed(String errorMsg) {

                if (getView() == null) return;
                getView().hideLoading();
                getView().showToast(errorMsg);

            }

        });
    }

    private void parse_deleteWatermeterDevice(JSONObject resultObj) {
        Log.d(TAG, resultObj.toString());
        int code = resultObj.optInt("code");
        String msg = StringUtil.parseStr(resultObj.optString("msg"));

        // On success this closes the current screen through `onBackPressed` after showing the
        // unbind-success text.
        if (code == 1) {
            getView().showToast(mContext.getString(R.string.unbindsuccess));
            getView().onBackPressed();
        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            ((WaterqualityReportActivity) getView()).readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }


}
