/*
 * Presenter for the alarm screen that unbinds a device. It reads the stored phone number and posts
 * it with the serial number and device type "1" to the unbind URL through model.httpPostCache,
 * showing a loading view meanwhile. Each callback first checks that the view is still attached. A
 * returned body goes to parse_deleteWatermeterDevice, which branches on its "code" field. A
 * transport failure toasts the message.
 */
package com.evnotro.moudles.device.common.devicealarm;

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

public class DeviceAlarmPresent extends BasePresenter<DeviceAlarmActivity, DeviceAlarmModel> {

    private static final String TAG = "DeviceAlarmPresent";
    /**
     * The activity passed in at construction. It is used to read the stored phone number and to
     * load string resources.
     */
    private Context mContext;

    public DeviceAlarmPresent(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected DeviceAlarmModel getModel() {
        return new DeviceAlarmModel();
    }


    /**
     * 删除设备
     */
    public void deleteWatermeterDevice(String SerieNo) {
        String phoneNo = model.getPhoneNoFromSp(mContext);
        getView().showLoading("请求中...");
        Map<String, Object> map = new HashMap<>();
        map.put("username", phoneNo);
        map.put("serieNo", SerieNo);
        map.put("deviceType", "1");
        String url = URLEnum.unbind.getUrl();
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The response can arrive after the activity is gone; returning early avoids
                // calling into a detached view. Loading is hidden before parsing so every outcome
                // clears it.
                if (getView() == null) return;
                getView().hideLoading();
                if (jsonObject != null) {
                    parse_deleteWatermeterDevice(jsonObject);
                }
            }

            @Override
            public void onFailed(String message) {
                if (getView() == null) return;
                getView().hideLoading();
                getView().showToast(message);
            }
        });
    }

    /**
     * 解析 删除设备
     */
    private void parse_deleteWatermeterDevice(JSONObject jsonObject) {
        // Reached only from onSuccess after the null-view check, which is why getView is not
        // re-checked here.
        Log.d(TAG, jsonObject.toString());
        //{"msg":"请求成功","code":1}
        int code = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));
        // With {"code":1} it shows the unbind-success toast and goes back. With code -2 it shows
        // the expired-login toast and jumps to LoginActivity, closing this screen. Any other code,
        // e.g. 0, toasts the server's msg text.
        if (code == 1) {
            getView().showToast(mContext.getString(R.string.unbindsuccess));
            getView().onBackPressed();
        } else if (code == -2) {//请重新登录
            getView().showToast(mContext.getString(R.string.loingexpire));
            ((DeviceAlarmActivity) getView()).readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }

    }
}
