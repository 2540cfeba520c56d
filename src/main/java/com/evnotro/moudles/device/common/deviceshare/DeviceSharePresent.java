/*
 * Presenter that sends a device-share request and turns the server's reply into view actions.
 * shareDevice reads the current user's phone number through the model and refuses to share to that
 * same number. It then posts the serial number, sender and recipient to the share URL. The JSON
 * reply goes to parse_shareDevice, which branches on its code field.
 */
package com.evnotro.moudles.device.common.deviceshare;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceSharePresent extends BasePresenter<DeviceShareActivity, DeviceShareModel> {

    private static final String TAG = DeviceSharePresent.class.getSimpleName();

    /**
     * Used both to read the stored phone number and to load the success and login-expiry messages.
     */
    private Context mContext;

    public DeviceSharePresent(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected DeviceShareModel getModel() {
        return new DeviceShareModel();
    }

    /**
     * 分享设备
     *
     * @param deviceNum
     * @param shareToUserName 分享给手机号
     */
    public void shareDevice(String deviceNum,String shareToUserName){
        final String shareUserName = model.getPhoneNoFromSp(mContext);

        // 分享的是自己
        if(shareUserName.equals(shareToUserName)){
            getView().showToast("不能分享给自己");
            return;
        }

        // Every callback path below that still has a view hides this loading indicator.
        getView().showLoading("请求中...");

        Map<String, Object> params = new HashMap<>();
        params.put("deviceSerieno", deviceNum);
        params.put("shareUserName", shareUserName);
        params.put("shareToUserName", shareToUserName);

        String url = URLEnum.shareDevice.getUrl();

        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                // The screen may be gone by the time the reply arrives, and without a view nothing
                // is shown. A null body hides the spinner but shows no message.
                if(getView() == null) return;
                getView().hideLoading();
                if(obj == null) return;
                parse_shareDevice(obj);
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
     * 解析用户分享设备时返回的内容
     *
     * @param obj
     */
    private void parse_shareDevice(JSONObject obj){
        Log.d(TAG,obj.toString());
        // optInt yields 0 when code is absent or not numeric, which falls to the final else branch
        // and shows msg.
        int code = obj.optInt("code");
        String msg = StringUtil.parseStr(obj.optString("msg"));

        // 正常返回
        if (code == 1) {
            getView().showToast(mContext.getString(R.string.sharedevicesuccess));
            getView().shareDeviceSuccess();
        } // 登录过期
        else if (code == -2) {
            // Code -2 shows the expiry message and calls readyGoThenKill with LoginActivity on the
            // concrete activity.
            getView().showToast(mContext.getString(R.string.loingexpire));
            ((DeviceShareActivity)getView()).readyGoThenKill(LoginActivity.class);
        }  // failed
        else if (code == -1) {
            // Code -1 also records a failure event that carries the server message.
            getView().showToast(msg);
            // 记录日志
            DataCollectNetUtil.sendEvent(2, "分享设备", 21,
                    msg, "/usercenter/user-push/deviceShare", "");
        } else {
            getView().showToast(msg);
        }
    }


    /**
     * 保存水表设备数目
     * @param num
     */
    public void setDeviceNum(int num){
        model.saveWaterDevicesNumber(num);
    }

}
