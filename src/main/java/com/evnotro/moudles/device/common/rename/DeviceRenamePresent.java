/*
 * Presenter that validates a new device name and posts it to the rename URL. The four-argument
 * rename rejects an empty name or one equal to the old name, stores the new name in deviceName and
 * delegates to the three-argument overload. That overload sends the username, new name, serial
 * number and type. parseRename branches on the reply's code, and on success it hands the stored
 * deviceName to the view.
 */
package com.evnotro.moudles.device.common.rename;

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

public class DeviceRenamePresent extends BasePresenter<DeviceRenameActivity, DeviceRenameModel> {

    private static final String TAG = DeviceRenamePresent.class.getSimpleName();

    /**
     * Set only by the four-argument rename. The three-argument overload leaves it unchanged, so
     * calling that overload directly reports whatever name was stored last, or null.
     */
    String deviceName;
    private Context mContext;

    public DeviceRenamePresent(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected DeviceRenameModel getModel() {
        return new DeviceRenameModel();
    }


    /**
     * 修改设备名称
     * @param deviceNewName
     * @param deviceNum
     * @param deviceType
     */
    public void rename(String oldName, String deviceNewName, String deviceNum, String deviceType) {
        // 设备名称为空
        if(StringUtil.isEmpty(deviceNewName)){
            getView().showToast("设备名称不能为空");
            return;
        }

        // 新旧设备名称相同
        if(deviceNewName.equals(oldName)){
            // The comparison is exact and case-sensitive, so changing only the letter case counts
            // as a new name.
            getView().showToast("名称没有变化");
            return;
        }

        this.deviceName = deviceNewName;

        rename(deviceNewName,deviceNum,deviceType);
    }

    /**
     * 修改设备名称
     * @param deviceNewName
     * @param deviceNum
     * @param deviceType
     */
    public void rename(String deviceNewName, String deviceNum, String deviceType) {

        // The logged-in user's phone number is sent as the username parameter.
        String phoneNoFromSp = model.getPhoneNoFromSp(mContext);

        getView().showLoading("请求中...");

        Map<String, Object> params = new HashMap<>();
        params.put("username", phoneNoFromSp);
        params.put("deviceNewName", deviceNewName);
        params.put("deviceSerieNo", deviceNum);
        params.put("deviceType", deviceType);

        String url = URLEnum.changeDeviceName.getUrl();

        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                // No view means the screen has closed, so the reply is dropped. A null body hides
                // the spinner without any message.
                if(getView() == null) return;
                getView().hideLoading();
                if(obj == null) return;
                parseRename(obj);
            }

            @Override
            public void onFailed(String failedReason) {
                if(getView() == null) return;
                getView().hideLoading();
                getView().showToast(failedReason);
            }
        });
    }


    /**
     * 修改设备名称返回的json数据解析
     * @param obj
     */
    private void parseRename(JSONObject obj){
        Log.d(TAG,obj.toString());
        // A missing or non-numeric code reads as 0 and is handled like any other failure, showing
        // msg.
        int code = obj.optInt("code");
        String msg = StringUtil.parseStr(obj.optString("msg"));

        // 正常返回
        if (code == 1) {
            getView().showToast(mContext.getString(R.string.changedevicenamesuccess));
            getView().changeDeviceNameSuccess(deviceName);
        } // 登录过期
        else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            ((DeviceRenameActivity)getView()).readyGoThenKill(LoginActivity.class);
        }  // failed
        else {
            getView().showToast(msg);
        }
    }
}
