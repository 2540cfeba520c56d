/*
 * Asks the server to unbind a water meter device and shows the outcome on the view.
 * deleteWatermeterDevice reads the stored phone number as the username, shows a loader and posts
 * serieNo and deviceType to the unbind URL. On a response it hides the loader and passes the JSON
 * to parse_deleteWatermeterDevice, which picks a toast and a navigation from the code field. Each
 * callback first checks that the view is still attached.
 */
package com.evnotro.moudles.services.waterqualityreport.reportdetail;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WaterQualityReportDetailPresent extends BasePresenter<WaterQualityReportDetailActivity, WaterQualityReportDetailModel> {
    private static final String TAG = WaterQualityReportDetailPresent.class.getSimpleName();

    /**
     * The activity passes itself from getPresenter, and this context is used for the stored phone
     * number lookup and the string resources.
     */
    private Context mContext;

    public WaterQualityReportDetailPresent(Context context) {
        this.mContext = context;
    }

    @Override
    protected WaterQualityReportDetailModel getModel() {
        return new WaterQualityReportDetailModel();
    }



    /**
     * 删除水表设备
     */
    public void deleteWatermeterDevice(String serieno) {
        String userName = model.getPhoneNoFromSp(mContext);
        if (getView() != null) {
            getView().showLoading("请求中...");
        }
        Map<String, Object> params = new HashMap<>();
        params.put("username", userName);
        params.put("serieNo", serieno);
        params.put("deviceType", "1");
        String left_url = URLEnum.unbind.getUrl();

        model.httpPostCache(left_url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                // Returning here when the view is detached also skips parsing, so a closed screen
                // gets no toast and no navigation.
                if (getView() == null) return;
                if (getView() != null) {
                    getView().hideLoading();
                }


                // A null body only hides the loader and shows no message.
                if (json != null) {
                    parse_deleteWatermeterDevice(json);
                }
            }

            @Override
            public void onFailed(String msg) {
                if (getView() == null) return;
                if (getView() != null) {
                    getView().hideLoading();
                }
                if (getView() != null) {
                    getView().showToast(msg);
                }
            }
        });
    }


    private void parse_deleteWatermeterDevice(JSONObject json) {
        Log.d(TAG, json.toString());

        // optInt yields 0 when "code" is absent or not numeric, which falls into the last branch
        // and shows msg. optString yields "" when "msg" is missing.
        int code = json.optInt("code");
        String msg = StringUtil.parseStr(json.optString("msg"));

        // For example, {"code":1} shows the success toast and then closes the screen through
        // onBackPressed. {"code":-2} shows the expiry toast and calls readyGoThenKill with
        // LoginActivity. {"code":5,"msg":"x"} just toasts "x".
        if (code == 1) {

            if (getView() != null) {
                getView().showToast(mContext.getString(R.string.unbindsuccess));
            }
            if (getView() != null) {
                getView().onBackPressed();
            }
        } else if (code == -2) {
            //登录过期
            if (getView() != null) {
                getView().showToast(mContext.getString(R.string.loingexpire));
            }
            if (getView() != null) {
                getView().readyGoThenKill(LoginActivity.class);
            }
        } else {
            if (getView() != null) {
                getView().showToast(msg);
            }
        }
    }


}
